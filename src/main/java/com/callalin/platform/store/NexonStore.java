package com.callalin.platform.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.callalin.core.requestpostman.constants.NXToyServerURL;
import com.callalin.platform.store.billing.Billing;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.internal.Validate;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * NexonStore SDK main class
 */
public class NexonStore {
    /**
     * Meta-data key read from the manifest by the context-only initialize overload.
     */
    private static final String CLIENT_ID_PROPERTY = "com.callalin.platform.store.NexonStoreClientId";
    private static Activity activityForDebug;

    public static final String USER_TYPE = "toy";
    public static final String MARKET_TYPE_GOOGLE_STORE = "gps";
    public static final String MARKET_TYPE_ONE_STORE = "one";

    /**
     * Prefix of the ticket; the ticket is this prefix followed by a UUID.
     */
    private static final String TICKET_PREFIX = "ttc.ne1.";
    private static final String TAG = NexonStore.class.getName();

    private static Context applicationContext;
    private static volatile String serverScheme;
    private static volatile String serverDomain;
    private static volatile String clientId;
    private static volatile String ticket;
    private static volatile String marketType;
    private static volatile Executor executor;
    /**
     * Guarded by the class monitor in the synchronized methods. dispose and the vendor failure
     * callback write it without that monitor.
     */
    private static Boolean initialized = false;
    private static final Object LOCK = new Object();


    /**
     * Callback for {@link NexonStore#initialize(String, Context, InitializeCallback) initialize(String, Context, InitializeCallback)}.
     */
    public interface InitializeCallback {
        /**
         * Called when the initialization task completes and NexonStore is initialized or has
         * failed to initialize.
         *
         * @param error If NexonStore is initialized, null, otherwise an instance describing the error.
         */
        void onInitialized(Error error);
    }

    /**
     * Collection of error related details.
     */
    public static class Error {
        /**
         * A number identifying the error
         */
        public final int code;
        /**
         * A string describing the error
         */
        public final String message;
        /**
         * A string describing the error in detail
         */
        public final String description;

        public Error(int code, String message, String description) {
            this.code = code;
            this.message = message;
            this.description = description;
        }

        @Override
        public String toString() {
            return "{"
                    + "code:" + code
                    + ", message:" + message
                    + ", description:"  + description
                    + "}";
        }
    }

    /**
     * Performs the asynchronous initialization of NexonStore.
     *
     * @param clientId 					(required) Nexon Store client id.
     * @param applicationContext 		(required) Context whose application context is kept for Nexon Store communication.
     * @param callback                  The callback that should be notified when initialization completes.
     */
    public static synchronized void initialize(String clientId, Context applicationContext,
                                               final InitializeCallback callback) {
        // Logs the current initialized state and SDK version on every call, including repeat
        // calls.
        Logger.d(TAG, "nexon-store initialize called initialized:"+ NexonStore.initialized);
        Logger.d(TAG, "nexon-store sdk version: [" + NexonStore.getSdkVersion() + "]");
        // A repeat call reports success right away, even while the first vendor init is still
        // pending.
        if (initialized) {
            if (callback != null) {
                callback.onInitialized(null);
            }
            return;
        }

        Validate.notNull(applicationContext, "ApplicationContext");
        Validate.notNullOrEmpty(clientId, "clientId");
        Validate.hasInternetPermissions(applicationContext);
        Validate.hasBillingPermission(applicationContext);

        // Stores the application context rather than the caller's context, so an Activity is not
        // kept alive.
        NexonStore.applicationContext = applicationContext.getApplicationContext();
        NexonStore.setClientId(clientId);
        // The flag is set before vendor init finishes. It is cleared again if no vendor is found
        // or vendor init fails, so a later initialize can retry.
        initialized = true;
        // Each successful first initialize makes a new ticket: the prefix followed by a UUID.
        NexonStore.setTicket(TICKET_PREFIX + Utility.getUUID());

        VendorInterface vendorManager = VendorHolder.getInstance().getVendorInterface();

        if (vendorManager == null) {
            initialized = false;
            if (callback != null) {
                int errorCode = Constants.ErrorCode.StoreLibraryNotFound.getValue();
                String errorMessage = Constants.ErrorCode.StoreLibraryNotFound.getMessage();
                callback.onInitialized(new Error(errorCode, errorMessage, errorMessage));
            }
        } else {
            NexonStore.marketType = vendorManager.getStoreType();
            // Passes the context as given, not the stored application context.
            vendorManager.initializeIAB(applicationContext, clientId, new VendorInterface.IABInitCallback() {
                @Override
                public void onSuccess() {
                    if ( callback != null ) callback.onInitialized(null);
                }

                @Override
                public void onFailedToRequest(int errorCode, String errorMessage) {
                    // Runs outside the initialize monitor, so it can race with isInitialized and
                    // with another initialize call.
                    NexonStore.initialized = false;
                    if ( callback != null ) callback.onInitialized(new NexonStore.Error(errorCode, errorMessage, errorMessage));
                }
            });
        }
    }

    /**
     *
     * 해당 메소드로 호출시 NexonStore ClientID는 AndroidManifest.xml에 반드시 명시되어 있어야 한다.
     */
    public static synchronized void initialize(Context applicationContext, InitializeCallback callback) {
        Validate.notNull(applicationContext, "ApplicationContext");
        // Returns null when the package is not found or has no meta-data. In that case the
        // clientId check in initialize rejects it.
        String clientId = loadClientIdFromMetadata(applicationContext);
        NexonStore.initialize(clientId, applicationContext, callback);
    }

    /**
     * Handles an activity result that's related to purchase calls. You need
     * to call this from your Activity {@link Activity#onActivityResult(int, int, Intent)}
     * method in order for purchase requests to function properly.
     *
     * @param requestCode requestCode returned by {@link Activity#onActivityResult(int, int, Intent)}
     * @param responseCode responseCode returned by {@link Activity#onActivityResult(int, int, Intent)}
     * @param purchaseData purchaseData returned by {@link Activity#onActivityResult(int, int, Intent)}
     * @see android.app.Activity#onActivityResult(int, int, Intent)
     */
    public static void handleActivityResult(int requestCode, int responseCode, Intent purchaseData) {
        Billing.handleActivityResult(requestCode, responseCode, purchaseData);
    }

    /**
     * Disposes the dependencies across Nexon Store library.
     *
     * @see NexonStore#initialize(String, Context, InitializeCallback)
     */
    public static void dispose() {
        // Throws NullPointerException if no vendor interface is available.
        VendorHolder.getInstance().getVendorInterface().dispose();
        NexonStore.initialized = false;
    }

    /**
     * Indicates whether NexonStore has been initialized.
     *
     * @return true if NexonStore has been initialized, otherwise false.
     */
    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Indicates whether NexonStore is logging debug messages.
     *
     */
    public static boolean isDebugEnabled() {
        return Logger.isDebugEnabled();
    }

    /**
     * Sets whether NexonStore is logging debug messages.
     *
     * @param isEnabled A boolean that indicates whether NexonStore is logging debug messages.
     */
    public static void setIsDebugEnabled(boolean isEnabled) {
        Logger.setDebugEnabled(isEnabled);
    }

    /**
     * Gets the server domain that is used for API calls within NexonStore.
     *
     * {@link NexonStore#initialize(String, Context, InitializeCallback) initialize(String, Context, InitializeCallback)}
     */
    public static String getServerDomain() {
        String result;
        // Chooses the host by server environment. Any unlisted environment falls back to the Live
        // host.
        switch (NXToyServerURL.getServerEnvironments()) {
            case Live:
                result = "https://store-api.example";
                break;
            case Stage:
                result = "http://pre-store-api.example";
                break;
            case Development:
                result = "http://alpha-store-api.example";
                break;
            default:
                result = "https://store-api.example";
                break;
        }

        return result;
    }

    /**
     * Sets the server domain that is used for API calls within NexonStore.
     *
     * @param serverDomain A string indicating the server domain to use.
     *
     * {@link NexonStore#initialize(String, Context, InitializeCallback) initialize(String, Context, InitializeCallback)}
     */
    public static void setServerDomain(String serverDomain) {
        // Only stores the value. getServerDomain does not read this field.
        Logger.w(TAG, "WARNING: Calling setServerDomain from non-DEBUG code.");
        NexonStore.serverDomain = serverDomain;
    }

    /**
     * Gets the server scheme that is used for API calls within NexonStore.
     * 기본 Store 서버 Scheme: https
     * Stage Store 서버 Scheme: Http
     * Dev Store 서버 Scheme: Http
     *
     * {@link NexonStore#initialize(String, Context, InitializeCallback) initialize(String, Context, InitializeCallback)}
     */
    public static String getServerScheme() {
        // The scheme is taken from the environment's URL, so Live gives "https" while Stage and
        // Development give "http".
        URL url = null;
        try {
            switch (NXToyServerURL.getServerEnvironments()) {
                case Live:
                    url = new URL("https://store-api.example");
                    break;
                case Stage:
                    url = new URL("http://pre-store-api.example");
                    break;
                case Development:
                    url = new URL("http://alpha-store-api.example");
                    break;
                // Here url stays null, so getProtocol below throws NullPointerException.
                default:
                    break;
            }
        } catch (MalformedURLException e) {
            return "https";
        }

        return url.getProtocol();
    }

    /**
     * Sets the server scheme that is used for API calls within NexonStore.
     *
     * @param serverScheme A string indicating the server scheme to use.
     *
     * {@link NexonStore#initialize(String, Context, InitializeCallback) initialize(String, Context, InitializeCallback)}
     */
    public static void setServerScheme(String serverScheme) {
        // Only stores the value. getServerScheme does not read this field.
        Logger.w(TAG, "WARNING: Calling setServerScheme from non-DEBUG code.");
        NexonStore.serverScheme = serverScheme;
    }

    /**
     * @return Returns the global application {@code Context} for Nexon Store communication.
     */
    public static Context getApplicationContext() {
        // Throws if not initialized, but after a failed vendor init it can still return the
        // context that was stored.
        Validate.isInitialized();
        return NexonStore.applicationContext;
    }

    /**
     * @return SDK version.
     */
    public static String getSdkVersion() {
        return NexonStoreVersion.BUILD;
    }

    public static String getClientId() {
        Validate.isInitialized();
        return NexonStore.clientId;
    }

    public static void setClientId(String clientId) {
        NexonStore.clientId = clientId;
    }

    /**
     * DefaultTicekt 값은 `ttc.ne1.` + UUID 로 조합이 되어진다.
     */
    public static String getTicket() {
        // Not checked against initialized. Returns null until the first initialize sets a ticket.
        return NexonStore.ticket;
    }

    public static void setTicket(String ticket) {
        NexonStore.ticket = ticket;
    }

    /**
     * 현재 기기에서 인식되는 Market Type 값을 조회한다.
     *
     * MARKET_TYPE_GOOGLE_STORE 	Google PlayStore 마켓 명시
     * MARKET_TYPE_ONE_STORE 		One Store 마켓 명시
     */
    public static String getMarketType() {
        Validate.isInitialized();
        return NexonStore.marketType;
    }

    /**
     * @see NexonStore#setExecutor(Executor)
     * @return The executor used by NexonStore for non-blocking calls.
     */
    public static Executor getExecutor() {
        // Lazily defaults to AsyncTask's shared pool. The lock makes the null check and the
        // assignment atomic with respect to setExecutor.
        synchronized(LOCK) {
            if (NexonStore.executor == null) {
                NexonStore.executor = AsyncTask.THREAD_POOL_EXECUTOR;
            }
        }
        return NexonStore.executor;
    }

    /**
     * @param executor The executor that will be used by NexonStore for non-blocking calls.
     */
    public static void setExecutor(Executor executor) {
        Validate.notNull(executor, "executor");
        synchronized(LOCK) {
            NexonStore.executor = executor;
        }
    }

    public static void setActivityForDebug(Activity activity) {
        activityForDebug = activity;
    }

    public static Activity getActivityForDebug() {
        return activityForDebug;
    }

    static String loadClientIdFromMetadata(Context applicationContext) {
        String clientId = null;
        ApplicationInfo ai;
        try {
            ai = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return clientId;
        }
        // A present but missing, non-String or empty value throws NexonStoreException. When there
        // is no meta-data bundle at all, null is returned instead.
        if (ai != null && ai.metaData != null) {
            Object value = ai.metaData.get(CLIENT_ID_PROPERTY);
            if (value instanceof String) {
                clientId = (String) value;
            }
            if (Utility.isNullOrEmpty(clientId)) {
                throw new NexonStoreException("Check the '"+ CLIENT_ID_PROPERTY +"' meta-data in AndroidManifest.xml.");
            }
        }
        return clientId;
    }
}
