package com.callalin.da3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
import com.google.gson.Gson;
import com.google.gson.JsonParser;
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
import java.util.List;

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
 * - user memType id password [withdrawing|elsewhere]: makes a member in the stand-in server's state
 *   to sign in with (its withdrawal under way, or signed in on another device);
 * - plate group json: puts a plate (title, items) in the stand-in server's state;
 * - product id priceMicros currency title: puts a product in the Play billing stand-in's catalog.
 */
@RunWith(RobolectricTestRunner.class)
public class Da3Start {

    private static final long WAIT_MS = Long.getLong("wait", 3000);

    private Activity activity;
    private NPAccountForUnityObject engineObject;
    private StubServer server;
    private SpeechRecognizerManager speech;
    private final List<UnityPlayer.Reply> replies = new ArrayList<>();
    private final List<String> screens = new ArrayList<>();
    private int callId;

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
        // The engine's first act: the account object, which starts the SDK.
        engineObject = new NPAccountForUnityObject(activity);
        idle(WAIT_MS);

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
            String state = user.length > 3 ? user[3] : "";
            member.withdrawing = state.equals("withdrawing");
            member.signedInElsewhere = state.equals("elsewhere");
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
        } else if (name.contains(".")) {
            callStatic(name, rest);
        } else {
            Object[] before = fields();
            engineObject.ExecuteMethod(activity, name, rest, String.valueOf(++callId));
            printChangedFields(before);
        }
        idle(WAIT_MS);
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
