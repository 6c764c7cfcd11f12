/*
 * Builds a titleless dialog whose only content is a ProgressBar spinner on a transparent window
 * background. It cannot be cancelled by the user.
 */
package kr.co.callalin.mdev.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A modal spinner shown while a request is on its way.
 */
public class NXProgressDialog extends Dialog {

    public NXProgressDialog(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView adds content, or the window
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        // Back presses and outside taps don't close it. The code that showed it must call dismiss.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            // A transparent background leaves only the spinner visible over the screen behind it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
