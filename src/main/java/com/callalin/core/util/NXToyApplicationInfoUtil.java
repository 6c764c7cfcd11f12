package com.callalin.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.callalin.core.log.NXLog;

/**
 * Reads the SDK's settings from the application's manifest meta-data.
 */
public class NXToyApplicationInfoUtil {

    private static final String SERVICE_KEY_META_NAME = "com.callalin.platform.ServiceKey";
    private static final String OLD_SERVICE_ID_META_NAME = "NPAServiceID";
    private static final String SNS_CONNECT_WITH_GUEST_META_NAME = "com.callalin.platform.SnsConnectWithGuest";
    private static final String COMMON_KEY_META_NAME = "com.callalin.platform.CommonKey";
    private static final String LOCAL_SERVER_META_NAME = "com.callalin.platform.LocalServer";

    /**
     * The first part of the service key ("2003.client.toy" gives "2003"), else the old NPAServiceID
     * without its "NPA_" prefix; null when neither is set.
     */
    public String getServiceID(Context context) {
        String[] serviceKey = getServiceKey(context);
        if (serviceKey != null) {
            // The key counts only with at least three dot-separated parts; otherwise the old id is
            // tried.
            return serviceKey[0];
        }
        String oldServiceId = getMetaData(context).getString(OLD_SERVICE_ID_META_NAME);
        // replace drops every "NPA_" in the value, not only a leading one.
        return oldServiceId == null ? null : oldServiceId.replace("NPA_", "");
    }

    /**
     * The second part of the service key, or "" without one.
     */
    public String getCliendID(Context context) {
        String[] serviceKey = getServiceKey(context);
        // Without a usable key this gives "", whereas getServiceID may give null.
        return serviceKey != null ? serviceKey[1] : "";
    }

    public boolean canSnsConnectWithGuest(Context context) {
        return getMetaData(context).getBoolean(SNS_CONNECT_WITH_GUEST_META_NAME, false);
    }

    /**
     * The build's common AES key as hex, or null.
     */
    public String getCommonKey(Context context) {
        // getString gives null when the manifest stored the value as a number rather than text.
        return getMetaData(context).getString(COMMON_KEY_META_NAME);
    }

    /**
     * The base URL of a server on this machine that stands for all of the SDK's hosts, or null.
     */
    public String getLocalServer(Context context) {
        return getMetaData(context).getString(LOCAL_SERVER_META_NAME);
    }

    private String[] getServiceKey(Context context) {
        String serviceKey = getMetaData(context).getString(SERVICE_KEY_META_NAME);
        if (NXStringUtil.isNull(serviceKey)) {
            return null;
        }
        // split takes a regex, hence the escaped dot; "2003.client" gives two parts and counts as
        // no key.
        String[] keyList = serviceKey.split("\\.");
        return keyList.length < 3 ? null : keyList;
    }

    /**
     * Read afresh on every call. A missing package or absent meta-data gives an empty Bundle, so
     * callers never get null.
     */
    private Bundle getMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                return metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            NXLog.error("Fail to read meta-data : " + e.getMessage());
        }
        return new Bundle();
    }
}
