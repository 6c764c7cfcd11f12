/*
 * Shows a one-button alert. newInstance keeps the title, message and button label in the
 * fragment's argument Bundle, and onCreateDialog reads them back, so they survive fragment
 * recreation. The listener is set separately and is told when the button is tapped, after which
 * the dialog is cancelled.
 */
package com.alnolin.android.sdk.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alnolin.android.sdk.core.interfaces.ILegoAlertDialogListener;

public class LegoAlertDialogFragment extends DialogFragment {

	/**
	 * Optional; when null, the button only closes the dialog.
	 */
	private ILegoAlertDialogListener alertDialogListener;
	
	public static LegoAlertDialogFragment newInstance(String title, String message, String okButtonText, Context context) {
		LegoAlertDialogFragment adFragment = new LegoAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("alertTitle", title);
        args.putString("alertMessage", message);
        args.putString("alertOkButtonText", okButtonText);
        adFragment.setArguments(args);
        return adFragment;
    }	
	
	public void setLegoAlertDialogListener(ILegoAlertDialogListener obs){
		alertDialogListener = obs;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
		Bundle args = getArguments();

		// setDialog parameters
		alertDialogBuilder.setTitle(args.getString("alertTitle"));
		alertDialogBuilder.setMessage(args.getString("alertMessage"));

		// The listener is notified first, then the dialog is cancelled.
		alertDialogBuilder.setPositiveButton(args.getString("alertOkButtonText"), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id){
				if(alertDialogListener != null){
					alertDialogListener.onLegoAlertDialogOkClicked();
				}

				dialog.cancel();
			}
		});

		return alertDialogBuilder.create();
	}
	
}
