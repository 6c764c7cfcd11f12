/*
 * DialogFragment whose theme travels in its arguments and whose dialog sends the back key to an
 * overridable onBackPressed. newInstance stores the theme under KEY_THEME. onCreate copies it into
 * the saved-state bundle before calling super, so the framework's DialogFragment.onCreate, which
 * reads the theme from that key, picks it up and getTheme returns it in onCreateDialog. show and
 * showDialog add the fragment with a state-loss-tolerant commit.
 */
package kr.co.callalin.mdev.android.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.log.NXLog;

public class NXPDialogFragment extends DialogFragment {
    public static final String KEY_THEME = "android:theme";

    public static NXPDialogFragment newInstance(int theme) {
        NXPDialogFragment f = new NXPDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_THEME, theme);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (null == savedInstanceState)
            savedInstanceState = new Bundle();

        // This needs arguments, as set by newInstance; a missing theme key falls back to 0.
        savedInstanceState.putInt(KEY_THEME, getArguments().getInt(KEY_THEME, 0));

        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final NXPDialogFragment fragment = this;

        // The anonymous Dialog sends the back key to this fragment instead of cancelling itself.
        Dialog d = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                fragment.onBackPressed();
            }
        };

        return d;
    }
    
    public void show(FragmentManager fm, String tag) {
        try {
            FragmentTransaction ft = fm.beginTransaction();

            ft.add(this, tag);
            // Committing while allowing state loss means a show after the activity saved its state
            // does not throw; any IllegalStateException from the transaction is printed, not
            // propagated.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    
    public void showDialog(Activity activity, String tag) {
        // Nothing is shown for an activity that is finishing.
        if (!activity.isFinishing()) {
            show(activity.getFragmentManager(), tag);
        }
    }
    
    /**
     * Subclasses can override this to intercept back; by default it closes the dialog without a
     * state-loss check.
     */
    public void onBackPressed() {
        NXLog.debug(this.getClass().getSimpleName() + " is dismiss");
        dismissAllowingStateLoss();
    }

    public boolean isLandscape() {
        Configuration configuration = getActivity().getResources().getConfiguration();
        return (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) ? true : false;
    }
    
    /**
     * Valid only once getDialog returns the created dialog.
     */
    protected final View findViewById(int resId) {
        return  getDialog().findViewById(resId);
    }

}
