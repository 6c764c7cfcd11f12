package com.alnolin.android.sdk.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alnolin.android.sdk.core.interfaces.ILegoAlertDialogListener;

public class LegoAlertDialogFragment extends DialogFragment {

	private static String  alertTitle;
	private static String  alertMessage;
	private static String  alertOkButtonText;
	private static Context context;

	private ILegoAlertDialogListener alertDialogListener;
	
	public static LegoAlertDialogFragment newInstance(String title, String message, String okButtonText, Context context) {
		LegoAlertDialogFragment adFragment = new LegoAlertDialogFragment();
        alertTitle = title;
        alertMessage = message;
        alertOkButtonText = okButtonText;
        LegoAlertDialogFragment.context = context;
        return adFragment;
    }	
	
	public void setLegoAlertDialogListener(ILegoAlertDialogListener obs){
		alertDialogListener = obs;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context);

		// setDialog parameters
		alertDialogBuilder.setTitle(alertTitle);
		alertDialogBuilder.setMessage(alertMessage);

		alertDialogBuilder.setPositiveButton(alertOkButtonText, new DialogInterface.OnClickListener(){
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
