/*
 * Checks on Robolectric that a speech manager built for a named game object starts the recogniser
 * with the asked language, and that the recogniser's callbacks come back as replies recorded by
 * UnityPlayer. The test drives the shadow recogniser directly and idles the main looper before
 * reading anything, so work posted there has run.
 */
package com.evlalio.unity.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/**
 * The engine listens through SpeechRecognizerManager: the recogniser's events and results come
 * back to the named game object by UnitySendMessage, results capped at the asked number.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerManagerTest {

    @Test
    public void resultsReachTheGameObject() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // Replies are kept in UnityPlayer's static list, so it is cleared first; otherwise replies
        // left by another test in the same process would shift the counts asserted below.
        UnityPlayer.clearReplies();

        SpeechRecognizerManager manager = new SpeechRecognizerManager("SpeechObject");
        // Idling between steps lets any work the manager posts to the main looper run before the
        // next call, and before the shadow's latest recogniser is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        manager.startListening("ko-KR", 2);
        shadowOf(Looper.getMainLooper()).idle();

        // The latest recogniser is the one created most recently, here the one startListening just
        // used.
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals("ko-KR", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        recognizer.triggerOnReadyForSpeech(new Bundle());
        Bundle results = new Bundle();
        // Three candidates against a cap of 2 from startListening: only "hello" and "yellow" may
        // come back, joined by "/::/" in the second reply.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("hello", "yellow", "mellow")));
        recognizer.triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();

        List<UnityPlayer.Reply> replies = UnityPlayer.getReplies();
        assertEquals(2, replies.size());
        // The ready-for-speech trigger is expected first, as event code -1, before the results
        // reply.
        assertEquals("SpeechObject.OnSpeechEvent(-1)", replies.get(0).toString());
        assertEquals("SpeechObject.OnSpeechResults(hello/::/yellow)", replies.get(1).toString());
    }
}
