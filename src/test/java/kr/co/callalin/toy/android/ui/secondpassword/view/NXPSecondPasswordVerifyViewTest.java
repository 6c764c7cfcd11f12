/*
 * Checks that typing three digits into the second-password verify view colours the first three
 * dots with the enabled colour and leaves every later dot in the disabled colour.
 */
package kr.co.callalin.toy.android.ui.secondpassword.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

import com.callalin.npaccount.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NXPSecondPasswordVerifyViewTest {

    @Test
    public void verifyViewColoursOneDotPerTypedDigit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXPSecondPasswordVerifyView verify = (NXPSecondPasswordVerifyView) NXPSecondPasswordVerifyView.createView(activity);
        // Lays out the default portrait display before any digit is typed.
        verify.setDefaultDisplayUI(Configuration.ORIENTATION_PORTRAIT, 0);
        NXPPasswordEditText input = verify.findViewById(R.id.nxp_second_password_verify_password_edit_text);
        LinearLayout dots = verify.findViewById(R.id.nxp_second_password_password_view);

        // Appends the digits one at a time, as typing would.
        for (char digit : "123".toCharArray()) {
            input.append(String.valueOf(digit));
        }

        int typed = activity.getColor(R.color.second_password_verify_white_view_enabled);
        int empty = activity.getColor(R.color.second_password_verify_white_view_disabled);
        // Dots 0 to 2 must show the typed colour and every later dot the empty colour; the message
        // names the dot that fails.
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Each dot's background is a GradientDrawable, and its fill colour is the one
            // compared.
            int color = ((GradientDrawable) dots.getChildAt(i).getBackground()).getColor().getDefaultColor();
            assertEquals("dot " + i, i < 3 ? typed : empty, color);
        }
    }
}
