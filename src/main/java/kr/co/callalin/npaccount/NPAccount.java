/*
 * Builds one instance per process; its constructor starts the SDK's parts in a fixed order and
 * ends by posting enterToy. Later calls share the session held by NXToySessionManager and the
 * values kept in NXToyCommonPreferenceController, which enterToy and the sign-in steps write.
 * Sign-in runs login, then a provider or signIn, then postLogin, then afterLogin, and each path
 * ends by calling the listener with a result. Most public methods pass their arguments to a
 * singleton manager. The ones that need a member check the session's login type first and answer
 * without sending a request.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.callalin.core.log.NXLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Billing;
import com.callalin.platform.store.billing.Product;
import com.callalin.platform.store.billing.Transaction;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.mdev.android.push.local.NPLocalPushManager;
import kr.co.callalin.mdev.android.push.local.NPNotificationData;
import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.request.NXToyCreateMGTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXToyEnterToyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetUserInfoRequest;
import kr.co.callalin.npaccount.auth.request.NXToyRecoverUserRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignInWithGCIDRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnregisterPushRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyEnterResult;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.gcm.NPGcmUtil;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPGCMListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.npaccount.plate.request.NXToyGetGameInfoRequest;
import kr.co.callalin.npaccount.plate.request.NXToyGetPlateRequest;
import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult;
import kr.co.callalin.npaccount.plate.result.NXToyPlateInfoResult;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.npaccount.push.result.v1.NXToyRegisterPushResult;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import kr.co.callalin.npaccount.setting.NPOptionManager;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.npaccount.sns.NXPGameCenterManager;
import kr.co.callalin.npaccount.sns.NXPSNSManager;
import kr.co.callalin.npaccount.stats.NPMapWrapper;
import kr.co.callalin.npaccount.stats.NexonLog;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.auth.NXPLoginSelectDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.backup.NPDataBackupDialog;
import kr.co.callalin.toy.android.ui.backup.NPDataRestoreDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPGameInfoDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPTermsListDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPUserInfoDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPBasePlateDialog;
import kr.co.callalin.toy.api.result.NXToyBillingResult;
import kr.co.callalin.toy.api.result.NXToyRequestProductsResult;
import kr.co.callalin.toy.api.result.model.NXToyBillingProduct;
import kr.co.callalin.toy.api.result.model.NXToyBillingTransaction;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The SDK's facade: it starts the SDK's parts once (request postman, session, preferences, push,
 * providers, store, analytics, enterToy) and hands each call to the manager that holds the work.
 * Calls that need a signed-in user answer NOT_FOUND_LOGIN_INFO before login.
 */
public class NPAccount {

    /**
     * Plain int copies of the NXToyLoginType values. Callers pass them to login and changeAccount,
     * and this class compares session types against them.
     */
    public static final int LoginTypeEmail = NXToyLoginType.LoginTypeEmail.getValue();
    public static final int LoginTypeGoogle = NXToyLoginType.LoginTypeGoogle.getValue();
    public static final int LoginTypeGameCenter = NXToyLoginType.LoginTypeGameCenter.getValue();
    public static final int LoginTypeGuest = NXToyLoginType.LoginTypeGuest.getValue();

    /**
     * Set once by getInstance under the class lock and never reset here. A later serviceID
     * argument is therefore ignored, and clear leaves the instance in place.
     */
    private static NPAccount instance;

    /**
     * Only the application context is kept, so the process-wide instance holds no activity. Calls
     * that need an activity take one as an argument.
     */
    private final Context applicationContext;

    private NPAccount(Activity activity, String serviceID) {
        applicationContext = activity.getApplicationContext();
        // Requests fix their host when they are built, so the postman starts first.
        NXToyRequestPostman.getInstance().initialize(applicationContext);
        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        // Initialized before the next line reads the stored session. When serviceID is absent, as
        // it is from getInstance(activity), the stored session's own service id is handed back to
        // the manager.
        sessionManager.initialize(applicationContext);
        // The session manager makes the session after a logout with the service id it was handed.
        sessionManager.setServiceId(NXStringUtil.isNotNull(serviceID) ? serviceID : sessionManager.getSession().getServiceId());
        NXToyCommonPreferenceController.getInstance().initialize(applicationContext);
        // The same locale manager is handed to the permission manager below, which takes the OK
        // label of its alerts from it.
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        NXPPush.initialize(applicationContext);
        // onActivityCreated makes this registration again with the activity's application.
        NXPActivityLifecycleCallbackManager.getInstance().registerToApplication(activity.getApplication());
        NXRuntimePermissionManager.getInstance().setLocaleManager(localeManager);
        NXPProviderManager.getInstance().initialize(activity);
        // The store starts asynchronously, and a failure to start is only logged. onActivityResult
        // passes results to the store only once it reports itself initialized.
        NexonStore.initialize(applicationContext, new NexonStore.InitializeCallback() {
            @Override
            public void onInitialized(NexonStore.Error error) {
                if (error != null) {
                    NXLog.debug("The store did not start: " + error);
                }
            }
        });
        // Analytics logging starts with the service id read back from the session.
        NPMapWrapper.loggingStart(activity, sessionManager.getSession().getServiceId());
        // Posted last, after the postman, session and preferences that its answer writes into are
        // initialized. The constructor returns before the answer arrives.
        enterToy();
    }

    /**
     * Synchronized so that concurrent first calls build a single instance. The activity and
     * serviceID matter only on the call that builds it.
     */
    public static synchronized NPAccount getInstance(Activity activity, String serviceID) {
        if (instance == null) {
            instance = new NPAccount(activity, serviceID);
        }
        return instance;
    }

    /**
     * Passes no service id, so a first call through here keeps the stored session's id.
     */
    public static synchronized NPAccount getInstance(Activity activity) {
        return getInstance(activity, null);
    }

    /**
     * Keeps what the service tells on entering (api versions, base plates, ending banner, client
     * id, login types) in the common preferences, where the terms, plate, banner and login screens
     * read it. A kept session whose npToken the server no longer takes is dropped.
     */
    private void enterToy() {
        // A missing or unreadable code arrives as null, and parseInt makes it 0. A leading zero is
        // lost: MNC "05" becomes 5.
        int mcc = parseInt(NXTelephonyUtil.getMcc(applicationContext));
        int mnc = parseInt(NXTelephonyUtil.getMnc(applicationContext));
        // The enter request takes the MNC before the MCC.
        NXToyRequestPostman.getInstance().postRequest(new NXToyEnterToyRequest(mnc, mcc), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // A failed entry is only logged. The preferences keep whatever an earlier entry
                // stored, so a login with the default type finds no login types until some entry
                // has stored them.
                if (result.errorCode != 0) {
                    NXLog.debug("enterToy failed: " + result);
                    return;
                }
                // The cast relies on the postman answering this request with an NXToyEnterResult
                // once errorCode is 0.
                NXToyEnterResult.ResultSet enter = ((NXToyEnterResult) result).result;
                NXToyCommonPreferenceController prefs = NXToyCommonPreferenceController.getInstance();
                // Each part is written only when the server sent it. A missing part leaves the
                // value stored by an earlier entry.
                if (enter.service != null) {
                    prefs.setTermsApiVer(enter.service.termsApiVer);
                    prefs.setPolicyApiVer(enter.service.policyApiVer);
                    prefs.setServiceClientId(enter.service.clientId);
                    prefs.setServiceTitle(enter.service.title);
                    prefs.setLoginUIType(enter.service.loginUIType);
                    prefs.setNxkATL(enter.service.nxkATL);
                    // useMemberships is kept as JSON text rather than as a parsed object.
                    prefs.setUseMemberships(NXJsonUtil.toJsonString(enter.service.useMemberships));
                }
                if (enter.basePlate != null) {
                    // Base plates are stored under the current locale's code. showPlate looks them
                    // up under the locale in use at its own call, so after a locale change it asks
                    // the server until an entry for the new locale is stored.
                    prefs.setBasePlate(NXToyLocaleManager.getInstance().getLocale().getLocaleCode(), NXJsonUtil.toJsonString(enter.basePlate));
                }
                if (enter.endBanner != null) {
                    prefs.setEndingBanner(NXJsonUtil.toJsonString(enter.endBanner));
                }
                if (NXStringUtil.isNotNull(enter.country)) {
                    prefs.setInitCountryFlag(enter.country);
                }
                // Only the three codes of isAuthCrashError drop the stored session. The next
                // member call then answers NOT_FOUND_LOGIN_INFO until the user signs in again.
                if (enter.validateToken != null && isAuthCrashError(enter.validateToken.code)) {
                    NXToySessionManager.getInstance().removeSession();
                }
            }
        });
    }

    /**
     * Integer.parseInt throws NumberFormatException on null as well as on non-digits, so both give
     * 0. For example, "450" gives 450.
     */
    private static int parseInt(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * True when the session's type is above LoginTypeDefault's value. getLoginType is -1 when no
     * user is signed in.
     */
    private boolean isSignedIn() {
        return getLoginType() > NXToyLoginType.LoginTypeDefault.getValue();
    }

    /**
     * Gives every not-signed-in answer one shape: NOT_FOUND_LOGIN_INFO with the calling request's
     * tag, so the game can tell which call refused.
     */
    private static NXToyResult notSignedIn(NXToyRequestTag tag) {
        return new NXToyResult(NXToyErrorCode.NOT_FOUND_LOGIN_INFO.getCode(), "No user is signed in: call login first.", "", tag.getValue());
    }

    /**
     * Logs the result, then posts the alert to the UI thread, because request callbacks may run on
     * another thread; runOnUiThread runs it at once when already on the UI thread. The alert shows
     * errorText as its title, and its button only dismisses it.
     */
    private static void showError(final Activity activity, final NXToyResult result) {
        NXLog.error(result.toString());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(result.errorText)
                        .setPositiveButton(NXToyLocaleManager.getInstance().getString(R.string.confirm), null)
                        .create()
                        .show();
            }
        });
    }

    // region session, locale, options

    /**
     * The login type of the signed-in user, -1 when none.
     */
    public int getLoginType() {
        return NXToySessionManager.getInstance().getSession().getType();
    }

    /**
     * Signs the user out here and drops the managers that keep per-user state.
     */
    public void clear() {
        // Unlike logout, no provider is signed out and no listener is answered. The session and
        // the three managers' instances are simply dropped.
        NXToySessionManager.getInstance().removeSession();
        NPOptionManager.disposeOfInstance();
        NXBannerManager.disposeOfInstance();
        NPActivityResultManager.disposeOfInstance();
    }

    /**
     * The same device uuid that signIn sends with every sign-in.
     */
    public String getUUID() {
        return NXToyCommonPreferenceController.getInstance().getUUID();
    }

    public NXLocale.LOCALE getLocale() {
        return NXToyLocaleManager.getInstance().getLocale();
    }

    public NXLocale.COUNTRY getCountry() {
        return NXToyLocaleManager.getInstance().getCountry();
    }

    public void setLocale(NXLocale.LOCALE locale) {
        NXToyCommonPreferenceController.getInstance().setLocale(locale.getLocaleCode());
    }

    public void setCountry(NXLocale.COUNTRY country) {
        NXToyCommonPreferenceController.getInstance().setCountry(country.getCountryCode());
    }

    public String getCountryLetterCode() {
        return getCountry().getCountryCode();
    }

    public boolean isEnableGamePlatform() {
        return NXPGameCenterManager.getInstance().isConnected();
    }

    public NPOptions getOptions() {
        return NPOptionManager.getInstance().getOptions();
    }

    public void setOptions(NPOptions options) {
        NPOptionManager.getInstance().setOptions(options);
    }

    // endregion

    // region login

    /**
     * Signs in with the given type: a guest by the device's uuid, other types through their
     * provider (whose own screen asks for the id and password where it has one), the default type
     * through the login chooser. The listener gets the login result.
     */
    public void login(final Activity activity, final int loginType, final NPListener listener) {
        // The default and not-logined types open the login chooser, which answers the listener
        // itself. The chooser's types come from the preferences that enterToy fills.
        if (loginType == NXToyLoginType.LoginTypeDefault.getValue() || loginType == NXToyLoginType.LoginTypeNotLogined.getValue()) {
            List<Integer> loginTypes = NXToyCommonPreferenceController.getInstance().getDefaultLoginTypeList();
            // A missing or empty list answers MEMBERSHIP_INFO_NOT_FOUND without opening a screen.
            if (loginTypes == null || loginTypes.isEmpty()) {
                listener.onResult(new NXToyLoginResult(NXToyErrorCode.MEMBERSHIP_INFO_NOT_FOUND.getCode(), "The service named no login types (enterToy has not answered)."));
                return;
            }
            NXPLoginSelectDialog dialog = NXPLoginSelectDialog.newInstance(activity, loginTypes);
            dialog.setResultListener(listener);
            dialog.showDialog(activity, NXPLoginSelectDialog.TAG);
            return;
        }
        // The session is read before any provider runs, so npsnToSend sees the type the user had
        // when login was called. A guest who signs in with a provider therefore sends its guest
        // npsn.
        final NXToySession session = NXToySessionManager.getInstance().getSession();
        if (loginType == LoginTypeGuest) {
            String npsn = npsnToSend(session);
            // A guest sends no id and an empty password; the device uuids that signIn adds
            // identify it.
            signIn(activity, npsn, null, "", loginType, null, null, listener);
            return;
        }
        NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(loginType);
        // A login type without a registered provider answers UNAUTHORIZED_LOGIN_TYPE and sends
        // nothing.
        if (plugin == null) {
            listener.onResult(new NXToyLoginResult(NXToyErrorCode.UNAUTHORIZED_LOGIN_TYPE.getCode(), "No sign-in provider for login type " + loginType + "."));
            return;
        }
        // The provider is given the current session as JSON before its login starts.
        plugin.setExtraData(NXJsonUtil.toJsonString(session));
        plugin.login(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle bundle) {
                // Provider answers are told apart in this order: a bundle carrying a server
                // result, then a successful game-center login, then any other success with a
                // bundle. An error code, or a success with no bundle, goes to the last branch.
                if (bundle != null && bundle.containsKey(NPAuthPlugin.KEY_TOY_RESULT)) {
                    // The provider signed in to the server itself (e-mail, game id).
                    NXToyLoginResult result = NXJsonUtil.fromObject(bundle.getString(NPAuthPlugin.KEY_TOY_RESULT), NXToyLoginResult.class);
                    // Both the result and the session arrive as JSON strings in the bundle. A
                    // sign-in counts as done only when errorCode is 0 and a session was sent.
                    NXToySession providerSession = NXJsonUtil.fromObject(bundle.getString(NPAuthPlugin.KEY_TOY_SESSION), NXToySession.class);
                    result.requestTag = NXToyRequestTag.Login.getValue();
                    if (result.errorCode == 0 && providerSession != null) {
                        // The provider's session replaces the current one whole. The terms step
                        // then runs as it does after any other sign-in.
                        NXToySessionManager.getInstance().setSession(providerSession);
                        afterLogin(activity, result, listener);
                        return;
                    }
                    // On failure, only the kept sign-in is copied into the current session and
                    // saved; the rest of the session stays as it was.
                    if (providerSession != null && providerSession.getTempUserLoginInfo() != null) {
                        // Kept for recoverUser and resolveAlreadyLoginedUser.
                        NXToySessionManager.getInstance().getSession().setTempUserLoginInfo(providerSession.getTempUserLoginInfo());
                        NXToySessionManager.getInstance().saveSession();
                    }
                    // The provider's result goes to the listener with the Login tag set above.
                    listener.onResult(result);
                } else if (errorCode == 0 && loginType == LoginTypeGameCenter) {
                    // The game center connected; the server signs its player in.
                    signInWithGCID(activity, ((NPGoogleGame) plugin).getGcId(), listener);
                } else if (errorCode == 0 && bundle != null) {
                    // The provider gave its account; the server signs it in.
                    String npsn = npsnToSend(session);
                    // KEY_ID goes as the user id and KEY_ACCESSTOKEN as the password; on success
                    // postLogin stores them as the session's external auth id and token. A guest's
                    // npsn sent here ties the account to that guest. The game-center branch above
                    // instead signs in with the provider's gc id.
                    signIn(activity, npsn, bundle.getString(NPAuthPlugin.KEY_ID), bundle.getString(NPAuthPlugin.KEY_ACCESSTOKEN),
                            loginType, bundle.getString(NPAuthPlugin.KEY_EMAIL), bundle.getString(NPAuthPlugin.KEY_FB_BIZ_TOKEN), listener);
                } else {
                    // Covers provider errors and a success with no bundle. The provider's code is
                    // passed on as it came, and a null errorText becomes "".
                    listener.onResult(new NXToyLoginResult(errorCode, errorText == null ? "" : errorText));
                }
            }
        });
    }

    /**
     * The npsn a sign-in sends: a guest's own (the guest signs in again, or links the provider's
     * account, as itself), else 0.
     */
    private static String npsnToSend(NXToySession session) {
        // A guest with npsn 12345 sends "12345"; any other type sends "0".
        return session.getType() == LoginTypeGuest ? String.valueOf(session.getNpsn()) : "0";
    }

    private void signIn(final Activity activity, String npsn, final String userID, final String password, final int loginType,
                        final String email, String fbBizToken, final NPListener listener) {
        NXToyCommonPreferenceController prefs = NXToyCommonPreferenceController.getInstance();
        // Both device uuids come from the preferences. The optional body carries the email and the
        // business token, either of which may be null.
        NXToySignInRequest request = new NXToySignInRequest(npsn, userID, password, prefs.getUUID(), prefs.getUUID2(), loginType,
                new NXToySignInRequestOptionalBody(activity, email, fbBizToken));
        // Sign-in, game-center sign-in and recovery all share postLogin for their answer.
        postLogin(activity, request, userID, password, loginType, email, listener);
    }

    /**
     * Signs in the game center's player; the session keeps the player id, which moving the account
     * to this device (the account menu) sends.
     */
    private void signInWithGCID(Activity activity, String gcId, NPListener listener) {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // The gc id is set on the in-memory session before the request. postLogin saves the
        // session on success, or when it keeps the sign-in.
        session.setGcId(gcId);
        String npsn = npsnToSend(session);
        NXToyCommonPreferenceController prefs = NXToyCommonPreferenceController.getInstance();
        NXToySignInWithGCIDRequest request = new NXToySignInWithGCIDRequest(npsn, gcId, prefs.getUUID(), prefs.getUUID2(), LoginTypeGameCenter,
                new NXToySignInRequestOptionalBody(activity, null, null));
        // The gc id stands in as the user id and the password is empty, so a successful sign-in
        // stores the gc id as the external auth id and "" as the token.
        postLogin(activity, request, gcId, "", LoginTypeGameCenter, null, listener);
    }

    /**
     * Posts a sign-in or recovery; on success the session takes the new npsn and npToken, on a
     * withdrawn or conflicting user the sign-in is kept for recoverUser and
     * resolveAlreadyLoginedUser.
     */
    private void postLogin(final Activity activity, NXToyRequest request, final String userID, final String password, final int loginType,
                           final String email, final NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The session is read when the answer arrives, not when the request was posted.
                NXToySessionManager sessionManager = NXToySessionManager.getInstance();
                NXToySession session = sessionManager.getSession();
                if (result.errorCode == 0) {
                    // A game-center sign-in answers the same fields in its own result type.
                    NXToyLoginResult loginResult = result instanceof NXToyLoginResult ? (NXToyLoginResult) result
                            : NXJsonUtil.fromObject(NXJsonUtil.toJsonString(result), NXToyLoginResult.class);
                    // Tagged as Login whichever request was posted: sign-in, game-center sign-in
                    // or recovery.
                    loginResult.requestTag = NXToyRequestTag.Login.getValue();
                    NXToyLoginResult.ResultSet signedIn = loginResult.result;
                    // npsn, npToken and umKey come from the server. The type stored is the one the
                    // caller asked for.
                    session.setNpsn(signedIn.npSN);
                    session.setNPToken(signedIn.npToken);
                    session.setUMKey(signedIn.umKey);
                    session.setType(loginType);
                    // A guest stores no external auth id or token, so the empty password it sent
                    // is not written into the session.
                    if (loginType != LoginTypeGuest) {
                        session.setExternalAuthId(userID);
                        session.setExternalAuthToken(password);
                    }
                    // Saved before the terms step, which removes the session again if the terms
                    // are refused.
                    sessionManager.saveSession();
                    afterLogin(activity, loginResult, listener);
                    return;
                }
                // Only these two codes keep the sign-in. The map's id, pw, loginType and email
                // keys are what recoverUser and resolveAlreadyLoginedUser read back.
                if (result.errorCode == NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode()
                        || result.errorCode == NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.getCode()) {
                    Map<String, Object> loginInfo = new java.util.HashMap<>();
                    loginInfo.put("id", userID);
                    loginInfo.put("pw", password);
                    loginInfo.put("loginType", loginType);
                    loginInfo.put("email", email);
                    session.setTempUserLoginInfo(loginInfo);
                    sessionManager.saveSession();
                }
                // Every failure reaches the listener as the postman gave it; its tag is not
                // rewritten here.
                listener.onResult(result);
            }
        });
    }

    /**
     * After a sign-in: the terms the user has still to agree to, then, once they are agreed, the
     * analytics library gets the npsn and a user without a push policy gets the default one; the
     * listener gets the login result.
     */
    private void afterLogin(final Activity activity, final NXToyLoginResult loginResult, final NPListener listener) {
        // A null termsAgree list is passed on as an empty one.
        List<NXToyTerm> terms = loginResult.result.termsAgree == null ? new ArrayList<NXToyTerm>() : loginResult.result.termsAgree;
        NXPTermsManager.getInstance().checkAdditionalTermsFromEnterToy(activity, terms, 1, new NPListener() {
            @Override
            public void onResult(NXToyResult termsResult) {
                // Refused terms end the sign-in. The session is removed, and the terms result,
                // tagged Login, goes to the listener in place of the login result.
                if (termsResult.errorCode != 0) {
                    // Terms not agreed: the sign-in leaves no member signed in, and answers as the login.
                    NXToySessionManager.getInstance().removeSession();
                    termsResult.requestTag = NXToyRequestTag.Login.getValue();
                    listener.onResult(termsResult);
                    return;
                }
                // Analytics learns the npsn only after the terms are agreed.
                NPMapWrapper.setNpsn(String.valueOf(loginResult.result.npSN));
                // The listener gets the login result whatever the policy step answers, so a policy
                // failure does not undo the sign-in.
                NXPPolicyManager.getInstance().setDefaultPushPolicyIfNotRegistered(applicationContext, new NPListener() {
                    @Override
                    public void onResult(NXToyResult policyResult) {
                        // Agreeing to terms gives the session a new npToken.
                        loginResult.result.npToken = NXToySessionManager.getInstance().getSession().getNptoken();
                        listener.onResult(loginResult);
                    }
                });
            }
        });
    }

    /**
     * Recovers a user whose withdrawal is under way, with the sign-in kept when the server said so.
     */
    public void recoverUser(Activity activity, NPListener listener) {
        // The kept sign-in was stored either by postLogin or by a provider's failed sign-in.
        Map<String, Object> loginInfo = NXToySessionManager.getInstance().getSession().getTempUserLoginInfo();
        if (loginInfo == null) {
            listener.onResult(new NXToyLoginResult(NXToyErrorCode.NOT_FOUND_LOGIN_INFO.getCode(), "No sign-in to recover: no withdrawn user tried to sign in.", "", NXToyRequestTag.RecoverUser.getValue()));
            return;
        }
        String id = (String) loginInfo.get("id");
        String pw = (String) loginInfo.get("pw");
        String email = (String) loginInfo.get("email");
        // loginType is read through Number and intValue rather than cast to Integer.
        int loginType = ((Number) loginInfo.get("loginType")).intValue();
        // The request gets the password through NXToySignInRequest.passwordToSend for its type,
        // while postLogin gets it raw. A success therefore stores the raw value as the external
        // auth token.
        postLogin(activity, new NXToyRecoverUserRequest(id, NXToySignInRequest.passwordToSend(loginType, id, pw), loginType, new NXToySignInRequestOptionalBody(activity, email, null)),
                id, pw, loginType, email, listener);
    }

    public void resolveAlreadyLoginedUser(Activity activity, NPListener listener) {
        // A guest resolves as itself, so its npsn is sent; every other type sends npsn 0.
        resolveAlreadyLoginedUser(activity, getLoginType() != LoginTypeGuest, listener);
    }

    /**
     * Signs in again with the sign-in the server refused as a user already in use; a guest
     * (withoutCurrentUser false) hands its own npsn on, as a guest's sign-in does.
     */
    public void resolveAlreadyLoginedUser(Activity activity, boolean withoutCurrentUser, NPListener listener) {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        Map<String, Object> loginInfo = session.getTempUserLoginInfo();
        if (loginInfo == null) {
            listener.onResult(new NXToyLoginResult(NXToyErrorCode.NOT_FOUND_LOGIN_INFO.getCode(), "No sign-in to resolve: no user in use tried to sign in."));
            return;
        }
        // With withoutCurrentUser true the npsn is "0"; with false the session's npsn is sent,
        // e.g. "12345".
        String npsn = withoutCurrentUser ? "0" : String.valueOf(session.getNpsn());
        // No business token is kept in the map, so none is sent again.
        signIn(activity, npsn, (String) loginInfo.get("id"), (String) loginInfo.get("pw"), ((Number) loginInfo.get("loginType")).intValue(),
                (String) loginInfo.get("email"), null, listener);
    }

    /**
     * Signs out of the current user's provider, then signs in with the given type.
     */
    public void changeAccount(final Activity activity, final int loginType, final NPListener listener) {
        // When there is no provider for the current type, as with no user signed in, the call goes
        // straight to login.
        NPAuthPlugin current = NXPProviderManager.getInstance().getProvider(getLoginType());
        if (current == null) {
            login(activity, loginType, listener);
            return;
        }
        // Login follows whatever the provider's logout answers.
        current.logout(applicationContext, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle bundle) {
                login(activity, loginType, listener);
            }
        });
    }

    public void logout(final NPListener listener) {
        // The provider is looked up before the session is removed, because it is found by the
        // session's login type.
        NPAuthPlugin current = NXPProviderManager.getInstance().getProvider(getLoginType());
        NXToySessionManager.getInstance().removeSession();
        final NXToyResult result = new NXToyResult(0, "", "", NXToyRequestTag.Logout.getValue());
        if (current == null) {
            listener.onResult(result);
            return;
        }
        current.logout(applicationContext, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle bundle) {
                // The session is already gone by now. A provider error is still reported, with the
                // Logout tag.
                listener.onResult(errorCode == 0 ? result : new NXToyResult(errorCode, errorText, "", NXToyRequestTag.Logout.getValue()));
            }
        });
    }

    public void getUserInfo(final NPListener listener) {
        // Answered at once with no request when no member is signed in.
        if (!isSignedIn()) {
            listener.onResult(notSignedIn(NXToyRequestTag.GetUserInfo));
            return;
        }
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetUserInfoRequest(null), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Retagged so the game can match the answer to this call.
                result.requestTag = NXToyRequestTag.GetUserInfo.getValue();
                listener.onResult(result);
            }
        });
    }

    /**
     * The account menu (change, link and move the account).
     */
    public void showAccountMenu(Activity activity, final NPListener listener) {
        NXPAccountMenuDialog.newInstance(activity, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // The menu's results are retagged as ShowAccountMenu whichever screen inside it
                // answered.
                result.requestTag = NXToyRequestTag.ShowAccountMenu.getValue();
                listener.onResult(result);
            }
        }).showDialog(activity, NXPAccountMenuDialog.TAG);
    }

    // endregion

    // region terms, policies, push, permissions, lifecycle

    /**
     * The policies of the given type ("terms" or "purchase") for the signed-in user.
     */
    public void getPolicy(String type, NPListener listener) {
        // Passes the application context to the policy manager. The other policy methods here pass
        // their arguments unchanged.
        NXPPolicyManager.getInstance().getPolicyListV1(applicationContext, type, listener);
    }

    public void validatePolicy(int code, Map<String, Object> data, NPListener listener) {
        NXPPolicyManager.getInstance().validatePolicy(code, data, listener);
    }

    public void getPushPolicy(NPListener listener) {
        NXPPolicyManager.getInstance().getPushPolicy(applicationContext, listener);
    }

    public void setPushPolicy(NXPPushPolicies policies, NPListener listener) {
        NXPPolicyManager.getInstance().setPushPolicy(applicationContext, policies, listener);
    }

    public void setPushPolicy(int agreeStatus, NPListener listener) {
        NXPPolicyManager.getInstance().setPushPolicy(applicationContext, agreeStatus, listener);
    }

    /**
     * True for the errors after which the user's npToken can't be used any more and the user must
     * sign in again.
     */
    public boolean isAuthCrashError(int errorCode) {
        // enterToy drops the stored session when its token check answers one of these codes.
        return errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()
                || errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()
                || errorCode == NXToyErrorCode.TOYSERVER_EXTERNAL_TOKEN_EXPIRED.getCode();
    }

    public void setupSecondPassword(Activity activity, NPListener listener) {
        NXPSecondPasswordManager.getInstance().setupSecondPassword(activity, listener);
    }

    public void verifySecondPassword(Activity activity, NPListener listener) {
        NXPSecondPasswordManager.getInstance().verifySecondPassword(activity, listener);
    }

    public void showTermsOfAgree(Activity activity, NPListener listener) {
        NXPTermsManager.getInstance().showTermsOfAgree(activity, listener);
    }

    public void showPolicySettings(Activity activity, NPListener listener) {
        NXPPolicyManager.getInstance().showPolicySettings(activity, listener);
    }

    public void getSmsEnabled(Activity activity, NPListener listener) {
        NXPPolicyManager.getInstance().getSmsEnabled(activity, listener);
    }

    public void getPhoneNumberPolicy(Activity activity, String phoneNumber, NPListener listener) {
        NXPPolicyManager.getInstance().getPhoneNumberPolicy(activity, phoneNumber, listener);
    }

    public void getEmailPolicy(NPListener listener) {
        NXPPolicyManager.getInstance().getEmailPolicy(listener);
    }

    public void showFundsSettlement(Activity activity, String itemName, String itemPrice, NPListener listener) {
        NXPPolicyManager.getInstance().showFundsSettlement(activity, itemName, itemPrice, listener);
    }

    /**
     * Gets the device's push token for the sender id and keeps it (OnGCMResult gives the code).
     */
    public void gcmInit(Activity activity, String senderID, NPGCMListener listener) {
        // The token kept here is what registerPush and unregisterPush read back through
        // getRegistrationId.
        NPGcmUtil.gcmInit(activity, senderID, listener);
    }

    /**
     * Hands the device's kept push token to the push service; the listener gets the server's
     * answer, with the token when it was registered.
     */
    public void registerPush(final NPListener listener) {
        final String pushKey = NPGcmUtil.getRegistrationId(applicationContext);
        // With no stored token, the call answers INVALID_ARGS without sending a request.
        if (NXStringUtil.isNull(pushKey)) {
            NXToyRegisterPushResult result = new NXToyRegisterPushResult(NXToyErrorCode.INVALID_ARGS.getCode(), "No push token on this device: call gcmInit first.");
            result.requestTag = NXToyRequestTag.RegisterPush.getValue();
            listener.onResult(result);
            return;
        }
        NXPPush.registerPush(applicationContext, pushKey, new NPListener() {
            @Override
            public void onResult(NXToyResult answer) {
                // A new result copies the code, text and detail, and is tagged RegisterPush.
                // pushKey is filled in only on success.
                NXToyRegisterPushResult result = new NXToyRegisterPushResult(answer.errorCode, answer.errorText, answer.errorDetail);
                result.requestTag = NXToyRequestTag.RegisterPush.getValue();
                if (answer.errorCode == 0) {
                    result.result.pushKey = pushKey;
                }
                listener.onResult(result);
            }
        });
    }

    /**
     * Removes the device's push token on the push version in use: version 2 registers an empty
     * token in its place.
     */
    public void unregisterPush(final NPListener listener) {
        // Shared by both push versions: a success also clears the stored token, and every answer
        // is tagged UnregisterPush.
        final NPListener unregistered = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (result.errorCode == 0) {
                    NPGcmUtil.clearRegistrationId(applicationContext);
                }
                result.requestTag = NXToyRequestTag.UnregisterPush.getValue();
                listener.onResult(result);
            }
        };
        // Version 2 registers an empty token instead of posting an unregister request.
        if (NXPPush.getPushServiceVersion() == NXPPush.VERSION2) {
            NXPPush.registerPush(applicationContext, "", unregistered);
            return;
        }
        // Version 1 posts the stored token to be unregistered.
        NXToyRequestPostman.getInstance().postRequest(new NXToyUnregisterPushRequest(NPGcmUtil.getRegistrationId(applicationContext)), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                unregistered.onResult(result);
            }
        });
    }

    public void dispatchLocalPush(Activity activity, NPNotificationData data) {
        // The activity serves as the context for the alarm or for the immediate delivery.
        NPLocalPushManager.dispatch(activity, data);
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode, String rationale, final NPRuntimePermissionListener listener) {
        // The method reference adapts the game's NPRuntimePermissionListener to the manager's
        // listener type and passes the same three values through.
        NXRuntimePermissionManager.getInstance().requestPermissions(activity, permissions, requestCode, rationale, listener::onResult);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The game must forward the activity's permission results here, or a listener kept for the
        // request code is never answered.
        NXRuntimePermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onNewIntent(Intent intent) {
        NXPPush.onNewIntent(intent);
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        NXPActivityLifecycleCallbackManager.getInstance().registerToApplication(activity.getApplication());
    }

    /**
     * Hands the result to the screens that started an activity (sign-in, web upload) and to the
     * store's purchase screen.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, NPListener loginListener) {
        // Screens waiting on a result get it first. The store gets it only once it is initialized.
        NPActivityResultManager.getInstance().onActivityResult(requestCode, resultCode, data);
        if (NexonStore.isInitialized()) {
            NexonStore.handleActivityResult(requestCode, resultCode, data);
        }
    }

    // endregion

    // region screens

    public void showNotice(Activity activity) {
        // Shows the notice without a close listener.
        NXBoardManager.getInstance(activity).showNotice(activity, null);
    }

    public void showNotice(Activity activity, NPCloseListener listener) {
        NXBoardManager.getInstance(activity).showNotice(activity, listener);
    }

    public void showFAQ(Activity activity) {
        NXBoardManager.getInstance(activity).showFAQ(activity);
    }

    public void showForum(Activity activity, int forumId) {
        NXBoardManager.getInstance(activity).showForum(activity, forumId);
    }

    public void showToday(Activity activity, int groupCode) {
        NXBoardManager.getInstance(activity).showToday(activity, groupCode);
    }

    public void showWeb(Activity activity, String title, String url) {
        NXBoardManager.getInstance(activity).showWeb(activity, title, url);
    }

    public void showHelpCenter(Activity activity, Map<String, Object> metaData) {
        NXBoardManager.getInstance(activity).showHelpCenter(activity, metaData);
    }

    public void showHelpCenter(Activity activity, String metaData) {
        NXBoardManager.getInstance(activity).showHelpCenter(activity, metaData);
    }

    /**
     * Opens the same help center screen as showHelpCenter with a map.
     */
    public void showCustomerService(Activity activity, Map<String, Object> metaData) {
        NXBoardManager.getInstance(activity).showHelpCenter(activity, metaData);
    }

    /**
     * The plate of the group: from the base plates enterToy kept for the locale, else from the
     * server. A server error goes to the listener.
     */
    public void showPlate(final Activity activity, final int group, final Map<String, Object> params, final NPPlateListener listener) {
        // Reads the plates enterToy stored for the locale in use at this call.
        String basePlates = NXToyCommonPreferenceController.getInstance().getBasePlate(getLocale().getLocaleCode());
        if (NXStringUtil.isNotNull(basePlates)) {
            // The TypeToken keeps the list's element type for the JSON parser.
            List<NXToyBasePlate> plates = NXJsonUtil.fromObject(basePlates, new TypeToken<ArrayList<NXToyBasePlate>>() {
            }.getType());
            // The first stored plate of the group is shown. With no match, or nothing stored, the
            // plate is fetched from the server.
            for (NXToyBasePlate plate : plates) {
                if (plate.group == group) {
                    showPlateDialog(activity, plate, params, listener);
                    return;
                }
            }
        }
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetPlateRequest(group), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode != 0) {
                    // With no listener, a server error is dropped and no plate is shown.
                    if (listener != null) {
                        result.requestTag = NXToyRequestTag.GetPlateInfo.getValue();
                        listener.onActionPerformedResult(result);
                    }
                    return;
                }
                NXToyPlateInfoResult.ResultSet plateInfo = ((NXToyPlateInfoResult) result).result;
                // The server's title and items are wrapped in a base plate, so both sources open
                // the same dialog.
                NXToyBasePlate plate = new NXToyBasePlate();
                plate.group = group;
                plate.title = plateInfo.title;
                plate.items = plateInfo.items;
                showPlateDialog(activity, plate, params, listener);
            }
        });
    }

    private static void showPlateDialog(Activity activity, NXToyBasePlate plate, Map<String, Object> params, NPPlateListener listener) {
        // The dialog gets the plate and the params as JSON text.
        NXPBasePlateDialog dialog = NXPBasePlateDialog.newInstance(activity, NXJsonUtil.toJsonString(plate), NXJsonUtil.toJsonString(params));
        dialog.setPlateListener(listener);
        dialog.showDialog(activity, NXPBasePlateDialog.TAG);
    }

    public void showTermsList(final Activity activity, final String title) {
        // Asks for the "baseplate" terms list. An error shows an alert, and nothing is reported
        // back to the caller.
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetTermsListRequest("baseplate"), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode != 0) {
                    showError(activity, result);
                    return;
                }
                NPTermsListDialog dialog = NPTermsListDialog.newInstance(activity, title);
                dialog.setTermsList(((NXToyTermsListResult) result).result.terms);
                dialog.showDialog(activity, NPTermsListDialog.TAG);
            }
        });
    }

    /**
     * The signed-in user's account; before login an alert tells why, as showTermsList tells its
     * errors.
     */
    public void showMyAccount(Activity activity, String title) {
        // Before login, an alert shows the not-signed-in text instead of the screen.
        if (!isSignedIn()) {
            showError(activity, notSignedIn(NXToyRequestTag.GetUserInfo));
            return;
        }
        // The dialog gets the current login type.
        NPUserInfoDialog.newInstance(activity, title, getLoginType()).showDialog(activity, NPUserInfoDialog.TAG);
    }

    public void showGameInfo(final Activity activity) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetGameInfoRequest(), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode != 0) {
                    showError(activity, result);
                    return;
                }
                // The game info result is handed to the dialog as JSON text.
                String gameInfo = NXJsonUtil.toJsonString(((NXToyGameInfoResult) result).result);
                NPGameInfoDialog.newInstance(activity, gameInfo).showDialog(activity, NPGameInfoDialog.TAG);
            }
        });
    }

    /**
     * Shows a new migration code for the signed-in user, or why there is none; the listener gets
     * the result when the screen is closed.
     */
    public void showDataBackup(final Activity activity, final String title, final NPListener listener) {
        if (!isSignedIn()) {
            // When not signed in, the screen shows the not-signed-in text, and the listener gets
            // that result, tagged CreateMGToken, when the screen is closed.
            NPDataBackupDialog dialog = NPDataBackupDialog.newInstanceForDescription(activity, title, notSignedIn(NXToyRequestTag.CreateMGToken).errorText);
            dialog.setResultInfo(listener, notSignedIn(NXToyRequestTag.CreateMGToken));
            dialog.showDialog(activity, NPDataBackupDialog.TAG);
            return;
        }
        NXToyRequestPostman.getInstance().postRequest(new NXToyCreateMGTokenRequest(), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                result.requestTag = NXToyRequestTag.CreateMGToken.getValue();
                // Success shows the new mgToken; a failure shows the server's errorText. Either
                // way the listener gets the tagged result when the screen is closed.
                NPDataBackupDialog dialog = result.errorCode == 0
                        ? NPDataBackupDialog.newInstance(activity, title, ((NXToyCreateMGTokenResult) result).result.mgToken)
                        : NPDataBackupDialog.newInstanceForDescription(activity, title, result.errorText);
                dialog.setResultInfo(listener, result);
                dialog.showDialog(activity, NPDataBackupDialog.TAG);
            }
        });
    }

    public void showDataRestore(Activity activity, String title, NPListener listener) {
        NPDataRestoreDialog dialog = NPDataRestoreDialog.newInstance(activity, title);
        dialog.setResultListener(listener);
        dialog.showDialog(activity, NPDataRestoreDialog.TAG);
    }

    public void showEndingBanner(Activity activity, NPEndingBannerListener listener) {
        NXBannerManager.getInstance(activity).showEndingBanner(activity, listener);
    }

    public void showBanner(Activity activity, int groupCode, NPBannerListener listener) {
        NXBannerManager.getInstance(activity).showBanner(activity, groupCode, listener);
    }

    public void getBanners(int groupCode, NPListener listener) {
        NXBannerManager.getInstance(applicationContext).getBanners(groupCode, listener);
    }

    // endregion

    // region billing

    /**
     * Buys the product for the signed-in user; the listener gets the transaction as it ended.
     */
    public void billingPayment(NXPPaymentInfo paymentInfo, Activity activity, final NPListener listener) {
        // When not signed in, the answer is NOT_FOUND_LOGIN_INFO with the shared not-signed-in
        // text, tagged BillingPayment.
        if (!isSignedIn()) {
            NXToyBillingResult result = new NXToyBillingResult(NXToyErrorCode.NOT_FOUND_LOGIN_INFO.getCode(), notSignedIn(NXToyRequestTag.Login).errorText);
            result.requestTag = NXToyRequestTag.BillingPayment.getValue();
            listener.onResult(result);
            return;
        }
        // A null paymentInfo answers INVALID_ARGS before the store is asked.
        if (paymentInfo == null) {
            NXToyBillingResult result = new NXToyBillingResult(NXToyErrorCode.INVALID_ARGS.getCode(), "The payment info could not be read.");
            result.requestTag = NXToyRequestTag.BillingPayment.getValue();
            listener.onResult(result);
            return;
        }
        // The member's npsn, as text, is the user id the payment is made for.
        String userId = String.valueOf(NXToySessionManager.getInstance().getSession().getNpsn());
        Billing.requestPayment(paymentInfo.createPaymentInfo(userId), activity, new Billing.RequestPaymentCallback() {
            @Override
            public void onRequestPaymentCompleted(Transaction transaction) {
                // A transaction without an error keeps the result made with no arguments. With an
                // error, the store's code, message and description replace it.
                NXToyBillingResult result = new NXToyBillingResult();
                if (transaction.getError() != null) {
                    result = new NXToyBillingResult(transaction.getError().getCode(), transaction.getError().getMessage(), transaction.getError().getDescription());
                }
                result.requestTag = NXToyRequestTag.BillingPayment.getValue();
                // The one transaction is listed even when the store reported an error.
                result.result.billingTransactions = new ArrayList<>();
                result.result.billingTransactions.add(billingTransaction(transaction));
                listener.onResult(result);
            }
        });
    }

    /**
     * The signed-in user's purchases that the store finishes or has delivered, each as
     * billingPayment answers its transaction.
     */
    public void billingRestore(final NPListener listener) {
        if (!isSignedIn()) {
            listener.onResult(notSignedIn(NXToyRequestTag.BillingRestore));
            return;
        }
        // Restores by the same npsn text that billingPayment pays with.
        Billing.restore(String.valueOf(NXToySessionManager.getInstance().getSession().getNpsn()), new Billing.RestoreCallback() {
            @Override
            public void onRestored(List<Transaction> transactionList) {
                NXToyBillingResult result = new NXToyBillingResult();
                result.requestTag = NXToyRequestTag.BillingRestore.getValue();
                result.result.billingTransactions = new ArrayList<>();
                // Each transaction is converted the same way billingPayment converts its one.
                for (Transaction transaction : transactionList) {
                    result.result.billingTransactions.add(billingTransaction(transaction));
                }
                listener.onResult(result);
            }
        });
    }

    private static NXToyBillingTransaction billingTransaction(Transaction transaction) {
        NXToyBillingTransaction billingTransaction = new NXToyBillingTransaction();
        // The state is matched by numeric value between the store's state and
        // NXToyBillingTransaction.State.
        billingTransaction.state = NXToyBillingTransaction.State.getStateFromValue(transaction.getState().getValue());
        billingTransaction.productId = transaction.getProductId();
        billingTransaction.stampId = transaction.getStampId();
        billingTransaction.stampToken = transaction.getStampToken();
        billingTransaction.servicePayload = transaction.getServicePayloadString();
        // Error fields are copied only when the store reported an error.
        if (transaction.getError() != null) {
            billingTransaction.error.code = transaction.getError().getCode();
            billingTransaction.error.message = transaction.getError().getMessage();
            billingTransaction.error.description = transaction.getError().getDescription();
        }
        return billingTransaction;
    }

    public void billingRequestProducts(List<String> productIds, final NPListener listener) {
        Billing.requestProducts(productIds, new Billing.RequestProductsCallback() {
            @Override
            public void onRequestProductsCompleted(List<Product> productList, com.callalin.platform.store.billing.Error error) {
                // A store error answers with its code, message and description and no product
                // list.
                if (error != null) {
                    listener.onResult(new NXToyRequestProductsResult(error.getCode(), error.getMessage(), error.getDescription(), NXToyRequestTag.BillingRequestProduct.getValue()));
                    return;
                }
                NXToyRequestProductsResult result = new NXToyRequestProductsResult();
                result.requestTag = NXToyRequestTag.BillingRequestProduct.getValue();
                result.result.products = new ArrayList<>();
                for (Product product : productList) {
                    NXToyBillingProduct billingProduct = new NXToyBillingProduct();
                    billingProduct.localizedTitle = product.getTitle();
                    billingProduct.localizedDescription = product.getDescription();
                    billingProduct.localizedPrice = product.getPrice();
                    billingProduct.priceAmountMicros = product.getPriceAmountMicros();
                    billingProduct.priceCurrencyCode = product.getPriceCurrencyCode();
                    billingProduct.productId = product.getProductId();
                    billingProduct.type = product.getType();
                    // valid is stored as 1 for a valid product and 0 otherwise.
                    billingProduct.valid = product.isValid() ? 1 : 0;
                    // The store's JSON for the product is kept as text beside the parsed fields.
                    billingProduct.skuDetailJsonStr = product.getJsonString();
                    result.result.products.add(billingProduct);
                }
                listener.onResult(result);
            }
        });
    }

    // endregion

    // region facebook, social, game center, logs

    public void fbLogPurchase(Double purchaseAmount, String currency, String jsonParams) {
        // This and the other fb methods pass their arguments unchanged to the SNS manager.
        NXPSNSManager.getInstance().fbLogPurchase(purchaseAmount, currency, jsonParams);
    }

    public void fbLogEvent(String eventName) {
        NXPSNSManager.getInstance().fbLogEvent(eventName);
    }

    public void fbLogEvent(String eventName, String jsonParams) {
        NXPSNSManager.getInstance().fbLogEvent(eventName, jsonParams);
    }

    public void fbLogEvent(String eventName, double valueToSum) {
        NXPSNSManager.getInstance().fbLogEvent(eventName, valueToSum);
    }

    public void fbLogEvent(String eventName, double valueToSum, String jsonParams) {
        NXPSNSManager.getInstance().fbLogEvent(eventName, valueToSum, jsonParams);
    }

    public void fbActivateApp() {
        NXPSNSManager.getInstance().fbActivateApp();
    }

    public void fbDeactivateApp() {
        NXPSNSManager.getInstance().fbDeactivateApp();
    }

    public void fbFetchDeferredAppLink(Activity activity, NPListener listener) {
        NXPSNSManager.getInstance().fbFetchDeferredAppLink(activity, listener);
    }

    public void fbAddPermission(Activity activity, List<String> permissions, int permissionType, NPListener listener) {
        NXPSNSManager.getInstance().fbAddPermission(activity, permissions, permissionType, listener);
    }

    public void fbShare(Activity activity, String title, String description, String contentUrl, String imageUrl, NPListener listener) {
        NXPSNSManager.getInstance().fbShare(activity, title, description, contentUrl, imageUrl, listener);
    }

    public void fbSetIsDebugEnabled(boolean isDebugEnabled) {
        NXPSNSManager.getInstance().fbSetIsDebugEnabled(isDebugEnabled);
    }

    public void connectToNpsn(Activity activity, int snsType, NPListener listener) {
        NXPSNSManager.getInstance().connectToNpsn(activity, snsType, listener);
    }

    public void disconnectFromNpsn(Activity activity, int snsType, NPListener listener) {
        NXPSNSManager.getInstance().disconnectFromNpsn(activity, snsType, listener);
    }

    public void disconnectAll() {
        // Passes the application context, so no activity is needed.
        NXPSNSManager.getInstance().disconnectAll(applicationContext);
    }

    public void getTokenList(Activity activity, NPListener listener) {
        NXPSNSManager.getInstance().getTokenList(activity, listener);
    }

    public void queryAllConnectionStatus(Activity activity, NPListener listener) {
        NXPSNSManager.getInstance().queryAllConnectionStatus(activity, listener);
    }

    /**
     * The linked SNS account's profile (getUserInfo answers the signed-in member's).
     */
    public void snsGetUserInfo(int snsType, Activity activity, NPListener listener) {
        NXPSNSManager.getInstance().getUserInfo(snsType, activity, listener);
    }

    public void getFriends(Activity activity, int snsType, int nextPage, String filterType, NPListener listener) {
        NXPSNSManager.getInstance().getFriends(activity, snsType, nextPage, filterType, listener);
    }

    /**
     * All friends on the SNS the member signed in with, split into friends and invites.
     */
    public void getFriends(Activity activity, String filterType, NPListener listener) {
        NXPSNSManager.getInstance().getFriends(activity, filterType, listener);
    }

    public void invite(Activity activity, int snsType, List<String> ids, String message, String url, NPListener listener) {
        NXPSNSManager.getInstance().invite(activity, snsType, ids, message, url, listener);
    }

    public void fbGetFriends(Activity activity, int nextPage, NPListener listener) {
        NXPSNSManager.getInstance().fbGetFriends(activity, nextPage, listener);
    }

    public void connect(Activity activity, NPListener listener) {
        // The game-center methods from here on pass their arguments unchanged to the game-center
        // manager. The Immediate forms take a listener; the others do not.
        NXPGameCenterManager.getInstance().connect(activity, listener);
    }

    public void disconnect(NPListener listener) {
        NXPGameCenterManager.getInstance().disconnect(listener);
    }

    public void showAchievement(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().showAchievement(activity, listener);
    }

    public void unlockAchievement(Activity activity, String achievementID) {
        NXPGameCenterManager.getInstance().unlockAchievement(activity, achievementID);
    }

    public void unlockAchievementImmediate(Activity activity, String achievementID, NPListener listener) {
        NXPGameCenterManager.getInstance().unlockAchievementImmediate(activity, achievementID, listener);
    }

    public void incrementAchievement(Activity activity, String achievementID, int incrValue) {
        NXPGameCenterManager.getInstance().incrementAchievement(activity, achievementID, incrValue);
    }

    public void incrementAchievementImmediate(Activity activity, String achievementID, int incrValue, NPListener listener) {
        NXPGameCenterManager.getInstance().incrementAchievementImmediate(activity, achievementID, incrValue, listener);
    }

    public void setStepsAchievement(Activity activity, String achievementID, int steps) {
        NXPGameCenterManager.getInstance().setStepsAchievement(activity, achievementID, steps);
    }

    public void setStepsAchievementImmediate(Activity activity, String achievementID, int steps, NPListener listener) {
        NXPGameCenterManager.getInstance().setStepsAchievementImmediate(activity, achievementID, steps, listener);
    }

    public void loadAchievementData(Activity activity, boolean forceReload, NPListener listener) {
        NXPGameCenterManager.getInstance().loadAchievementData(activity, forceReload, listener);
    }

    public void showAllLeaderBoard(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().showAllLeaderBoard(activity, listener);
    }

    public void showLeaderBoard(Activity activity, String leaderboardID, NPListener listener) {
        NXPGameCenterManager.getInstance().showLeaderBoard(activity, leaderboardID, listener);
    }

    public void submitScore(Activity activity, String leaderboardID, long score) {
        NXPGameCenterManager.getInstance().submitScore(activity, leaderboardID, score);
    }

    public void submitScoreImmediate(Activity activity, String leaderboardID, long score, NPListener listener) {
        NXPGameCenterManager.getInstance().submitScoreImmediate(activity, leaderboardID, score, listener);
    }

    public void getPlayerStats(boolean forceReload, NPListener listener) {
        NXPGameCenterManager.getInstance().getPlayerStats(forceReload, listener);
    }

    public void loadCurrentPlayerLeaderboardScore(Activity activity, String leaderboardID, int span, int scope, NPListener listener) {
        NXPGameCenterManager.getInstance().loadCurrentPlayerLeaderboardScore(activity, leaderboardID, span, scope, listener);
    }

    public void screenCapture(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().screenCapture(activity, listener);
    }

    /**
     * Signs out of the game center (logout signs the member out).
     */
    public void logoutGamePlatform(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().logout(activity, listener);
    }

    public void sendFunnel(Activity activity, String funnelName, String funnelInfo) {
        // The log methods pass their arguments unchanged to the log singleton.
        NexonLog.getInstance().sendFunnel(activity, funnelName, funnelInfo);
    }

    public void sendNXLog(Activity activity, String type, String logData) {
        NexonLog.getInstance().sendNXLog(activity, type, logData);
    }

    public void setToyAdditionalFields(Map<String, Object> additionalFields) {
        NexonLog.getInstance().setToyAdditionalFields(additionalFields);
    }

    // endregion
}
