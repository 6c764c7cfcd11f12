/*
 * Checks two validators against the analytics configuration in the test resource
 * /nxsignal/config.json: the whole configuration, through isValid and validateEventData on a
 * sample launch event, and one adapter built from inline JSON. Each case starts from a fresh copy,
 * either a newly parsed resource or a new launch() map, and changes exactly one thing before
 * expecting rejection. For that reason the untouched copy is checked first and must pass.
 */
package com.lanlevel.nxsignal.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An event passes only with every required column present and each value of its column's type
 * within the column's restrictions.
 */
@RunWith(RobolectricTestRunner.class)
public class NxAnalyticsConfigurationTest {

    @Test
    public void eventDataIsCheckedAgainstTheColumns() throws Exception {
        // The resource is parsed fresh through json(), so edits made by another test never reach
        // this configuration.
        NxAnalyticsConfiguration config = new NxAnalyticsConfiguration(json());
        assertTrue(config.isValid());

        // The unchanged launch map is the baseline; every following case differs from it in a
        // single key.
        assertTrue(config.validateEventData(launch()));

        Map<String, Object> missingRequired = launch();
        missingRequired.remove("app_version");
        assertFalse(config.validateEventData(missingRequired));

        Map<String, Object> textForNumber = launch();
        // The digits match the baseline, but the value is a String where the column expects a
        // number, so the type check alone rejects it.
        textForNumber.put("session_id", "1700000000");
        assertFalse(config.validateEventData(textForNumber));

        Map<String, Object> belowRange = launch();
        // The baseline 1700000000.123 passes and -1.0 does not, so this case hits the column's
        // range restriction rather than its type.
        belowRange.put("session_id", -1.0);
        assertFalse(config.validateEventData(belowRange));

        Map<String, Object> notAValidValue = launch();
        // "app_open" passes in the baseline, so "crash" fails only because it is not among the
        // values launch_type allows.
        notAValidValue.put("launch_type", "crash");
        assertFalse(config.validateEventData(notAValidValue));

        Map<String, Object> textForBoolean = launch();
        // A String "false" fails where the Boolean false passes, so booleans are not read from
        // text.
        textForBoolean.put("batch_offline", "false");
        assertFalse(config.validateEventData(textForBoolean));
    }

    @Test
    public void incompleteOrCollidingConfigIsInvalid() throws Exception {
        // Missing sections, and column names declared twice, must make the config invalid.
        JSONObject noAdapters = json();
        noAdapters.remove("adapters");
        assertFalse(new NxAnalyticsConfiguration(noAdapters).isValid());

        JSONObject noClientConfig = json();
        noClientConfig.remove("analytics_configuration");
        assertFalse(new NxAnalyticsConfiguration(noClientConfig).isValid());

        JSONObject commonTwice = json();
        JSONArray common = commonTwice.getJSONArray("parameters_for_all_events");
        // Round-tripping through toString gives a separate JSONObject. Appending it puts the third
        // common parameter in the array twice instead of sharing one object.
        common.put(new JSONObject(common.getJSONObject(2).toString()));
        assertFalse(new NxAnalyticsConfiguration(commonTwice).isValid());

        JSONObject eventRedeclares = json();
        JSONObject appVersion = new JSONObject(eventRedeclares.getJSONArray("parameters_for_all_events").getJSONObject(2).toString());
        // Only the shortname changes, so the event parameter still repeats the common column and
        // must be caught even under a new shortname.
        appVersion.put("shortname", "av_launch");
        eventRedeclares.getJSONObject("events").getJSONObject("launch_f").getJSONArray("parameters").put(appVersion);
        assertFalse(new NxAnalyticsConfiguration(eventRedeclares).isValid());
    }

    @Test
    public void anAdapterChecksItsParametersAgainstTheirRestrictions() throws Exception {
        // Declares one required string parameter restricted to length 6, taking its value from the
        // event value named launch_type.
        NxAdapterConfiguration adapter = new NxAdapterConfiguration(new JSONObject("{\"adapter_identifier\":\"partner\",\"enabled\":true,"
                + "\"logging_level\":\"debug\",\"events_supported\":{\"launch_f\":{\"parameters\":[{\"parameter_name\":\"launch_type\","
                + "\"required\":true,\"data_type\":\"string\",\"parameter_value_source\":\"launch_type\",\"restrictions\":{\"length\":6}}]}}}"));

        // "resume" has six characters and passes; "app_open" has eight and fails the length
        // restriction.
        assertTrue(adapter.validateEventData("launch_f", Map.of("launch_type", "resume")));
        assertFalse(adapter.validateEventData("launch_f", Map.of("launch_type", "app_open")));
    }

    private JSONObject json() throws Exception {
        // getResourceAsStream returns null when the resource is absent, which makes transferTo
        // throw a NullPointerException before any assertion runs.
        InputStream in = getClass().getResourceAsStream("/nxsignal/config.json");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /**
     * Returns a new mutable HashMap on each call, so a case can remove or replace a key without
     * affecting the others; Map.of would reject those edits.
     */
    private static Map<String, Object> launch() {
        Map<String, Object> params = new HashMap<>();
        params.put("event_type", "launch_f");
        params.put("launch_type", "app_open");
        // Timestamps and the session ID are Doubles, the number form the columns accept here.
        params.put("app_ts", 1700000000.123);
        params.put("session_id", 1700000000.123);
        params.put("batch_offline", false);
        params.put("app_type", "unity");
        params.put("app_version", "1.0");
        params.put("app_locale", "ko_KR");
        params.put("env", "dev");
        params.put("partner_id", "example_partner");
        params.put("device_make", "maker");
        params.put("device_model", "model");
        params.put("device_name", "device");
        params.put("device_type", "phone");
        params.put("nexon_device_id", "6f1c0d52-1111-4222-8333-944455556666");
        params.put("platform_device_id", "6f1c0d52-1111-4222-8333-944455556666");
        params.put("platform_device_id_type", "aaid");
        params.put("os_platform", "Android");
        params.put("os_name", "Android 15");
        params.put("signature", "0123456789abcdef");
        params.put("sdk_version", "2.3.1");
        params.put("sdk_version_config", "1.0.0.5");
        return params;
    }
}
