/*
 * Converts byte arrays to uppercase two-digit hex text and parses such text back into bytes.
 */
package kr.co.callalin.mdev.util;

import java.util.Locale;

public class NXByteUtil {
    public static String bytesToHexString(byte[] b) {
        StringBuilder ret = new StringBuilder("");
        if(b==null) {
            return null;
        }
        for(int i=0; i<b.length; i++) {
            ret.append(String.format(Locale.ENGLISH,"%02X", b[i]));
        }
        return ret.toString();
    }

    public static byte[] HexStringToBytes(String hexString) {

        byte[] b = new byte[hexString.length() / 2];
        int index = 0;
        for (int i = 0; i < hexString.length();) {
            // Each pair of characters makes one byte: the first digit fills the high four bits and
            // the second is added to the low four, so "A5" gives 0xA5; the input needs an even
            // length.
            b[index] = (byte) (Character.digit(hexString.charAt(i++), 16) << 4);
            b[index] += (byte) Character.digit(hexString.charAt(i++), 16);
            index++;
        }
        return b;
    }
}
