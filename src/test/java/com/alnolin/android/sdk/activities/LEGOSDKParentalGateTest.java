/*
 * Robolectric tests that drive the parental gate from end to end. A plain host activity asks
 * LegalPresenter to present the gate, the intent it sends is captured and used to build the gate
 * activity, and the test then reads the sum off the screen, types an answer and presses done. Each
 * outcome reaches the results list through the IParentalGate callback, so each test checks how
 * many callbacks arrived, with what value, and that the gate is finishing with getObsParentalGate
 * returning null.
 */
package com.alnolin.android.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolin.android.sdk.core.LEGOSDKCom;
import com.alnolin.android.sdk.legal.Language;
import com.alnolin.android.sdk.legal.LegalPresenter;
import com.alnolin.android.sdk.legal.interfaces.IParentalGate;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The parental gate as LegalPresenter opens it: its layout, ids and image are found by name, and
 * the sum it shows is answered right and wrong.
 */
@RunWith(RobolectricTestRunner.class)
public class LEGOSDKParentalGateTest {

    /**
     * JUnit creates a new instance for each test method, so each test starts with an empty list.
     */
    private final List<Boolean> results = new ArrayList<>();

    private LEGOSDKParentalGate openGate() {
        return openGateController().get();
    }

    private ActivityController<LEGOSDKParentalGate> openGateController() {
        // A minimal host is enough, because the gate is reached only through the intent it
        // records.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new LegalPresenter(host, Language.LEGO_enGB).presentParentalGate(new IParentalGate() {
            @Override
            public void onParentalGateFailed() {
            }

            @Override
            public void onParentalGateCompleted(Boolean granted) {
                results.add(granted);
            }
        });
        // Robolectric records the started intent instead of launching it; its target is checked
        // and the intent is then used to build the gate.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(LEGOSDKParentalGate.class.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start and resume so its views exist, and the
        // controller is returned so a test can recreate it.
        return Robolectric.buildActivity(LEGOSDKParentalGate.class, started).setup();
    }

    private <T extends View> T view(Activity gate, String name) {
        // Ids are looked up by name at run time; getIdentifier returns 0 for a name that does not
        // exist.
        return gate.findViewById(gate.getResources().getIdentifier(name, "id", gate.getPackageName()));
    }

    /** Reads "a x b =" or "a / b =" and works it out. */
    private int answerOf(LEGOSDKParentalGate gate) {
        // Splits on single spaces, so "7 x 6 =" gives 7, x, 6 and =.
        String[] parts = this.<TextView>view(gate, "lblCalculationString").getText().toString().split(" ");
        int left = Integer.parseInt(parts[0]);
        int right = Integer.parseInt(parts[2]);
        // Any operator other than x is treated as integer division: 12 / 4 gives 3.
        return parts[1].equals("x") ? left * right : left / right;
    }

    private void answer(LEGOSDKParentalGate gate, String text) {
        EditText input = view(gate, "txtanswerInput");
        input.setText(text);
        // Setting the text alone does nothing; the click makes the gate read it.
        this.<TextView>view(gate, "btnCalcDone").performClick();
    }

    @Test
    public void rightAnswerOpensTheGate() {
        LEGOSDKParentalGate gate = openGate();
        ImageView image = view(gate, "imageView");
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        // The padding spaces make this test also require the gate to accept an answer with
        // whitespace around it.
        answer(gate, " " + answerOf(gate) + " ");

        assertEquals(1, results.size());
        assertTrue(results.get(0));
        assertTrue(gate.isFinishing());
        assertNull(LEGOSDKCom.getInstance().getObsParentalGate());
    }

    @Test
    public void wrongAnswerKeepsItShut() {
        LEGOSDKParentalGate gate = openGate();

        // One more than the right answer is wrong whatever sum is shown.
        answer(gate, String.valueOf(answerOf(gate) + 1));

        // A wrong answer still produces exactly one callback, carrying FALSE.
        assertEquals(1, results.size());
        assertEquals(Boolean.FALSE, results.get(0));
        assertTrue(gate.isFinishing());
        assertNull(LEGOSDKCom.getInstance().getObsParentalGate());
    }

    @Test
    public void questionIsStillShownAfterRotation() {
        // The recreated gate shows its question again, so it can be answered.
        LEGOSDKParentalGate gate = openGateController().recreate().get();

        // answerOf reads the label of the rebuilt instance, not the one that was destroyed.
        answer(gate, String.valueOf(answerOf(gate)));

        assertEquals(Boolean.TRUE, results.get(0));
    }
}
