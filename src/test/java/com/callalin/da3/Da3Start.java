package com.callalin.da3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.alnolin.android.sdk.legal.Language;
import com.alnolin.android.sdk.legal.LegalPresenter;
import com.alnolin.android.sdk.legoid.Interfaces.IRegister;
import com.alnolin.android.sdk.legoid.Register;
import com.android.vending.billing.InAppBillingStandIn;
import com.appsflyer.AppsFlyerLib;
import com.callalin.mpub.ads.NXAdsUnityPlugin;
import com.callalin.ngsm.Ngsm;
import com.callalin.stubserver.AnalyticsRoutes;
import com.callalin.ngsm.NgsmDetection;
import com.callalin.stubserver.LegoRoutes;
import com.callalin.stubserver.PlateRoutes;
import com.callalin.stubserver.PushRoutes;
import com.callalin.stubserver.SecondPasswordRoutes;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerTestSupport;
import com.callalin.stubserver.StubState;
import com.callalin.stubserver.TwitterRoutes;
import com.evlalio.unity.plugins.SpeechRecognizerManager;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.games.stats.PlayerStatsEntity;
import com.google.android.gms.games.stats.Stats;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.nhn.android.naverlogin.OAuthLogin;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.callalin.android.sns.legoid.NPLegoId;
import kr.co.callalin.npaccount.NPAccountForUnity;
import kr.co.callalin.npaccount.NPAccountForUnityObject;
import kr.co.callalin.npaccount.stats.NPAStatsAppsFlyer;
import kr.co.callalin.npaccount.stats.NPAStatsGoogle;
import kr.co.callalin.npaccount.stats.NPAStatsManager;
import kr.co.callalin.npaccount.stats.NPMapWrapper;

/**
 * The program's start (not part of the test suite): launches Da3Activity as the device would, with
 * the stand-in server on 127.0.0.1:18080, and does the engine's part. The calls in the system
 * property "calls" (separated by ';') run in order and every UnitySendMessage reply is printed:
 * - name [json args]: NPAccountForUnityObject.ExecuteMethod, as the engine's scripts send it;
 * - Class.method [json args]: a call on NXAdsUnityPlugin, SpeechRecognizerManager, Ngsm,
 *   Da3Activity, the NPAccountForUnity bridge, the NPAStats classes or the ID library's Register
 *   (its return value is printed and kept; the last one is passed on where a later call asks for
 *   its type);
 * - type viewId text / press viewId [text | #n] / read viewId [text | #n]: answers the dialog or
 *   screen on top (types into, or sets a number picker, presses a view unless it is disabled, among
 *   views sharing the id the one showing that text or the n-th, or prints the text it shows);
 * - $key in a call: the value of that key in the last reply that carried it ($link: the last mail
 *   link the stand-in server kept; $read: the text last read, $sum: the answer of the sum in it;
 *   $method: what the last Class.method call of that method returned);
 * - permission grant|deny [grant|deny ...]: the user answers the permission prompt, per permission;
 * - open url: opens a link as the user's mail app or browser does (GET);
 * - page form: signs in on the web page on top (posts the form, keeps its cookies);
 * - push json: hands a push message to the app's messaging service; home: the user leaves the game;
 *   tap: taps the last notification (the game comes back with its intent);
 * - referrer text: sends the install-referrer broadcast to the manifest's receivers;
 * - speech result[/result...] or speech error code: the device recognizer's answer while it listens;
 * - abuse code "message" [exit]: the anti-cheat library reports abuse (the game to end with exit);
 * - lego user password [email]: an account in the stand-in ID service;
 * - user memType id password [withdrawing|elsewhere]: makes a member in the stand-in server's state
 *   to sign in with (its withdrawal under way, or signed in on another device);
 * - plate group json: puts a plate (title, items) in the stand-in server's state;
 * - product id priceMicros currency title: puts a product in the Play billing stand-in's catalog;
 * - account google|facebook|naver|twitter ...: puts an account on the device's sign-in stand-in
 *   (Twitter's: on Twitter's stand-in);
 * - banner group json, endbanner json, notice "title" text, faq "title" text, gameinfo json: put
 *   what the screens show in the stand-in server's state (before the first engine call for
 *   endbanner, which the SDK reads when it starts).
 * Between calls the device's clock moves on one second, screens started for a result (Google sign-in
 * and games, Play's purchase screen) end as those apps would end them, with the stand-ins' state,
 * other apps' screens started without a result are printed with their data, and the app's own
 * activities started are launched. What the outside services keep is printed after each call; an
 * exception thrown out of a call is printed and the run goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceRecognizer.class)
public class Da3Start {

    /**
     * The most idle waits after a call, from the system property "wait"; 3000 ms by default.
     */
    private static final long WAIT_MS = Long.getLong("wait", 3000);
    /**
     * The Facebook user of putAccount allows all of these.
     */
    private static final List<String> FACEBOOK_GRANTS = Arrays.asList("public_profile", "email", "user_friends", "publish_actions");
    /**
     * "$" and a name: "$link" gives the key "link"; a "$" followed by a digit is left as written.
     */
    private static final Pattern VALUE = Pattern.compile("\\$([A-Za-z_]\\w*)");

    private ActivityController<Da3Activity> controller;
    private Activity activity;
    private final List<Activity> launched = new ArrayList<>();
    private int notificationsSeen;
    private boolean awayFromGame;
    private NPLegoId legoId;
    private NPAccountForUnityObject engineObject;
    private StubServer server;
    private SpeechRecognizerManager speech;
    private Object lastReturn;
    /**
     * Filled by the reply listener; reads and writes go through synchronized (replies).
     */
    private final List<UnityPlayer.Reply> replies = new ArrayList<>();
    /**
     * Keys of what was noted once: "Class@hash" for fragments, "dialog@hash", "toast@n"; idle
     * stops when the list grows.
     */
    private final List<String> screens = new ArrayList<>();
    /**
     * The last return value of each method name, as text, for $method.
     */
    private final Map<String, String> returned = new HashMap<>();
    /**
     * Per kind, the records printed at the last look, so only changes print.
     */
    private final Map<String, List<String>> recordsSeen = new HashMap<>();
    private ShadowActivity.IntentForResult permissionPrompt;
    private String lastRead;
    private int toastsSeen;
    /**
     * Engine calls get ids "1", "2", ... in order.
     */
    private int callId;
    /**
     * One Google id per e-mail, so the same e-mail given again keeps its id.
     */
    private final Map<String, String> googleIds = new HashMap<>();

    @Test
    public void start() throws Exception {
        server = StubServer.start();
        // A device has an ANDROID_ID (the SDK's uuid2); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // The device has the Play Store's billing service.
        StubServerTestSupport.addBillingService();
        DeviceRecognizer.addRecognitionService();
        // Set before the launch, so replies sent while the game starts are caught too.
        UnityPlayer.setReplyListener(reply -> {
            synchronized (replies) {
                replies.add(reply);
            }
            System.out.println("  reply " + reply);
        });

        // The launcher's intent for the package, so the activity starts as it does from the home
        // screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.callalin.da3");
        controller = Robolectric.buildActivity(Da3Activity.class, launch);
        activity = controller.setup().get();
        System.out.println("started " + activity.getClass().getName());

        // An empty property gives one empty call, which is skipped.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (!call.trim().isEmpty()) {
                // An exception from a reflective call comes wrapped in InvocationTargetException;
                // its cause is what prints.
                try {
                    run(call.trim());
                } catch (Exception e) {
                    // The engine's bridge goes on after a call throws.
                    System.out.println("  thrown " + (e instanceof InvocationTargetException ? e.getCause() : e));
                }
            }
        }
        // The listener is cleared so nothing prints after the run.
        UnityPlayer.setReplyListener(null);
    }

    /**
     * Runs one call of the "calls" property; calls that only change the outside world return
     * without idling.
     */
    private void run(String call) throws Exception {
        // Values are put in before the call prints, so the printed line shows what ran.
        call = withValues(call);
        System.out.println("> " + call);
        // The device's clock moves on between the user's acts (NXClickListener drops a press within
        // 500 ms of the last).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first word is the call's name, all after it its rest, spaces inside included.
        String[] words = call.split("\\s+", 2);
        String name = words[0];
        String rest = words.length > 1 ? words[1].trim() : "";
        if (name.equals("type") || name.equals("press") || name.equals("read")) {
            answerDialog(name, rest);
        } else if (name.equals("user")) {
            String[] user = rest.split("\\s+");
            // memType is a number; a member is neither withdrawing nor elsewhere unless the fourth
            // word says so.
            StubState.User member = server.state().addUser(Integer.parseInt(user[0]), user[1], user[2]);
            String state = user.length > 3 ? user[3] : "";
            member.withdrawing = state.equals("withdrawing");
            member.signedInElsewhere = state.equals("elsewhere");
            System.out.println("  stand-in server: member " + member.userId + " (type " + member.memType + ") made with npsn " + member.npsn);
            return;
        } else if (name.equals("plate")) {
            // Split in two only, so the JSON may hold spaces.
            String[] plate = rest.split("\\s+", 2);
            server.state().area(PlateRoutes.State.class).plates.put(Integer.parseInt(plate[0]), JsonParser.parseString(plate[1]).getAsJsonObject());
            System.out.println("  stand-in server: plate of group " + plate[0] + " kept");
            return;
        } else if (name.equals("product")) {
            // Split in four at most, so the title may hold spaces.
            String[] product = rest.split("\\s+", 4);
            InAppBillingStandIn.addProduct(product[0], "inapp", product[3], product[3], Long.parseLong(product[1]), product[2]);
            System.out.println("  Play billing stand-in: product " + product[0] + " in the catalog");
            return;
        } else if (putOutside(name, rest)) {
            return;
        } else if (name.equals("lego")) {
            String[] account = rest.split("\\s+");
            server.state().area(LegoRoutes.Accounts.class).addAccount(account[0], account[1], account.length > 2 ? account[2] : "");
            System.out.println("  stand-in ID service: account " + account[0] + " made");
            return;
        } else if (name.equals("open")) {
            try {
                System.out.println("  " + StubServerTestSupport.http(rest, null));
            } catch (IOException e) {
                System.out.println("  cannot open " + rest + ": " + e);
            }
            return;
        } else if (name.equals("page")) {
            signInOnPage(rest);
        } else if (name.equals("push")) {
            push(rest);
        } else if (name.equals("home")) {
            leaveGame(true);
            return;
        } else if (name.equals("tap")) {
            tapNotification();
        } else if (name.equals("referrer")) {
            sendInstallReferrer(rest);
        } else if (name.equals("speech")) {
            recognize(rest);
        } else if (name.equals("permission")) {
            answerPermissions(rest.split("\\s+"));
        } else if (name.equals("abuse")) {
            String[] codeAndMessage = rest.split("\\s+", 2);
            // The message is quoted; the word after it, if it is "exit", makes the game end.
            String[] message = quoted(codeAndMessage[1]);
            // report gives false when the anti-cheat is not running, and nothing is reported.
            if (!NgsmDetection.report(Integer.parseInt(codeAndMessage[0]), message[0], message[1].equals("exit"))) {
                System.out.println("  the anti-cheat is not running: Ngsm.ngsmInit first");
            }
        } else if (name.contains(".")) {
            startEngine();
            callStatic(name, rest);
        } else {
            startEngine();
            // A snapshot of the object's public fields, to print those the call changes.
            Object[] before = fields();
            engineObject.ExecuteMethod(activity, name, rest, String.valueOf(++callId));
            printChangedFields(before);
        }
        // Only calls that did not return above wait for the app.
        idle(WAIT_MS);
    }

    /**
     * The engine's first act, before its first call: the account object, which starts the SDK
     * (enterToy then reads what the calls before put in the stand-in server).
     */
    private void startEngine() throws Exception {
        // Made once, at the first engine or Class.method call, so what the calls before put in the
        // server is there when the SDK starts.
        if (engineObject == null) {
            engineObject = new NPAccountForUnityObject(activity);
            idle(WAIT_MS);
        }
    }

    /**
     * The outside world's part: an account on the device's sign-in stand-ins, or the stand-in
     * server's banners, ending banner, notices, FAQs and game info. False for any other call.
     */
    private boolean putOutside(String name, String rest) {
        String[] words = rest.split("\\s+", 2);
        // Looked up before the name is known; only the calls below use it.
        PlateRoutes.State plates = PlateRoutes.state(server);
        if (name.equals("account")) {
            putAccount(words[0], words.length > 1 ? words[1] : "");
        } else if (name.equals("banner")) {
            // banner group json: the group is a number; split in two so the JSON keeps its spaces.
            plates.banners(Integer.parseInt(words[0])).add(JsonParser.parseString(words[1]));
            System.out.println("  stand-in server: banner of group " + words[0] + " kept");
        } else if (name.equals("endbanner")) {
            plates.endBanner = JsonParser.parseString(rest).getAsJsonObject();
            System.out.println("  stand-in server: ending banner kept");
        } else if (name.equals("notice") || name.equals("faq")) {
            // Kept by title, so a notice or FAQ with the same title replaces the earlier one.
            String[] entry = quoted(rest);
            (name.equals("notice") ? plates.notices : plates.faqs).put(entry[0], entry[1]);
            System.out.println("  stand-in server: " + name + " \"" + entry[0] + "\" kept");
        } else if (name.equals("gameinfo")) {
            // Merged into the kept game info; a key given again replaces its value.
            for (Map.Entry<String, JsonElement> field : JsonParser.parseString(rest).getAsJsonObject().entrySet()) {
                plates.gameInfo.add(field.getKey(), field.getValue());
            }
            System.out.println("  stand-in server: game info " + plates.gameInfo);
        } else {
            return false;
        }
        return true;
    }

    /**
     * google email [player stats json] / facebook id "name" [deferred app link] / naver id email
     * "name": the account the service's sign-in gives on this device and what the service keeps
     * for it (a Google e-mail given again keeps its id). The Facebook user allows every permission
     * the game asks for. Facebook's and Twitter's take their friends after "friends", as id "name"
     * (Twitter's id:screenName "name").
     */
    private void putAccount(String service, String rest) {
        // Split at the first " friends ": before it the account, after it the friends.
        String[] withFriends = rest.split("\\s+friends\\s+", 2);
        List<String[]> friends = new ArrayList<>();
        // Each friend is an id and then a name: 1 "Ann Lee" 2 "Bo" gives two friends, 1 Ann Lee
        // and 2 Bo.
        for (String left = withFriends.length > 1 ? withFriends[1] : ""; !left.isEmpty(); ) {
            String[] id = quoted(left), name = quoted(id[1]);
            friends.add(new String[]{id[0], name[0]});
            left = name[1];
        }
        String friendsNote = friends.isEmpty() ? "" : " with " + friends.size() + " friends";
        String[] words = withFriends[0].split("\\s+", 2);
        String more = words.length > 1 ? words[1] : "";
        if (service.equals("google")) {
            // The size is taken before the new e-mail is put in, so the first id is "1" and 20
            // digits ending in 1: 100000000000000000001.
            String id = googleIds.computeIfAbsent(words[0], email -> "1" + String.format("%020d", googleIds.size() + 1));
            // The display name is the part before '@'; an e-mail with no '@' throws here.
            GoogleSignInApi.setSignedInAccount(new GoogleSignInAccount(id, words[0], words[0].substring(0, words[0].indexOf('@')), null, null));
            // No JSON after the e-mail means no player stats.
            Stats.setPlayerStats(id, more.isEmpty() ? null : new Gson().fromJson(more, PlayerStatsEntity.class));
            System.out.println("  device: Google account " + words[0] + " with id " + id + (more.isEmpty() ? "" : " and player stats"));
        } else if (service.equals("facebook")) {
            String[] name = quoted(more);
            List<Profile> appFriends = new ArrayList<>();
            for (String[] friend : friends) {
                appFriends.add(profile(friend[0], friend[1]));
            }
            LoginManager.setSignedInAccount(profile(words[0], name[0]), FACEBOOK_GRANTS, appFriends, new ArrayList<Profile>());
            // What follows the quoted name, if anything, is the deferred app link the game was
            // installed from.
            AppLinkData.setDeferredAppLink(name[1].isEmpty() ? null : Uri.parse(name[1]));
            System.out.println("  device: Facebook account " + words[0] + " (" + name[0] + ")" + (name[1].isEmpty() ? "" : ", installed from " + name[1]) + friendsNote);
        } else if (service.equals("twitter")) {
            // twitter id:screenName password "name": the password is the first word, the quoted
            // name after it.
            String[] passwordAndName = more.split("\\s+", 2);
            String[] idAndScreenName = words[0].split(":");
            TwitterRoutes.Accounts accounts = server.state().area(TwitterRoutes.Accounts.class);
            TwitterRoutes.Account account = accounts.addAccount(Long.parseLong(idAndScreenName[0]), idAndScreenName[1], quoted(passwordAndName[1])[0], passwordAndName[0]);
            for (String[] friend : friends) {
                String[] friendId = friend[0].split(":");
                // Friends are made as accounts of their own, with no password.
                account.friends.add(accounts.addAccount(Long.parseLong(friendId[0]), friendId[1], friend[1], null));
            }
            System.out.println("  Twitter's stand-in: account @" + idAndScreenName[1] + " with id " + idAndScreenName[0] + friendsNote);
        } else if (service.equals("naver")) {
            String[] emailAndName = more.split("\\s+", 2);
            OAuthLogin.setSignedInAccount(words[0], emailAndName[0], quoted(emailAndName[1])[0]);
            System.out.println("  device: Naver account " + words[0] + " (" + emailAndName[0] + ")");
        } else {
            System.out.println("  no sign-in service " + service);
        }
    }

    /**
     * A Facebook profile with the first and last name of the full name.
     */
    private static Profile profile(String id, String name) {
        // The last space splits: "Ann Marie Lee" gives first name "Ann Marie", last name "Lee";
        // with no space, no last name.
        int space = name.lastIndexOf(' ');
        return new Profile(id, space < 0 ? name : name.substring(0, space), null, space < 0 ? null : name.substring(space + 1), name, null);
    }

    /**
     * The leading "quoted text" (or first word) and the rest after it.
     */
    private static String[] quoted(String text) {
        // After a leading quote the next quote ends the text, else the first space does: "a b" c
        // gives a b and c.
        int end = text.startsWith("\"") ? text.indexOf('"', 1) : text.indexOf(' ');
        // An unclosed quote or a single word: the whole text, quotes taken out, with nothing left
        // over.
        if (end < 0) {
            return new String[]{text.replace("\"", ""), ""};
        }
        return new String[]{text.substring(text.startsWith("\"") ? 1 : 0, end), text.substring(end + 1).trim()};
    }

    /**
     * Idles the main looper until a new reply or screen comes, or the time is up.
     */
    private void idle(long maxMs) throws Exception {
        // Counts taken first, so the wait ends at the first new reply or screen, or after maxMs.
        int repliesBefore = replies.size();
        int screensBefore = screens.size();
        long end = System.currentTimeMillis() + maxMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            playHost();
            noteScreens();
            synchronized (replies) {
                if (replies.size() > repliesBefore || screens.size() > screensBefore) {
                    break;
                }
            }
            // Lets the server's threads answer between looper rounds.
            Thread.sleep(10);
        }
        // One more round after the loop, for work posted while it ended.
        shadowOf(Looper.getMainLooper()).idle();
        playHost();
        noteScreens();
        notePostedNotifications();
        noteRecords();
        // The kill is cleared once printed, so it prints once.
        if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
            ShadowProcess.clearKilledProcesses();
            System.out.println("  the game's process is killed");
        }
    }

    private void noteScreens() {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            // The identity hash keeps apart two fragments of the same class, so a screen opened
            // again is noted again.
            String screen = fragment.getClass().getSimpleName() + "@" + System.identityHashCode(fragment);
            if (!screens.contains(screen)) {
                screens.add(screen);
                System.out.println("  screen " + fragment.getClass().getSimpleName() + " opened");
            }
        }
        noteDialogs();
    }

    private void answerDialog(String action, String rest) throws Exception {
        String[] words = rest.split("\\s+", 2);
        // An unknown id name gives 0, and then no view is looked for.
        int id = activity.getResources().getIdentifier(words[0], "id", activity.getPackageName());
        // For "type", all after the id is the text to type, not a choice among views.
        View view = id == 0 ? null : pick(topScreen(), id, !action.equals("type") && words.length > 1 ? words[1] : null);
        if (view == null) {
            System.out.println("  no view " + rest + " in the dialog on top");
        } else if (action.equals("press") && !clickable(view).isEnabled()) {
            System.out.println("  " + words[0] + " is disabled: the press does nothing");
        } else if (action.equals("press")) {
            clickable(view).performClick();
        } else if (action.equals("read")) {
            lastRead = ((TextView) view).getText().toString();
            System.out.println("  " + lastRead);
        } else if (view instanceof NumberPicker) {
            ((NumberPicker) view).setValue(Integer.parseInt(words[1]));
        } else if (view instanceof TextView) {
            // A number picker takes the text as an int; a TextView is typed into.
            typeInto((TextView) view, words.length > 1 ? words[1] : "");
        } else {
            // Other views are given the text through a setText(CharSequence) they must have.
            view.getClass().getMethod("setText", CharSequence.class).invoke(view, words.length > 1 ? words[1] : "");
        }
    }

    private Object[] fields() throws IllegalAccessException {
        // By index, as printChangedFields compares them.
        Object[] values = new Object[NPAccountForUnityObject.class.getFields().length];
        for (int i = 0; i < values.length; i++) {
            values[i] = NPAccountForUnityObject.class.getFields()[i].get(engineObject);
        }
        return values;
    }

    private void printChangedFields(Object[] before) throws IllegalAccessException {
        Object[] after = fields();
        for (int i = 0; i < after.length; i++) {
            // A field that turns null is not printed.
            if (after[i] != null && !after[i].equals(before[i])) {
                System.out.println("  " + NPAccountForUnityObject.class.getFields()[i].getName() + " = " + after[i]);
            }
        }
    }

    private void callStatic(String name, String jsonArgs) throws Exception {
        String className = name.substring(0, name.indexOf('.'));
        String methodName = name.substring(name.indexOf('.') + 1);
        Class<?> type;
        Object target;
        // A null target is for classes whose methods are called statically.
        switch (className) {
            case "NXAdsUnityPlugin": type = NXAdsUnityPlugin.class; target = null; break;
            case "Ngsm": type = Ngsm.class; target = Ngsm.getInst(); break;
            case "Da3Activity": type = Da3Activity.class; target = activity; break;
            case "NPAccountForUnity": type = NPAccountForUnity.class; target = NPAccountForUnity.getInstance(activity); break;
            case "NPMapWrapper": type = NPMapWrapper.class; target = null; break;
            case "LegalPresenter": type = LegalPresenter.class; target = new LegalPresenter(activity, Language.LEGO_enGB); break;
            // A new Register per call, its callbacks printed.
            case "Register": type = Register.class; target = new Register(activity, (IRegister) callback(IRegister.class)); break;
            case "NPAStatsManager": type = NPAStatsManager.class; target = NPAStatsManager.getInstance(); break;
            case "NPAStatsGoogle": type = NPAStatsGoogle.class; target = null; break;
            case "NPAStatsAppsFlyer": type = NPAStatsAppsFlyer.class; target = null; break;
            case "NPLegoId":
                // NPLegoId and the speech manager are kept across calls, so a later call sees an
                // earlier one's state.
                if (legoId == null) {
                    legoId = new NPLegoId(activity);
                }
                type = NPLegoId.class;
                target = legoId;
                break;
            case "SpeechRecognizerManager":
                if (speech == null) {
                    speech = new SpeechRecognizerManager("SpeechRecognizer");
                }
                type = SpeechRecognizerManager.class;
                target = speech;
                break;
            default:
                System.out.println("  unknown class " + className);
                return;
        }
        // LONG_OR_DOUBLE reads 5 as a Long and 5.5 as a Double, not every number as a Double.
        List<?> args = jsonArgs.isEmpty() ? new ArrayList<>() : new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(jsonArgs, List.class);
        for (Method method : type.getMethods()) {
            // Overloads go by count: filled-in parameters plus JSON arguments must equal the
            // parameter count; the first such method getMethods gives is called.
            if (method.getName().equals(methodName) && filled(method) + args.size() == method.getParameterCount()) {
                // Static methods get no target, whatever the switch chose.
                Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : target, arguments(method, args));
                if (method.getReturnType() != void.class) {
                    System.out.println("  = " + result);
                    // A null result is kept as "null".
                    returned.put(methodName, String.valueOf(result));
                    lastReturn = result;
                }
                return;
            }
        }
        System.out.println("  no method " + name + " taking " + args.size() + " arguments");
    }

    private static int filled(Method method) {
        int count = 0;
        for (Class<?> parameter : method.getParameterTypes()) {
            if (Context.class.isAssignableFrom(parameter) || isCallback(parameter)) {
                count++;
            }
        }
        return count;
    }

    private static boolean isCallback(Class<?> parameter) {
        // Interfaces in java.* such as List or Map take JSON arguments; any other interface is a
        // callback.
        return parameter.isInterface() && !parameter.getName().startsWith("java.");
    }

    /**
     * The JSON arguments in the method's types; the activity (the application where a Context is
     * asked), the object the last call returned where its type is asked, and callbacks (which print
     * what they are called with) are filled in, as the engine's proxies would be.
     */
    private Object[] arguments(Method method, List<?> args) throws Exception {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (Context.class.isAssignableFrom(type)) {
                // A parameter of exactly Context gets the application; an Activity or other
                // Context subclass gets the activity.
                values[i] = type == Context.class ? activity.getApplicationContext() : activity;
            } else if (isCallback(type)) {
                // The object the last call returned goes in where it fits the type; else a
                // printing proxy.
                values[i] = type.isInstance(lastReturn) ? lastReturn : callback(type);
            } else if (type == JSONObject.class) {
                values[i] = new JSONObject(gson.toJson(args.get(next++)));
            } else if (type == String.class && args.get(next) instanceof Map) {
                values[i] = gson.toJson(args.get(next++));
            } else {
                Object arg = args.get(next++);
                // A string for a non-String parameter is parsed as JSON ("[1,2]" into an int[]);
                // other values are converted through JSON.
                values[i] = arg instanceof String && type != String.class ? gson.fromJson((String) arg, type) : gson.fromJson(gson.toJson(arg), type);
            }
        }
        return values;
    }

    /** A callback that prints what it is called with. */
    private Object callback(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, called, calledArgs) -> {
            // equals, hashCode and toString go to this object, so the proxy works in maps and
            // prints.
            if (called.getDeclaringClass() == Object.class) {
                return called.invoke(this, calledArgs);
            }
            System.out.println("  callback " + type.getSimpleName() + "." + called.getName() + new GsonBuilder().disableHtmlEscaping().create().toJson(printable(calledArgs)));
            return null;
        });
    }

    /** An alert shown (a dialog with the alert's text), with its text. */
    private void noteDialogs() {
        int textId = activity.getResources().getIdentifier("fullAlertViewContentsTextView", "id", activity.getPackageName());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            String screen = "dialog@" + System.identityHashCode(dialog);
            // An alert of the SDK's own layout tells its text in this view.
            View text = pick(dialog.getWindow().getDecorView(), textId, null);
            // A plain alert tells it in its title or message.
            CharSequence shown = text instanceof TextView ? ((TextView) text).getText()
                    : dialog instanceof AlertDialog ? (Objects.toString(shadowOf((AlertDialog) dialog).getTitle(), "") + " " + Objects.toString(shadowOf((AlertDialog) dialog).getMessage(), "")).trim() : null;
            // A dialog showing no text is not noted; a noted dialog is printed once.
            if (shown != null && !shown.toString().trim().isEmpty() && !screens.contains(screen)) {
                screens.add(screen);
                System.out.println("  dialog " + dialog.getClass().getSimpleName() + " shown: " + shown);
            }
        }
        // Only the latest toast's text prints, so two toasts in one look print once.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            screens.add("toast@" + toastsSeen);
            System.out.println("  toast shown: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Callback arguments as they print: a Bundle as its text. */
    private static Object[] printable(Object[] args) {
        Object[] printed = args == null ? new Object[0] : args.clone();
        for (int i = 0; i < printed.length; i++) {
            if (printed[i] instanceof Bundle) {
                // A Bundle as its text, so Gson does not print its fields.
                printed[i] = printed[i].toString();
            }
        }
        return printed;
    }

    /** The call with each $key replaced by the value of that key in the last reply that carried it. */
    private String withValues(String call) {
        Matcher matcher = VALUE.matcher(call);
        StringBuffer replaced = new StringBuffer();
        while (matcher.find()) {
            String value = valueOf(matcher.group(1));
            // A key with no value stays as written; quoteReplacement keeps '$' and '\' in a value
            // literal.
            matcher.appendReplacement(replaced, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        matcher.appendTail(replaced);
        return replaced.toString();
    }

    private String valueOf(String key) {
        // $link, $read and $sum come first, then a method's return value, then replies, newest
        // first.
        if (key.equals("link")) {
            List<String> links = server.state().area(SecondPasswordRoutes.Accounts.class).mailLinks;
            return links.isEmpty() ? null : links.get(links.size() - 1);
        } else if (key.equals("read") || key.equals("sum")) {
            return key.equals("read") ? lastRead : sum(lastRead);
        } else if (returned.containsKey(key)) {
            return returned.get(key);
        }
        synchronized (replies) {
            for (int i = replies.size() - 1; i >= 0; i--) {
                String message = replies.get(i).message;
                // Text from the last '$' on is cut before the reply is parsed as JSON.
                int callIdAt = message.lastIndexOf('$');
                try {
                    String value = find(JsonParser.parseString(callIdAt < 0 ? message : message.substring(0, callIdAt)), key);
                    if (value != null) {
                        return value;
                    }
                } catch (RuntimeException notJson) {
                    // A reply that is no JSON carries no keys.
                }
            }
        }
        return null;
    }

    /** The answer of the sum a text shows ("10 x 8 =", "42 / 7 ="), as the user works it out. */
    private static String sum(String text) {
        // The first number, operator and number in the text: "10 x 8 =" gives 80.
        Matcher sum = Pattern.compile("(\\d+)\\s*([x*/+-])\\s*(\\d+)").matcher(text == null ? "" : text);
        if (!sum.find()) {
            return null;
        }
        long a = Long.parseLong(sum.group(1));
        long b = Long.parseLong(sum.group(3));
        // Integer division: "43 / 7 =" gives 6; "x" and "*" both multiply.
        switch (sum.group(2)) {
            case "+": return String.valueOf(a + b);
            case "-": return String.valueOf(a - b);
            case "/": return String.valueOf(a / b);
            default: return String.valueOf(a * b);
        }
    }

    private static String find(JsonElement element, String key) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                // A matching key whose value is an object or array is searched inside instead.
                String value = field.getKey().equals(key) && field.getValue().isJsonPrimitive()
                        ? field.getValue().getAsString() : find(field.getValue(), key);
                if (value != null) {
                    return value;
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                String value = find(item, key);
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * What Android and the other apps do between the user's acts: a screen started for a result
     * (also through an IntentSender) ends and its result reaches Da3Activity.onActivityResult, one
     * started without a result is printed with its data, the permission prompt waits for the user;
     * an activity of this app that was started is launched (Da3Activity, a single task, gets the intent);
     * the home screen the game sends the user to, and the game's process killed, are printed.
     */
    private void playHost() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // Every start since the last look, in order.
        for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
            // Held until a "permission" call answers it.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                permissionPrompt = started;
                System.out.println("  permission prompt: " + String.join(", ", started.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
            } else if (started.intent.hasCategory(Intent.CATEGORY_HOME)) {
                System.out.println("  the home screen is shown");
            } else if (started.requestCode < 0 && !isOwn(started.intent)) {
                System.out.println("  screen " + started.intent.getAction() + " started with " + started.intent.getData());
            } else if (!isOwn(started.intent)) {
                answerScreen(started.intent, started.requestCode);
            }
        }
        // Starts through the application; other apps' screens among them are left out.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            ComponentName component = started.getComponent();
            if (!isOwn(started)) {
                continue;
            }
            if (component.getClassName().equals(Da3Activity.class.getName())) {
                System.out.println("  Da3Activity gets " + started);
                // Da3Activity is a single task: it gets the intent; if the user was away, the game
                // comes back to the foreground.
                controller.newIntent(started);
                if (awayFromGame) {
                    leaveGame(false);
                }
            } else {
                // Kept in launched so topScreen finds it above the game.
                Activity screen = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), started).setup().get();
                launched.add(screen);
                List<String> texts = new ArrayList<>();
                collectTexts(screen.getWindow().getDecorView(), texts);
                System.out.println("  screen " + screen.getClass().getSimpleName() + " started" + (texts.isEmpty() ? "" : ": " + String.join(" | ", texts)));
            }
        }
    }

    private boolean isOwn(Intent intent) {
        return intent.getComponent() != null && intent.getComponent().getPackageName().equals(activity.getPackageName());
    }

    /**
     * Ends a screen of another app as that app would: Google sign-in with the device's account (else
     * cancelled), Play's purchase screen as the billing stand-in answers, the games screens closed.
     */
    private void answerScreen(Intent screen, int requestCode) {
        Intent data = new Intent();
        // Screens with no answer of their own end cancelled, as the games screens do.
        int resultCode = Activity.RESULT_CANCELED;
        if (InAppBillingStandIn.ACTION_PURCHASE.equals(screen.getAction())) {
            resultCode = InAppBillingStandIn.answerBuy(data);
        } else if (GoogleSignInApi.ACTION_SIGN_IN.equals(screen.getAction())) {
            resultCode = GoogleSignInApi.answerSignInScreen();
        }
        System.out.println("  screen " + screen.getAction() + " ended with result " + resultCode);
        shadowOf(activity).callOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * The device's user answers the permission prompt (grant or deny for each permission in turn,
     * the last answer for the rest): the permissions' state is set and the answer reaches the
     * activity's onRequestPermissionsResult, as Android hands it back.
     */
    private void answerPermissions(String[] answers) {
        if (permissionPrompt == null) {
            System.out.println("  no permission prompt");
            return;
        }
        String[] names = permissionPrompt.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // The last answer stands for the rest: "grant deny" on three permissions gives grant,
            // deny, deny.
            boolean grant = answers[Math.min(i, answers.length - 1)].equals("grant");
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (grant) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names[i]);
            } else {
                shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(names[i]);
            }
        }
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(permissionPrompt.intent, Activity.RESULT_OK, data);
        // Cleared, so a second answer finds no prompt.
        permissionPrompt = null;
    }

    /**
     * The last activity the start launched that is still open (it covers the game's dialogs), else
     * the game; on it, the dialog on top that still shows, else the activity itself.
     */
    private View topScreen() {
        Activity top = null;
        for (int i = launched.size() - 1; i >= 0 && top == null; i--) {
            // Launched activities that are finishing are passed over.
            top = launched.get(i).isFinishing() ? null : launched.get(i);
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // The newest dialog still showing, and when an activity is open, only one it owns.
            if (shown.get(i).isShowing() && (top == null || shown.get(i).getOwnerActivity() == top)) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        return top == null ? null : top.getWindow().getDecorView();
    }

    /**
     * Types as a keyboard does: the field is emptied and takes the focus, then each character goes to
     * the field that has the focus (a screen may move it on, as the migration code's boxes do).
     */
    private static void typeInto(TextView field, String text) {
        field.setText("");
        // If the field cannot take the focus, every character goes into it.
        boolean focusMoves = field.requestFocus();
        for (char character : text.toCharArray()) {
            // Each character goes to the focused view, so boxes that move the focus on take one
            // character each.
            View focused = focusMoves ? field.getRootView().findFocus() : field;
            (focused instanceof TextView ? (TextView) focused : field).append(String.valueOf(character));
        }
    }

    /** The view with this id showing this text (or the n-th for "#n"; the first when no choice). */
    private static View pick(View root, int id, String choice) {
        List<View> views = new ArrayList<>();
        collect(root, id, views);
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            // "#n" counts from 1, in the order collect finds the views; text must match exactly.
            if (choice == null || choice.equals("#" + (i + 1))
                    || view instanceof TextView && choice.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /**
     * Depth first, parents before their children.
     */
    private static void collect(View view, int id, List<View> views) {
        if (view == null) {
            return;
        }
        if (view.getId() == id) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, views);
            }
        }
    }

    /** The texts a screen shows (not its input fields). */
    private static void collectTexts(View view, List<String> texts) {
        // Input fields are left out; a TextView showing nothing is skipped.
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A press lands on the view, or on the nearest view around it that takes clicks. */
    private static View clickable(View view) {
        // Up through the parents to the first with a click listener; with none, the view itself.
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.hasOnClickListeners()) {
                return at;
            }
        }
        return view;
    }

    /** The user fills in and sends the form of the web page on top; the page then finishes loading. */
    private void signInOnPage(String form) throws Exception {
        List<View> webViews = new ArrayList<>();
        View top = topScreen();
        if (top != null) {
            collect(top, View.NO_ID, webViews);
        }
        for (View view : webViews) {
            if (view instanceof WebView) {
                System.out.println("  " + StubServerTestSupport.submitPage((WebView) view, form));
                return;
            }
        }
        System.out.println("  no web page on top");
    }

    /** Hands a push message (its data fields) to the service the manifest names for it, as the platform does. */
    private void push(String json) throws Exception {
        Bundle extras = new Bundle();
        for (Map.Entry<String, JsonElement> field : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            // Data fields are strings: an object or array goes in as its JSON text.
            extras.putString(field.getKey(), field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : field.getValue().toString());
        }
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(activity.getPackageName());
        // Each service in the package that answers the messaging event gets the message, in a
        // service created for it.
        for (ResolveInfo service : activity.getPackageManager().queryIntentServices(event, 0)) {
            Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(FirebaseMessagingService.class)).create().get()
                    .onMessageReceived(new RemoteMessage(extras));
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void notePostedNotifications() {
        List<Notification> shown = notifications();
        // Only notifications posted since the last look print.
        for (int i = notificationsSeen; i < shown.size(); i++) {
            System.out.println("  notification " + shown.get(i).extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ": " + shown.get(i).extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        notificationsSeen = shown.size();
    }

    /**
     * What the outside services kept since the last look, each record printed once (as it is kept,
     * or as it is removed): the stand-in server's analytics events (with a billing log's state and
     * error code), funnel and log posts, push keys and tokens and the clicks it was told of, and on
     * the device Adjust's events and install referrer, Facebook's app events, AppsFlyer's events
     * and Google Analytics' hits.
     */
    private void noteRecords() {
        AnalyticsRoutes.State analytics = server.state().area(AnalyticsRoutes.State.class);
        synchronized (analytics) {
            List<String> events = new ArrayList<>();
            for (JsonObject event : analytics.events) {
                // A billing log also carries its state and error code.
                events.add(event.get("et") + (event.has("nps") ? " of npsn " + event.get("nps") : "")
                        + (event.has("stat") ? " with state " + event.get("stat") + " and error code " + event.get("errc") : ""));
            }
            noteRecords("stand-in server: analytics event", events);
            noteRecords("stand-in server: log post", analytics.logs);
        }
        PushRoutes.PushState push = server.state().area(PushRoutes.PushState.class);
        // The push state is guarded by the server's lock.
        synchronized (server) {
            noteRecords("stand-in server: push key of npsn", push.pushKeys.entrySet());
            noteRecords("stand-in server: push token of npsn", push.tokens.entrySet());
            noteRecords("stand-in server: push click", push.clicks);
        }
        noteRecords("Adjust: event", Adjust.getTrackedEvents());
        noteRecords("Adjust: install referrer", Adjust.getReferrer() == null ? Collections.emptyList() : Collections.singletonList(Adjust.getReferrer()));
        noteRecords("Facebook: app event", AppEventsLogger.getLoggedEvents());
        noteRecords("AppsFlyer: event", AppsFlyerLib.getInstance().getTrackedEvents());
        List<Map<String, String>> hits = new ArrayList<>();
        for (Tracker tracker : GoogleAnalytics.getInstance(activity).getTrackers()) {
            hits.addAll(tracker.getSentHits());
        }
        noteRecords("Google Analytics: hit", hits);
    }

    private void noteRecords(String kind, Collection<?> records) {
        List<String> now = new ArrayList<>();
        for (Object record : records) {
            now.add(String.valueOf(record));
        }
        // A difference by count: before [a] and now [a, a] print one "a kept".
        List<String> before = recordsSeen.getOrDefault(kind, new ArrayList<>());
        recordsSeen.put(kind, now);
        List<String> kept = new ArrayList<>(now);
        List<String> removed = new ArrayList<>(before);
        before.forEach(kept::remove);
        now.forEach(removed::remove);
        removed.forEach(record -> System.out.println("  " + kind + " " + record + " removed"));
        kept.forEach(record -> System.out.println("  " + kind + " " + record + " kept"));
    }

    /**
     * The user goes to the home screen (the game stops and its process is in the background) or
     * comes back to the game.
     */
    private void leaveGame(boolean away) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), android.os.Process.myPid(), new String[]{activity.getPackageName()});
        // Cached while away, foreground when back, so the SDK sees the process in the background.
        process.importance = away ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
        if (away) {
            controller.pause().stop();
        } else {
            controller.restart().resume();
        }
        // Remembered, so the game's intent coming back through a tap brings it to the foreground.
        awayFromGame = away;
    }

    /** The user taps the last notification: its intent is sent. */
    private void tapNotification() throws Exception {
        List<Notification> shown = notifications();
        if (shown.isEmpty()) {
            System.out.println("  no notification");
        } else {
            // The intent is sent here; playHost delivers it at the next idle.
            shown.get(shown.size() - 1).contentIntent.send();
        }
    }

    /** The Play Store's install-referrer broadcast, to each receiver the manifest names for it. */
    private void sendInstallReferrer(String referrer) throws Exception {
        Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(activity.getPackageName()).putExtra("referrer", referrer);
        // A new receiver instance per receiver, with the intent addressed to it.
        for (ResolveInfo receiver : activity.getPackageManager().queryBroadcastReceivers(broadcast, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(
                    activity.getApplicationContext(), new Intent(broadcast).setComponent(new ComponentName(activity, receiver.activityInfo.name)));
            System.out.println("  install referrer to " + receiver.activityInfo.name);
        }
    }

    /** The device recognizer's answer while it listens: results ("a/b") or "error code". */
    private void recognize(String answer) {
        // answer gives false when the recognizer is not listening.
        if (!DeviceRecognizer.answer(answer)) {
            System.out.println("  no recognizer listening");
        }
    }
}
