package com.callalin.da3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.android.vending.billing.InAppBillingStandIn;
import com.callalin.mpub.ads.NXAdsUnityPlugin;
import com.callalin.ngsm.Ngsm;
import com.callalin.stubserver.PlateRoutes;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerTestSupport;
import com.callalin.stubserver.StubState;
import com.evlalio.unity.plugins.SpeechRecognizerManager;
import com.facebook.Profile;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.games.stats.PlayerStatsEntity;
import com.google.android.gms.games.stats.Stats;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nhn.android.naverlogin.OAuthLogin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.NPAccountForUnity;
import kr.co.callalin.npaccount.NPAccountForUnityObject;

/**
 * The program's start (not part of the test suite): launches Da3Activity as the device would, with
 * the stand-in server on 127.0.0.1:18080, and does the engine's part. The calls in the system
 * property "calls" (separated by ';') run in order and every UnitySendMessage reply is printed:
 * - name [json args]: NPAccountForUnityObject.ExecuteMethod, as the engine's scripts send it;
 * - Class.method [json args]: a call on NXAdsUnityPlugin, SpeechRecognizerManager, Ngsm,
 *   Da3Activity or the NPAccountForUnity bridge (its return value is printed);
 * - type viewId text / press viewId: answers the dialog on top (types into or presses a view);
 * - user memType id password: makes a member in the stand-in server's state to sign in with;
 * - plate group json: puts a plate (title, items) in the stand-in server's state;
 * - product id priceMicros currency title: puts a product in the Play billing stand-in's catalog;
 * - account google|facebook|naver ...: puts an account on the device's sign-in stand-in;
 * - banner group json, endbanner json, notice "title" text, faq "title" text, gameinfo json: put
 *   what the screens show in the stand-in server's state (before the first engine call for
 *   endbanner, which the SDK reads when it starts).
 */
@RunWith(RobolectricTestRunner.class)
public class Da3Start {

    private static final long WAIT_MS = Long.getLong("wait", 3000);
    private static final List<String> FACEBOOK_GRANTS = Arrays.asList("public_profile", "email", "user_friends", "publish_actions");

    private Activity activity;
    private NPAccountForUnityObject engineObject;
    private StubServer server;
    private SpeechRecognizerManager speech;
    private final List<UnityPlayer.Reply> replies = new ArrayList<>();
    private final List<String> screens = new ArrayList<>();
    private int callId;
    private int googleAccounts;

    @Test
    public void start() throws Exception {
        server = StubServer.start();
        // A device has an ANDROID_ID (the SDK's uuid2); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // The device has the Play Store's billing service.
        StubServerTestSupport.addBillingService();
        UnityPlayer.setReplyListener(reply -> {
            synchronized (replies) {
                replies.add(reply);
            }
            System.out.println("  reply " + reply);
        });

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.callalin.da3");
        activity = Robolectric.buildActivity(Da3Activity.class, launch).setup().get();
        System.out.println("started " + activity.getClass().getName());

        for (String call : System.getProperty("calls", "").split(";")) {
            if (!call.trim().isEmpty()) {
                run(call.trim());
            }
        }
        UnityPlayer.setReplyListener(null);
    }

    private void run(String call) throws Exception {
        System.out.println("> " + call);
        String[] words = call.split("\\s+", 2);
        String name = words[0];
        String rest = words.length > 1 ? words[1].trim() : "";
        if (name.equals("type") || name.equals("press")) {
            answerDialog(name, rest);
        } else if (name.equals("user")) {
            String[] user = rest.split("\\s+");
            StubState.User member = server.state().addUser(Integer.parseInt(user[0]), user[1], user[2]);
            System.out.println("  stand-in server: member " + member.userId + " (type " + member.memType + ") made with npsn " + member.npsn);
            return;
        } else if (name.equals("plate")) {
            String[] plate = rest.split("\\s+", 2);
            server.state().area(PlateRoutes.State.class).plates.put(Integer.parseInt(plate[0]), JsonParser.parseString(plate[1]).getAsJsonObject());
            System.out.println("  stand-in server: plate of group " + plate[0] + " kept");
            return;
        } else if (name.equals("product")) {
            String[] product = rest.split("\\s+", 4);
            InAppBillingStandIn.addProduct(product[0], "inapp", product[3], product[3], Long.parseLong(product[1]), product[2]);
            System.out.println("  Play billing stand-in: product " + product[0] + " in the catalog");
            return;
        } else if (putOutside(name, rest)) {
            return;
        } else if (name.contains(".")) {
            startEngine();
            callStatic(name, rest);
        } else {
            startEngine();
            Object[] before = fields();
            engineObject.ExecuteMethod(activity, name, rest, String.valueOf(++callId));
            printChangedFields(before);
        }
        idle(WAIT_MS);
    }

    /**
     * The engine's first act, before its first call: the account object, which starts the SDK
     * (enterToy then reads what the calls before put in the stand-in server).
     */
    private void startEngine() throws InterruptedException {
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
        PlateRoutes.State plates = PlateRoutes.state(server);
        if (name.equals("account")) {
            putAccount(words[0], words.length > 1 ? words[1] : "");
        } else if (name.equals("banner")) {
            plates.banners(Integer.parseInt(words[0])).add(JsonParser.parseString(words[1]));
            System.out.println("  stand-in server: banner of group " + words[0] + " kept");
        } else if (name.equals("endbanner")) {
            plates.endBanner = JsonParser.parseString(rest).getAsJsonObject();
            System.out.println("  stand-in server: ending banner kept");
        } else if (name.equals("notice") || name.equals("faq")) {
            String[] entry = quoted(rest);
            (name.equals("notice") ? plates.notices : plates.faqs).put(entry[0], entry[1]);
            System.out.println("  stand-in server: " + name + " \"" + entry[0] + "\" kept");
        } else if (name.equals("gameinfo")) {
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
     * for it. The Facebook user allows every permission the game asks for.
     */
    private void putAccount(String service, String rest) {
        String[] words = rest.split("\\s+", 2);
        String more = words.length > 1 ? words[1] : "";
        if (service.equals("google")) {
            String id = "1" + String.format("%020d", ++googleAccounts);
            GoogleSignInApi.setSignedInAccount(new GoogleSignInAccount(id, words[0], words[0].substring(0, words[0].indexOf('@')), null, null));
            Stats.setPlayerStats(id, more.isEmpty() ? null : new Gson().fromJson(more, PlayerStatsEntity.class));
            System.out.println("  device: Google account " + words[0] + " with id " + id + (more.isEmpty() ? "" : " and player stats"));
        } else if (service.equals("facebook")) {
            String[] name = quoted(more);
            int space = name[0].lastIndexOf(' ');
            Profile profile = new Profile(words[0], space < 0 ? name[0] : name[0].substring(0, space), null, space < 0 ? null : name[0].substring(space + 1), name[0], null);
            LoginManager.setSignedInAccount(profile, FACEBOOK_GRANTS, new ArrayList<Profile>(), new ArrayList<Profile>());
            AppLinkData.setDeferredAppLink(name[1].isEmpty() ? null : Uri.parse(name[1]));
            System.out.println("  device: Facebook account " + words[0] + " (" + name[0] + ")" + (name[1].isEmpty() ? "" : ", installed from " + name[1]));
        } else if (service.equals("naver")) {
            String[] emailAndName = more.split("\\s+", 2);
            OAuthLogin.setSignedInAccount(words[0], emailAndName[0], quoted(emailAndName[1])[0]);
            System.out.println("  device: Naver account " + words[0] + " (" + emailAndName[0] + ")");
        } else {
            System.out.println("  no sign-in service " + service);
        }
    }

    /**
     * The leading "quoted text" (or first word) and the rest after it.
     */
    private static String[] quoted(String text) {
        int end = text.startsWith("\"") ? text.indexOf('"', 1) : text.indexOf(' ');
        if (end < 0) {
            return new String[]{text.replace("\"", ""), ""};
        }
        return new String[]{text.substring(text.startsWith("\"") ? 1 : 0, end), text.substring(end + 1).trim()};
    }

    /**
     * Idles the main looper until a new reply or screen comes, or the time is up.
     */
    private void idle(long maxMs) throws InterruptedException {
        int repliesBefore = replies.size();
        int screensBefore = screens.size();
        long end = System.currentTimeMillis() + maxMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            noteScreens();
            synchronized (replies) {
                if (replies.size() > repliesBefore || screens.size() > screensBefore) {
                    break;
                }
            }
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        noteScreens();
    }

    private void noteScreens() {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            String screen = fragment.getClass().getSimpleName() + "@" + System.identityHashCode(fragment);
            if (!screens.contains(screen)) {
                screens.add(screen);
                System.out.println("  screen " + fragment.getClass().getSimpleName() + " opened");
            }
        }
    }

    private void answerDialog(String action, String rest) throws Exception {
        String[] words = rest.split("\\s+", 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        int id = activity.getResources().getIdentifier(words[0], "id", activity.getPackageName());
        View view = dialog == null || id == 0 ? null : dialog.findViewById(id);
        if (view == null) {
            System.out.println("  no view " + words[0] + " in the dialog on top");
        } else if (action.equals("press")) {
            view.performClick();
        } else {
            view.getClass().getMethod("setText", CharSequence.class).invoke(view, words.length > 1 ? words[1] : "");
        }
    }

    private Object[] fields() throws IllegalAccessException {
        Object[] values = new Object[NPAccountForUnityObject.class.getFields().length];
        for (int i = 0; i < values.length; i++) {
            values[i] = NPAccountForUnityObject.class.getFields()[i].get(engineObject);
        }
        return values;
    }

    private void printChangedFields(Object[] before) throws IllegalAccessException {
        Object[] after = fields();
        for (int i = 0; i < after.length; i++) {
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
        switch (className) {
            case "NXAdsUnityPlugin": type = NXAdsUnityPlugin.class; target = null; break;
            case "Ngsm": type = Ngsm.class; target = Ngsm.getInst(); break;
            case "Da3Activity": type = Da3Activity.class; target = activity; break;
            case "NPAccountForUnity": type = NPAccountForUnity.class; target = NPAccountForUnity.getInstance(activity); break;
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
        List<?> args = jsonArgs.isEmpty() ? new ArrayList<>() : new Gson().fromJson(jsonArgs, List.class);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(methodName) && filled(method) + args.size() == method.getParameterCount()) {
                Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : target, arguments(method, args));
                if (method.getReturnType() != void.class) {
                    System.out.println("  = " + result);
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
        return parameter.isInterface() && !parameter.getName().startsWith("java.");
    }

    /**
     * The JSON arguments in the method's types; the activity and callbacks (which print what they
     * are called with) are filled in, as the engine's proxies would be.
     */
    private Object[] arguments(Method method, List<?> args) {
        Gson gson = new Gson();
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (Context.class.isAssignableFrom(type)) {
                values[i] = activity;
            } else if (isCallback(type)) {
                values[i] = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, called, calledArgs) -> {
                    if (called.getDeclaringClass() == Object.class) {
                        return called.invoke(this, calledArgs);
                    }
                    System.out.println("  callback " + type.getSimpleName() + "." + called.getName() + gson.toJson(calledArgs == null ? new Object[0] : calledArgs));
                    return null;
                });
            } else {
                Object arg = args.get(next++);
                values[i] = arg instanceof String && type != String.class ? gson.fromJson((String) arg, type) : gson.fromJson(gson.toJson(arg), type);
            }
        }
        return values;
    }
}
