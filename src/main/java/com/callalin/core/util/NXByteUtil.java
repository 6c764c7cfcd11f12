/*
 * Converts between byte arrays and hex text, two hex digits per byte.
 */
package com.callalin.core.util;

import java.util.Locale;

public class NXByteUtil {

    /**
     * Each byte becomes two uppercase digits, e.g. {-1, 10} gives "FF0A"; null returns null and an
     * empty array gives "".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder ret = new StringBuilder("");
        if (bytes == null) {
            return null;
        }

        for (int i = 0; i < bytes.length; i++) {
            ret.append(String.format(Locale.ENGLISH, "%02X", bytes[i]));
        }
        return ret.toString();
    }

    /**
     * Expects an even number of hex digits; "FF" gives (byte)(15<<4) = -16, plus 15 = -1, which is
     * 0xFF.
     */
    public static byte[] HexStringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0, j = 0; i < hex.length(); j++) {
            bytes[j] = (byte) (Character.digit(hex.charAt(i++), 16) << 4);
            bytes[j] += (byte) (Character.digit(hex.charAt(i++), 16));
        }
        return bytes;
    }
}
