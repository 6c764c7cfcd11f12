/*
 * Picks and builds the billing vendor implementation once, on the first call to getInstance. The
 * constructor reads the app's manifest meta-data: a nonzero int under ONE_STORE_META_ATTRIBUTE
 * selects ONE_STORE_CLASS_NAME, and anything else selects GOOGLE_STORE_CLASS_NAME. It then loads
 * the chosen class by reflection and keeps it as a VendorInterface. On any failure it only logs
 * the error and leaves vendorInterface null, so callers of getVendorInterface must handle null.
 * disposeOfInstance drops the interface but keeps the holder, so later getInstance calls return a
 * holder with no vendor.
 */
package com.callalin.platform.store.billing.vendor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.callalin.core.log.NXLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;

public class VendorHolder {

    private static final String TAG = VendorHolder.class.getName();

    private static VendorHolder instance;

    /**
     * The outer check skips locking once the holder exists; the inner check stops two threads that
     * both passed the outer check from each building a holder.
     */
    public static VendorHolder getInstance() {
        if (instance == null) {
            synchronized (VendorHolder.class) {
                if (instance == null) {
                    instance = new VendorHolder();
                }
            }
        }

        return instance;
    }

    private VendorInterface vendorInterface;

    private final String ONE_STORE_CLASS_NAME = "com.callalin.platform.store.vendor.BillingOneStoreManager";
    private final String ONE_STORE_LIB_CLASS_NAME = "com.onestore.iap.api.PurchaseClient";
    private final String ONE_STORE_META_ATTRIBUTE = "iap:api_version";

    private final String GOOGLE_STORE_CLASS_NAME = "com.callalin.platform.store.vendor.BillingGoogleManager";


    public VendorHolder() {

        String classNameToLoad = null;

        try {
            Context context = NexonStore.getApplicationContext();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle counts as 0, and Bundle.getInt also returns 0 for an
            // absent or non-int key. A value of 5 selects the one-store class; 0 falls back to the
            // Google class.
            int apiVersion = appInfo.metaData != null ? appInfo.metaData.getInt(ONE_STORE_META_ATTRIBUTE) : 0;
            if (apiVersion != 0) {
                classNameToLoad = ONE_STORE_CLASS_NAME;
            } else {
                classNameToLoad = GOOGLE_STORE_CLASS_NAME;
            }

        } catch (Exception e) {
            NXLog.error(e.getMessage());
            // Returning here skips class loading and leaves vendorInterface null.
            return;
        }

        try {
            // onestore의 경우 BillingOneStoreManager를 로딩하기 전에 onestore 라이브러리를 참조하는 PurchaseClient class가 있는지 확인하고, 없다면 라이브러리를 import해달라는 에러로그를 출력한다.
            if (classNameToLoad.equals(ONE_STORE_CLASS_NAME)) {
                Class.forName(ONE_STORE_LIB_CLASS_NAME);
            }
            Class<?> storeVendorClass = Class.forName(classNameToLoad);
            try {
                // newInstance needs an accessible no-argument constructor. A class that does not
                // implement VendorInterface throws ClassCastException, which none of these catch
                // blocks handles, so it propagates out of the constructor.
                VendorInterface vendorInterface = (VendorInterface) storeVendorClass.newInstance();
                this.vendorInterface = vendorInterface;
            } catch (InstantiationException e) {
                NXLog.error(e.getMessage());
            } catch (IllegalAccessException e) {
                NXLog.error(e.getMessage());
            } catch (SecurityException e) {
                NXLog.error(e.getMessage());
            }
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "Cannot find Store class. Please add Store library you wish to integrate.");
            NXLog.error(e.getMessage());
        }

    }

    public VendorInterface getVendorInterface() {
        return vendorInterface;
    }

    /**
     * Only the interface is cleared. The static instance stays set, so getInstance will not run
     * the selection again.
     */
    public void disposeOfInstance() {
        if (this.vendorInterface != null) {
            this.vendorInterface = null;
        }
    }

}
