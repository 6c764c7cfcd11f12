/*
 * Shows a year and month picker with confirm and close buttons, and reports the user's choice
 * through NXPDatePcikerListener. initView finds the child views by id, sets ranges and defaults
 * based on today's date, and hooks both buttons to one shared click handler. That handler tells
 * the buttons apart by view id. It reads both pickers only when the confirm button is pressed. A
 * listener must be set with setOnDatePickerListener before a click, or the click is only logged.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.callalin.core.log.NXLog;
import com.callalin.npaccount.R;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPDatePickerView extends NXPLinearLayout {

    private NXPDatePcikerListener datePickerListener;

    private NumberPicker monthPicker;
    private NumberPicker yearPicker;

    public NXPDatePickerView(final Context context) {
        super(context);
    }

    public NXPDatePickerView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPDatePickerView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        final Calendar cal = GregorianCalendar.getInstance();
        final int NOW_YEAR = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), so the month picker adds 1 to it below.
        final int NOW_MONTH = cal.get(Calendar.MONTH);

        yearPicker = (NumberPicker)findViewById(R.id.number_pciker_year);
        if(yearPicker != null) {
            // Years run from 150 years ago up to last year, and the current year is excluded. With
            // current year Y, the range is Y-150 to Y-1 and the wheel starts at Y-21.
            yearPicker.setMaxValue(NOW_YEAR - 1);
            yearPicker.setMinValue(NOW_YEAR - 150);
            yearPicker.setValue(NOW_YEAR - 21);
            // Turning off wrapping makes the wheel stop at each end, so scrolling past Y-1 does
            // not jump to Y-150.
            yearPicker.setWrapSelectorWheel(false);
            setTextColor(yearPicker, Color.BLACK);
        }

        monthPicker = (NumberPicker)findViewById(R.id.number_pciker_month);
        if(monthPicker != null) {
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(12);
            // This converts the zero-based Calendar month to the 1..12 range shown, so March (2)
            // displays as 3.
            monthPicker.setValue(NOW_MONTH + 1);
            monthPicker.setWrapSelectorWheel(false);
            setTextColor(monthPicker, Color.BLACK);
        }

        final View okButton = findViewById(R.id.number_picker_ok_btn);
        if(okButton != null) {
            okButton.setOnClickListener(onSwallowClickListener);
        }

        final View closeButton = findViewById(R.id.closeBtn);
        if(closeButton != null) {
            closeButton.setOnClickListener(onSwallowClickListener);
        }

        final View backButton = findViewById(R.id.backBtn);
        if(backButton != null) {
            // INVISIBLE hides the button but keeps its space, so the header layout does not shift.
            backButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Colors both the selector wheel, which is drawn through NumberPicker's private Paint reached
     * by reflection, and the EditText child that shows the current value. If the field lookup or
     * access throws, the exception is caught and ignored, and the picker keeps its existing
     * colors.
     */
    private void setTextColor(final NumberPicker picker, final int color){
        final int count = picker.getChildCount();
        for(int i = 0; i < count; i++){
            final View child = picker.getChildAt(i);
            if(child instanceof EditText){
                try{
                    final Field selectorWheelPaintField = picker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint)selectorWheelPaintField.get(picker)).setColor(color);
                    ((EditText)child).setTextColor(color);
                    // invalidate forces a redraw so the wheel repaints with the new Paint color.
                    picker.invalidate();
                }catch (final Exception e){
                }
            }
        }
    }

    /**
     * This one handler serves both the confirm and close buttons, so adding a button means adding
     * an id branch here. A click on any other view id does nothing.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(final View v) {
            if(datePickerListener == null) {
                NXLog.debug("datePickerListener is null.");
                return;
            }

            final int id = v.getId();
            if(id == R.id.number_picker_ok_btn) {
                // The month is passed as shown (1..12), not in Calendar's zero-based form. Callers
                // that build a Calendar from it must subtract 1.
                datePickerListener.onConfirm(yearPicker.getValue(), monthPicker.getValue());
            } else if(id == R.id.closeBtn) {
                datePickerListener.onCancel();
            }
        }
    };

    /**
     * Passing null turns later button clicks into a debug log with no callback.
     */
    public void setOnDatePickerListener(final NXPDatePcikerListener listener) {
        datePickerListener = listener;
    }

    public interface NXPDatePcikerListener {
        void onConfirm(int year, int month);
        void onCancel();
    }

}
