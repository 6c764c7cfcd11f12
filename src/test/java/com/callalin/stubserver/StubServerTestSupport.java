package com.callalin.stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.session.NXToySessionManager;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the stand-in server with nothing kept and the SDK's request pipeline pointed at it (by the
 * manifest's LocalServer setting), and waits for replies on Robolectric's paused main looper.
 */
public final class StubServerTestSupport {

    /**
     * This matches only hidden inputs written exactly as type, name, value in that order, with
     * double quotes.
     */
    private static final Pattern HIDDEN_INPUT = Pattern.compile("<input type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\">");

    private StubServerTestSupport() {
    }

    public static StubServer startServerAndSdk() throws IOException {
        StubServer server = StubServer.start();
        // This clears whatever state the server holds, so each test starts with nothing kept.
        server.reset();
        Context application = RuntimeEnvironment.getApplication();
        NXToyRequestPostman.getInstance().initialize(application);
        NXToySessionManager.getInstance().initialize(application);
        return server;
    }

    /**
     * Idles the main looper until reply is set; fails after ten seconds.
     */
    public static <T> T await(AtomicReference<T> reply) throws InterruptedException {
        // That is 1000 rounds of 10 ms each, about ten seconds plus the time spent idling.
        for (int i = 0; i < 1000 && reply.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (reply.get() == null) {
            throw new AssertionError("No reply from the stand-in server");
        }
        return reply.get();
    }

    /**
     * Idles until the analytics library has sent an event that matches; null if none comes in thirty
     * seconds.
     */
    public static JsonObject analyticsEvent(AnalyticsRoutes.State sent, Predicate<JsonObject> matches) throws InterruptedException {
        // That is 300 rounds of 100 ms each, about thirty seconds.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            // Events are read under the lock on sent, so whatever adds to sent.events must hold
            // that same lock.
            synchronized (sent) {
                for (JsonObject event : sent.events) {
                    if (matches.test(event)) {
                        return event;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Idles until the dialog on top shows the view.
     */
    public static View shown(int id) throws InterruptedException {
        View view = null;
        // After ten seconds this returns the last view found even if it is not shown, or null.
        for (int i = 0; i < 1000 && (view == null || !view.isShown()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // The view is looked up every round, since a newer dialog may have appeared.
            view = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(id);
        }
        return view;
    }

    /**
     * Gives the device the Play Store's billing service, which the store binds to.
     */
    public static void addBillingService() {
        ResolveInfo billingService = new ResolveInfo();
        billingService.serviceInfo = new ServiceInfo();
        billingService.serviceInfo.packageName = "com.android.vending";
        billingService.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), billingService);
    }

    /**
     * Does what the browser does with the page loaded in webView (which Robolectric does not load):
     * sends its form, what the user filled in with the page's hidden fields, and hands a redirect,
     * resolved against the page's URL, to the web view's client (which may take it, an app's
     * callback, else it loads). A page the web view loads is fetched and the client told it
     * finished. Answers the status and the page (or the redirect's location, then the page loaded).
     */
    public static String submitPage(WebView webView, String form) throws IOException {
        String url = shadowOf(webView).getLastLoadedUrl();
        // The page is fetched first for its hidden fields. Each one is put in front of the form,
        // so hidden a=1 and b=2 with the form "x=y" send "b=2&a=1&x=y".
        Matcher hidden = HIDDEN_INPUT.matcher(http(url, null));
        while (hidden.find()) {
            form = hidden.group(1) + "=" + hidden.group(2) + "&" + form;
        }
        String answer = http(url, form);
        if (answer.startsWith("3")) {
            String location = URI.create(url).resolve(answer.substring(4)).toString();
            answer = answer.substring(0, 4) + location;
            if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location)) {
                webView.loadUrl(location);
            }
            // Nothing loaded the location, because the client took it, so only the redirect is
            // answered.
            if (!location.equals(shadowOf(webView).getLastLoadedUrl())) {
                return answer;
            }
            url = location;
            answer += " → " + http(url, null);
        }
        // The client is told that the final URL finished, whether it was the page itself or the
        // redirect's target.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        return answer;
    }

    /**
     * A GET (form null) or a form POST as a browser sends it: its cookies are kept, a redirect is
     * not followed. Answers the status and the page, or the status and the redirect's location.
     */
    public static String http(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Cookies come from the web view's CookieManager, so requests here and in the web view
        // share them.
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            connection.setRequestProperty("Cookie", cookies);
        }
        if (form != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Redirects are not followed, so a 3xx status and its Location reach the caller.
        connection.setInstanceFollowRedirects(false);
        int status = connection.getResponseCode();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // The status line's entry has a null key, which equalsIgnoreCase passes over. Header
            // names are compared without case.
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    CookieManager.getInstance().setCookie(url, cookie);
                }
            }
        }
        if (status / 100 == 3) {
            return status + " " + connection.getHeaderField("Location");
        }
        // From status 400 up, the body is in the error stream. A missing body gives an empty page.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return status + " " + (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
