/*
 * Exercises the Ngsm singleton under Robolectric. ngsmInit and ngsmRun report through their
 * listeners with code 0 expected for success and 1 for refusal. NgsmDetection.report shows an
 * alert whose positive button, for a report that asks to end the game, sends the user home and
 * kills the process. Each test builds its own Activity and initializes with game id 2003, the id
 * these tests expect to be accepted.
 */
package com.callalin.ngsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class NgsmTest {

    @Test
    public void initCallsTheListenerAndRefusesGameIdZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Results are kept in call order, so each index tells which call produced which code.
        final List<NgsmResult> results = new ArrayList<>();
        Ngsm.OnInitListener listener = new Ngsm.OnInitListener() {
            @Override
            public void onInit(NgsmResult result) {
                results.add(result);
            }
        };

        // Game id 0 goes first, so results.get(0) must be its refusal; the asserts follow with no
        // looper idling, so both results must already have arrived.
        Ngsm.getInst().ngsmInit(activity, 0, listener);
        Ngsm.getInst().ngsmInit(activity, 2003, listener);

        assertEquals(2, results.size());
        assertEquals(1, results.get(0).getCode());
        assertEquals(0, results.get(1).getCode());
    }

    @Test
    public void runCallsTheListenerAfterInit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<NgsmResult> results = new ArrayList<>();
        Ngsm.OnRunListener listener = new Ngsm.OnRunListener() {
            @Override
            public void onRun(NgsmResult result) {
                results.add(result);
            }
        };

        // Run is only checked after a successful init; init's own result is not needed here, so it
        // gets no listener.
        Ngsm.getInst().ngsmInit(activity, 2003, null);
        // An empty first argument is expected to be refused with code 1, while "npa" succeeds with
        // 0.
        Ngsm.getInst().ngsmRun("", "sn", listener);
        Ngsm.getInst().ngsmRun("npa", "sn", listener);

        assertEquals(2, results.size());
        assertEquals(1, results.get(0).getCode());
        assertEquals(0, results.get(1).getCode());
    }

    @Test
    public void reportedAbuseShowsItsMessageAndEndsTheGameWhenAsked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Ngsm.getInst().ngsmInit(activity, 2003, null);

        assertTrue(NgsmDetection.report(3, "Speed hack detected.", true));
        // The box and its message are taken now, because after the second report the latest dialog
        // may be another box.
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence message = shadowOf(box).getMessage();
        // A later report that does not end the game leaves this box's choice as it was.
        assertTrue(NgsmDetection.report(4, "Suspicious memory access.", false));
        // Clicking the first box's positive button should act on its own end-the-game flag, true,
        // whatever the later report asked.
        box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle runs what the click posted to the main looper, and the sleep leaves time for
        // work it started elsewhere before the checks.
        Thread.sleep(500);

        assertEquals("Speed hack detected.", message.toString());
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
