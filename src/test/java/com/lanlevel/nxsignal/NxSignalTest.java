package com.lanlevel.nxsignal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.callalin.stubserver.AnalyticsRoutes;
import com.callalin.stubserver.StubServer;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * NxSignal started with a configuration gets the device's signature, then checks each custom
 * event against the configuration: an event with a field the configuration does not know is
 * dropped, a valid one is posted to api/raw under the short column names, signed.
 */
@RunWith(RobolectricTestRunner.class)
public class NxSignalTest {

    @Test
    public void customEventIsValidatedAndPosted() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        AnalyticsRoutes.State sent = server.state().area(AnalyticsRoutes.State.class);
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

        List<JsonObject> events = new ArrayList<>();
        for (int i = 0; i < 300 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            synchronized (sent) {
                events.addAll(sent.events);
            }
        }

        assertEquals(1, events.size());
        JsonObject event = events.get(0);
        assertEquals("sdk_action_f", event.get("et").getAsString());
        assertEquals("open_shop", event.get("ai").getAsString());
        assertEquals("2003", event.get("ser").getAsString());
        assertEquals("dev", event.get("env").getAsString());
        assertEquals(sent.signatures.get(event.get("ndi").getAsString()), event.get("sig").getAsString());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
