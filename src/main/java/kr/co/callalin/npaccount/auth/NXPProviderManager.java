/*
 * Finds which login SDKs are present at run time and builds one NPAuthPlugin for each, keeping
 * them in named fields and in a map keyed by NXToyLoginType values. The single shared instance is
 * filled only after initialize has run its InitializationTask on the UI thread. Until then every
 * getter returns null and getAllSNSList returns an empty list. Each optional SDK is probed with
 * Class.forName inside its own try block, so a missing library only logs and skips that plugin.
 * The last three plugins are created without a probe.
 */
package kr.co.callalin.npaccount.auth;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyLoginType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.daum.NPDaum;
import kr.co.callalin.android.sns.email.NPEmail;
import kr.co.callalin.android.sns.facebook.NPFacebook;
import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.android.sns.naver.NPNaverChannel;
import kr.co.callalin.android.sns.nxcom.NPNexonCom;
import kr.co.callalin.android.sns.nxnet.NPNexonNet;
import kr.co.callalin.android.sns.twitter.NPTwitter;

public class NXPProviderManager {
    /**
     * Set only when the matching SDK probe and plugin constructor both succeed; otherwise it stays
     * null.
     */
    private NPFacebook facebookProvider;
    private NPTwitter twitterProvider;
    private NPGoogleGame googleGameProvider;

    /**
     * Keys are NXToyLoginType getValue() integers. One plugin may sit under several keys, as the
     * naver plugin does, and a second initialize replaces earlier entries with new instances.
     */
    private Map<Integer, NPAuthPlugin> providerMap = new HashMap<>();

    /**
     * Holder idiom: the JVM creates the instance the first time Singleton is loaded, so concurrent
     * first calls still share one object without explicit locking.
     */
    public static NXPProviderManager getInstance() {
        return NXPProviderManager.Singleton.instance;
    }

    private static class Singleton {
        private static final NXPProviderManager instance = new NXPProviderManager();
    }

    /**
     * runOnUiThread runs the task at once when called on the UI thread and otherwise queues it, so
     * from another thread this can return before any plugin is registered.
     */
    public void initialize(@NonNull Activity activity) {
        activity.runOnUiThread(new NXPProviderManager.InitializationTask(activity));
    }

    @Nullable
    public NPFacebook getFacebookProvider() {
        return facebookProvider;
    }

    @Nullable
    public NPTwitter getTwitterProvider() {
        return twitterProvider;
    }

    @NonNull
    public List<NPAuthPlugin> getAllSNSList() {
        List<NPAuthPlugin> snsList = new ArrayList<>();
        if (facebookProvider != null) {
            snsList.add(facebookProvider);
        }

        if (twitterProvider != null) {
            snsList.add(twitterProvider);
        }
        return snsList;
    }

    @Nullable
    public NPGoogleGame getGoogleGameProvider() {
        return googleGameProvider;
    }

    @Nullable
    public NPAuthPlugin getProvider(int loginType) {
        return providerMap.get(loginType);
    }

    /**
     * Inner class so it can write the outer manager's fields and map; it keeps the Activity only
     * until run finishes.
     */
    private class InitializationTask implements Runnable {
        private Activity activity;

        public InitializationTask(@NonNull Activity activity) {
            this.activity = activity;
        }

        public void run() {
            try {

                // A missing class makes Class.forName throw ClassNotFoundException, which the
                // catch below turns into a debug log; the same catch also absorbs exceptions
                // thrown by the plugin constructor.
                Class.forName("com.facebook.FacebookSdk");
                NXPProviderManager.this.facebookProvider = new NPFacebook(this.activity);
                providerMap.put(NXToyLoginType.LoginTypeFaceBook.getValue(), NXPProviderManager.this.facebookProvider);

            } catch (Exception e) {
                NXLog.debug("facebook sdk not found :" + e);
            }

            try {

                Class.forName("twitter4j.Twitter");
                NXPProviderManager.this.twitterProvider = new NPTwitter(this.activity);
                providerMap.put(NXToyLoginType.LoginTypeTwitter.getValue(), NXPProviderManager.this.twitterProvider);

            } catch (Exception e) {
                NXLog.debug("twitter sdk not found :" + e);
            }

            try {

                Class.forName("com.google.android.gms.common.api.GoogleApiClient");
                NXPProviderManager.this.googleGameProvider = new NPGoogleGame(this.activity);
                providerMap.put(NXToyLoginType.LoginTypeGameCenter.getValue(), NXPProviderManager.this.googleGameProvider);

            } catch (Exception e) {
                NXLog.debug("GoogleApiClient not found :" + e);
            }

            try {

                // Probes the same class as the block above but in its own try, so a failure
                // building one Google plugin does not stop the other.
                Class.forName("com.google.android.gms.common.api.GoogleApiClient");
                NPAuthPlugin googleSignInProvider = new NPGoogleSignIn(this.activity);
                providerMap.put(NXToyLoginType.LoginTypeGoogle.getValue(), googleSignInProvider);

            } catch (Exception e) {
                NXLog.debug("GoogleApiClient not found :" + e);
            }

            try {
                Class.forName("com.nhn.android.naverlogin.OAuthLogin");
                NPAuthPlugin naverChannelProvider = new NPNaverChannel(this.activity);
                providerMap.put(NXToyLoginType.LoginTypeNaverChannel.getValue(), naverChannelProvider);
                // The same instance is stored under two login types, so both lookups return one
                // shared plugin.
                providerMap.put(NXToyLoginType.LoginTypeNaver.getValue(), naverChannelProvider);

            } catch (Exception e) {
                NXLog.debug("naver sdk not found :" + e);
            }

            try {
                Class.forName("net.daum.mf.oauth.impl.OAuthUtils");
                NPAuthPlugin daumChannelProvider = new NPDaum(this.activity);
                providerMap.put(NXToyLoginType.LoginTypeDaumChannel.getValue(), daumChannelProvider);
            } catch (Exception e) {
                NXLog.debug("daum sdk not found :" + e);
            }

            try {
                Class<?> vkontakteClass = Class.forName("com.callalin.platform.auth.NXPVKontakte");
                // Created by reflection through a constructor taking a Context, with the Activity
                // passed as that Context; a missing class, missing constructor or constructor
                // failure all end in the catch below.
                NPAuthPlugin vkontakteSignInProvider = (NPAuthPlugin) vkontakteClass.getDeclaredConstructor(Context.class).newInstance(this.activity);
                providerMap.put(NXToyLoginType.LoginTypeVKontakte.getValue(), vkontakteSignInProvider);

            } catch (Exception e) {
                NXLog.debug("VKontakte sdk not found :" + e);
            }

            // These three plugins need no probe and are always attempted; an exception here leaves
            // run early, skipping the remaining registrations and the reset below.
            NPAuthPlugin nexonComProvider = new NPNexonCom(this.activity);
            providerMap.put(NXToyLoginType.LoginTypeNXCom.getValue(), nexonComProvider);

            NPAuthPlugin emailProvider = new NPEmail(this.activity);
            providerMap.put(NXToyLoginType.LoginTypeEmail.getValue(), emailProvider);

            NPAuthPlugin nexonNetProvider = new NPNexonNet(this.activity);
            providerMap.put(NXToyLoginType.LoginTypeNXNet.getValue(), nexonNetProvider);

            // Drops the Activity reference once the plugins hold what they need, so this task no
            // longer keeps the Activity reachable.
            this.activity = null;
        }
    }

}
