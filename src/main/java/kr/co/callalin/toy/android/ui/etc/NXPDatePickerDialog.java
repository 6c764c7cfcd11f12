/*
 * Wraps a date picker view in a themed dialog that relays the view's year and month choice, or its
 * cancel, to an optional listener and then dismisses itself.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.npaccount.R;

import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.etc.view.NXPDatePickerView;

public class NXPDatePickerDialog extends NPDialogBase
{
	public static final String		TAG				= NXPDatePickerDialog.class.getSimpleName();
	private NXPDatePickerView.NXPDatePcikerListener datePickerListener;

	public static NXPDatePickerDialog newInstance(Activity activity)
	{
		NXPDatePickerDialog datePickerDialog = new NXPDatePickerDialog();

		Bundle args = new Bundle();
		args.putInt("android:theme", getToyDefaultTheme(activity));
		datePickerDialog.setArguments(args);

		return datePickerDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// No dialog from the base class means the fragment dismisses itself and returns null.
		if (dialog == null)
		{
			dismiss();
			dialog = null;
		}

		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return createView();
	}

	private View createView()
	{
		NXPDatePickerView prefectureSelectView = (NXPDatePickerView) View.inflate(getActivity(), R.layout.nxp_date_picker_view, null);

		// The view talks only to this inner listener, which forwards to datePickerListener when
		// one is set and dismisses in both cases, so the outer listener may be set or replaced any
		// time before a button is pressed.
		prefectureSelectView.setOnDatePickerListener(new NXPDatePickerView.NXPDatePcikerListener() {

			@Override
			public void onConfirm(int year, int month) {
				if(datePickerListener != null) {
					datePickerListener.onConfirm(year, month);
				}
				dismiss();
			}
			
			@Override
			public void onCancel() {
				if(datePickerListener != null) {
					datePickerListener.onCancel();
				}
				dismiss();
			}
		});
		
		return prefectureSelectView;
	}
	
	/**
	 * With back doing nothing, the view's confirm and cancel callbacks are the only places this
	 * class dismisses the dialog.
	 */
	@Override
	public void onBackPressed() {
		// Back key is ignored
	}

	public void setDatePickerListener(NXPDatePickerView.NXPDatePcikerListener datePickerListener) {
		this.datePickerListener = datePickerListener;
	}

}
