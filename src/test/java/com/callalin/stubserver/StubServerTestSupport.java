package com.callalin.stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.session.NXToySessionManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Starts the stand-in server with nothing kept and the SDK's request pipeline pointed at it (by the
 * manifest's LocalServer setting), and waits for replies on Robolectric's paused main looper.
 */
public final class StubServerTestSupport {

    private StubServerTestSupport() {
    }

    public static StubServer startServerAndSdk() throws IOException {
        StubServer server = StubServer.start();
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
     * Does what the browser does on the stand-in's Twitter authorization page loaded in webView
     * (which Robolectric does not load): posts its form, allowing the app as screenName with
     * password or refusing it, and hands the web view's client the URL the page redirects to.
     * Returns that URL, or null when the page did not redirect (a wrong password).
     */
    public static String answerTwitterAuthorization(WebView webView, String screenName, String password, boolean allow) throws IOException {
        String page = shadowOf(webView).getLastLoadedUrl();
        String form = "oauth_token=" + Uri.parse(page).getQueryParameter("oauth_token") + (allow
                ? "&allow=&session%5Busername_or_email%5D=" + URLEncoder.encode(screenName, "UTF-8") + "&session%5Bpassword%5D=" + URLEncoder.encode(password, "UTF-8")
                : "&cancel=");
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String callback = connection.getHeaderField("Location");
        if (callback != null) {
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback);
        }
        return callback;
    }
}
