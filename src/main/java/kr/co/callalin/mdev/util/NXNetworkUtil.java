/*
 * Finds a local IP address by walking every network interface and each of its addresses.
 */
package kr.co.callalin.mdev.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NXNetworkUtil {
    public static String getipAddress()  {
        try{
            for (Enumeration<NetworkInterface> en =  NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback address found, IPv4 or IPv6, in the order the
                    // system lists them; returns null when there is none or the interface list
                    // cannot be read.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
            return null;
        }catch (SocketException ex){
            return null;
        }
    }
}
