package com.lanlevel.nxsignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * NxSignal started with a configuration signs the device, then checks each custom event against
 * the configuration: an event with a field the configuration does not know is dropped, a valid
 * one is posted to api/raw under the short column names.
 */
@RunWith(RobolectricTestRunner.class)
public class NxSignalTest {

    @Test
    public void customEventIsValidatedAndPosted() throws Exception {
        final List<String> signatureRequests = Collections.synchronizedList(new ArrayList<String>());
        final List<JSONObject> rawEvents = Collections.synchronizedList(new ArrayList<JSONObject>());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/", exchange -> {
            String body = read(exchange.getRequestBody());
            String answer = "{}";
            try {
            if (exchange.getRequestURI().getPath().equals("/api/create_sig")) {
                signatureRequests.add(body);
                answer = "{\"sig\":\"sig-" + new JSONObject(body).optString("nexon_device_id") + "\"}";
            } else if (exchange.getRequestURI().getPath().equals("/api/raw")) {
                JSONArray events = new JSONObject(body).getJSONArray("e");
                for (int i = 0; i < events.length(); i++) {
                    rawEvents.add(events.getJSONObject(i));
                }
            }
            } catch (org.json.JSONException e) {
                throw new java.io.IOException(e);
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            NxSignalOptions options = new NxSignalOptions();
            options.setEnvironment("dev");
            options.setConfig(read(getClass().getResourceAsStream("/nxsignal/config.json")));
            NxSignal.start(activity, "da3-map-key", options);

            Map<String, Object> unknownField = new HashMap<>();
            unknownField.put("action", "open_menu");
            unknownField.put("menu_color", "red");
            NxSignal.reportCustomEvent("sdk_action_f", unknownField, null);
            Map<String, Object> fields = new HashMap<>();
            fields.put("action", "open_shop");
            fields.put("service_id", "2003");
            NxSignal.reportCustomEvent("sdk_action_f", fields, null);

            for (int i = 0; i < 300 && rawEvents.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }

            assertEquals(1, signatureRequests.size());
            assertEquals("da3-map-key", new JSONObject(signatureRequests.get(0)).getString("api_key"));
            assertEquals(1, rawEvents.size());
            JSONObject event = rawEvents.get(0);
            assertEquals("sdk_action_f", event.getString("et"));
            assertEquals("open_shop", event.getString("ai"));
            assertEquals("2003", event.getString("ser"));
            assertEquals("dev", event.getString("env"));
            assertTrue(event.getString("sig").startsWith("sig-"));
        } finally {
            server.stop(0);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
