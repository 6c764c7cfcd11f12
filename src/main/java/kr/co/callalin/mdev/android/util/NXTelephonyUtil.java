/*
 * Each call fetches the TelephonyManager from the context and reads one value from it. MCC and MNC
 * are both cut from the same network operator string.
 */
package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM's network operator: MCC and MNC (null without one), its name and the phone number.
 */
public class NXTelephonyUtil {

    public static String getMcc(Context context) {
        String networkOperator = getTelephonyManager(context).getNetworkOperator();
        // The operator string is the 3-digit MCC followed by the MNC: "45005" gives MCC "450" and
        // MNC "05". A string shorter than 4 characters, such as an empty one with no network,
        // gives null for both.
        return networkOperator == null || networkOperator.length() < 4 ? null : networkOperator.substring(0, 3);
    }

    public static String getMnc(Context context) {
        String networkOperator = getTelephonyManager(context).getNetworkOperator();
        return networkOperator == null || networkOperator.length() < 4 ? null : networkOperator.substring(3);
    }

    public static String getNetworkOperatorName(Context context) {
        return getTelephonyManager(context).getNetworkOperatorName();
    }

    /**
     * Null when the app may not read it.
     */
    public static String getPhoneNumber(Context context) {
        try {
            // Reading the line number without the needed permission throws SecurityException,
            // which the catch turns into null.
            return getTelephonyManager(context).getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
