/*
 * Guard methods that return quietly when a check holds and throw NexonStoreException otherwise, so
 * a public entry point can call them first. The two permission checks share hasPermission, which
 * reads the app's own manifest through the package manager; isInitialized asks NexonStore for its
 * setup state.
 */
package com.callalin.platform.store.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.NexonStoreException;

/**
 * Argument and setup checks of NexonStore; each throws NexonStoreException when it fails.
 */
public class Validate {
    /**
     * Permission name that hasBillingPermission matches against the manifest's requested
     * permissions.
     */
    private static final String BILLING_PERMISSION = "com.android.vending.BILLING";

    public static void notNull(Object arg, String name) {
        if (arg == null) {
            throw new NexonStoreException("Argument '" + name + "' cannot be null");
        }
    }

    public static void notNullOrEmpty(String arg, String name) {
        if (Utility.isNullOrEmpty(arg)) {
            throw new NexonStoreException("Argument '" + name + "' cannot be null or empty");
        }
    }

    public static void hasInternetPermissions(Context context) {
        hasPermission(context, android.Manifest.permission.INTERNET);
    }

    public static void hasBillingPermission(Context context) {
        hasPermission(context, BILLING_PERMISSION);
    }

    public static void isInitialized() {
        if (!NexonStore.isInitialized()) {
            throw new NexonStoreException("The NexonStore has not been initialized, call NexonStore.initialize() first.");
        }
    }

    /**
     * The permission must be asked for in the app's manifest (uses-permission).
     */
    private static void hasPermission(Context context, String permission) {
        // A null context would fail on getPackageManager below; this check turns that into a
        // NexonStoreException naming the argument.
        notNull(context, "context");
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest asks for no permissions, so the loop
            // is skipped and the exception below is thrown.
            if (info.requestedPermissions != null) {
                for (String requested : info.requestedPermissions) {
                    if (permission.equals(requested)) {
                        return;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // reported below
        }
        // Reached when the permission is not listed or the app's own package could not be found;
        // both cases give the same message.
        throw new NexonStoreException("Add <uses-permission android:name=\"" + permission + "\" /> to AndroidManifest.xml.");
    }
}
