/*
 * A modal dialog with a year picker and a month picker. The constructor stores the listener and
 * builds the views through initDialog. The OK button reports the two picked values and Cancel
 * reports a cancel, each only when a listener was given, and both then dismiss. The dialog cannot
 * be cancelled, so these two buttons are the only way to close it.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.callalin.npaccount.R;

import java.util.Calendar;

public class NPDatePickerDialog extends Dialog implements View.OnClickListener {
    /**
     * May be null. Clicks then only dismiss the dialog.
     */
    private NXToyDatePickerDialogListener listener = null;
    private NumberPicker yearPicker = null;
    private NumberPicker monthPicker = null;

    public NPDatePickerDialog(Context context, NXToyDatePickerDialogListener _listener) {
        super(context);

        listener = _listener;

        initDialog();
    }

    private void initDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.date_picker_dialog);

        Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);

        yearPicker = (NumberPicker)findViewById(R.id.number_pciker_year);
        yearPicker.setMaxValue(2300);
        yearPicker.setMinValue(1850);
        // Starts 21 years before the current year, within 1850–2300. If the current year is Y, the
        // picker opens on Y-21.
        yearPicker.setValue(year - 21);

        monthPicker = (NumberPicker)findViewById(R.id.number_pciker_month);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar.MONTH counts from 0, so January (0) shows as 1. The confirm callback therefore
        // reports months 1–12.
        monthPicker.setValue(month + 1);

        findViewById(R.id.number_picker_ok_btn).setOnClickListener(this);
        findViewById(R.id.number_picker_cancel_btn).setOnClickListener(this);

        // Back-key and outside-touch cancellation are turned off, so the listener always hears
        // about one of the two buttons.
        setCancelable(false);
    }

    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == R.id.number_picker_cancel_btn) {
            if(listener != null) {
                listener.onClickCancelButton();
            }

            dismiss();
        } else if(id == R.id.number_picker_ok_btn) {
            if(listener != null) {
                listener.onClickConfirmButton(yearPicker.getValue(), monthPicker.getValue());
            }

            dismiss();
        }
    }

    public void dismiss() {
        super.dismiss();
    }

    public interface NXToyDatePickerDialogListener {
        public void onClickConfirmButton(int year, int month);
        public void onClickCancelButton();
    }
}
