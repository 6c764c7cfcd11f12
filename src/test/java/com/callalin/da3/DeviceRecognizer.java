package com.callalin.da3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSpeechRecognizerImpl;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The device's speech recognition, for the start: a recognition service (so the platform finds
 * recognition available) and a recognizer that is ready once it starts listening and listens until
 * it answers, or is cancelled or destroyed.
 */
@Implements(className = "android.speech.SpeechRecognizerImpl", isInAndroidSdk = false, minSdk = Build.VERSION_CODES.VANILLA_ICE_CREAM)
public class DeviceRecognizer extends ShadowSpeechRecognizerImpl {

    /**
     * Static so that answer() can reach the recognizer without a reference. Only one recognizer
     * listens at a time, and a later startListening takes over.
     */
    private static DeviceRecognizer listening;
    private RecognitionListener listener;

    /** Google's recognition service on the device. */
    static void addRecognitionService() {
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.google.android.googlequicksearchbox";
        service.serviceInfo.name = "com.google.android.voicesearch.serviceapi.GoogleRecognitionService";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), service);
    }

    /**
     * The listening recognizer hears the user and answers, results ("a/b") or "error code", and
     * stops listening; false when none listens.
     */
    static boolean answer(String answer) {
        DeviceRecognizer recognizer = listening;
        if (recognizer == null) {
            return false;
        }
        // This is cleared before the listener is called. A listener that starts listening again
        // from its callback then stays the listening recognizer.
        listening = null;
        if (answer.startsWith("error ")) {
            // For example, "error 7" calls onError(7); substring(6) skips "error ". A non-number
            // after it throws, and listening is already cleared by then.
            recognizer.listener.onError(Integer.parseInt(answer.substring(6).trim()));
        } else {
            Bundle results = new Bundle();
            // "a/b" gives the results ["a", "b"], and an answer with no slash gives one result.
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(answer.split("/"))));
            recognizer.listener.onBeginningOfSpeech();
            recognizer.listener.onEndOfSpeech();
            recognizer.listener.onResults(results);
        }
        return true;
    }

    @Implementation
    @Override
    protected void handleChangeListener(RecognitionListener listener) {
        // Kept here because answer() calls the listener directly.
        this.listener = listener;
        super.handleChangeListener(listener);
    }

    @Implementation
    @Override
    protected void startListening(Intent intent) {
        super.startListening(intent);
        listening = this;
        // This is posted rather than called, so onReadyForSpeech arrives only when the main looper
        // runs, after startListening has returned.
        new Handler(Looper.getMainLooper()).post(() -> listener.onReadyForSpeech(new Bundle()));
    }

    @Implementation
    protected void cancel() {
        // This only clears its own listening, so cancelling or destroying another recognizer
        // leaves the listening one as it is.
        if (listening == this) {
            listening = null;
        }
    }

    @Implementation
    @Override
    protected void destroy() {
        cancel();
        super.destroy();
    }
}
