package com.lanlevel.nxsignal.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers of the SDK: map and JSON conversion, device and network checks, ids.
 */
public class NxUtils {

    private static final String UNITY_PLAYER_CLASS = "com.unity3d.player.UnityPlayer";

    /**
     * Copies the map without its null values; the keys of those go to nullKeys. A null map gives
     * an empty one.
     */
    public static Map<String, Object> clearNulls(Map<String, Object> params, List<Object> nullKeys) {
        // nullKeys must not be null when params holds a null value. The values themselves are not
        // copied; both maps share them.
        Map<String, Object> cleared = new HashMap<String, Object>();
        if (params == null) {
            return cleared;
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                nullKeys.add(entry.getKey());
            } else {
                cleared.put(entry.getKey(), entry.getValue());
            }
        }
        return cleared;
    }

    /**
     * True when the main activity's connectivity service reports a connected network.
     */
    public static boolean isOnline() {
        // False while no main activity is known.
        Activity activity = NxAndroidHelper.getInstance().getMainActivity();
        if (activity == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo() needs the ACCESS_NETWORK_STATE permission; no active network
        // gives false.
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the app runs inside the Unity player, whose class is then on the class path.
     */
    public static boolean isUnity() {
        try {
            // forName() also initializes the class when it is found.
            Class.forName(UNITY_PLAYER_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the device has a telephone radio.
     */
    public static boolean isPhone() {
        Activity activity = NxAndroidHelper.getInstance().getMainActivity();
        if (activity == null) {
            return false;
        }
        TelephonyManager manager = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Devices without a telephone radio report PHONE_TYPE_NONE.
        return manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Nested objects become maps, arrays become lists and JSON null becomes null. A null object
     * gives an empty map.
     */
    public static Map<String, Object> convertJSONObjectToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A key holding JSON null stays in the map with a null value, so clearNulls() would
            // list it in nullKeys.
            map.put(key, convertJSONValue(json.opt(key)));
        }
        return map;
    }

    /**
     * A null array gives an empty list.
     */
    public static List convertJSONArrayToList(JSONArray json) {
        List<Object> list = new ArrayList<Object>();
        if (json == null) {
            return list;
        }
        for (int i = 0; i < json.length(); i++) {
            list.add(convertJSONValue(json.opt(i)));
        }
        return list;
    }

    private static Object convertJSONValue(Object value) {
        // opt() gives null for a missing entry; JSONObject.NULL is the explicit JSON null.
        if (value == null || value == JSONObject.NULL) {
            return null;
        } else if (value instanceof JSONObject) {
            // Nested values recurse, one call per level of nesting.
            return convertJSONObjectToMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return convertJSONArrayToList((JSONArray) value);
        }
        // Strings, numbers and booleans are returned as org.json holds them.
        return value;
    }

    public static String getStackTraceAsString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // Includes the causes, as printStackTrace() prints them.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
