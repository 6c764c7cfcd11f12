package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast.makeText with a gravity for where it shows; 0 keeps the default place.
 */
public class NXToast {

    public static Toast makeText(Context context, CharSequence text, int duration, int gravity) {
        Toast toast = Toast.makeText(context, text, duration);
        // Gravity.NO_GRAVITY is 0. Only a real gravity is set, and it is set with no offset.
        if (gravity != Gravity.NO_GRAVITY) {
            toast.setGravity(gravity, 0, 0);
        }
        return toast;
    }
}
