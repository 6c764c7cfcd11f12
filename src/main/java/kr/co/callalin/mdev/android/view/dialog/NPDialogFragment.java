/*
 * Dialog fragment whose theme comes from its arguments and whose dialog routes the back key to an
 * overridable onBackPressed that by default dismisses it.
 */
package kr.co.callalin.mdev.android.view.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

public class NPDialogFragment extends DialogFragment {
	public static final String KEY_THEME = "android:theme";

	public static NPDialogFragment newInstance(int theme) {
		NPDialogFragment dialogFragment = new NPDialogFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_THEME, theme);
		dialogFragment.setArguments(args);

		return dialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			savedInstanceState = new Bundle();
		}
		// The theme is copied from the arguments into the state bundle before super.onCreate so
		// the base class takes it as the theme getTheme returns; arguments must be set, as
		// newInstance does, or getArguments is null.
		savedInstanceState.putInt(KEY_THEME, getArguments().getInt(KEY_THEME, 0));
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final NPDialogFragment fragment = this;
		return new Dialog(getActivity(), getTheme()) {
			@Override
			public void onBackPressed() {
				fragment.onBackPressed();
			}
		};
	}

	public void onBackPressed() {
		getDialog().dismiss();
	}

	protected final View findViewById(int id) {
		return getDialog().findViewById(id);
	}
}
