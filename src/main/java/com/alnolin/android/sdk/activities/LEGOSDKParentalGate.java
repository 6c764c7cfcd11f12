/*
 * Shows a randomly generated multiplication or division question and reports whether the typed
 * answer matches to a parental-gate observer held by a shared singleton. The layout, views, menu
 * and an embedded Base64 image are all looked up by resource name at runtime. The expected answer
 * lives in correctAnswer, which setupCalculation sets and the saved-instance bundle carries across
 * recreation. Every exit path (the done button, the back key or the close menu item) first
 * notifies the observer, then clears it and finishes.
 */
package com.alnolin.android.sdk.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolin.android.sdk.core.LEGOSDKCom;

import java.util.Random;

public class LEGOSDKParentalGate extends Activity {
    private TextView lblCalc;
    private EditText txtAnswer;
    /**
     * Expected answer as decimal text, compared case-insensitively with the trimmed input. It is
     * saved under the key calcResult.
     */
    private String correctAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resourceId =getResources().getIdentifier("activity_legosdkparental_gate", "layout", getPackageName());
        setContentView(resourceId);
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setTitle("LEGO®");
        }
        int resourceIdCalcString =getResources().getIdentifier("lblCalculationString", "id", getPackageName());
        int resourceIdAnswerInput =getResources().getIdentifier("txtanswerInput", "id", getPackageName());
        int resourceIdCalcDone =getResources().getIdentifier("btnCalcDone", "id", getPackageName());
        int resourceIdImgView =getResources().getIdentifier("imageView", "id", getPackageName());

        lblCalc = (TextView) findViewById(resourceIdCalcString);
        txtAnswer = (EditText) findViewById(resourceIdAnswerInput);
        Button btnDoneCalc = (Button) findViewById(resourceIdCalcDone);
        ImageView imageView = (ImageView)findViewById(resourceIdImgView);
        int resourceIdIMG=getResources().getIdentifier("parentalgate_image", "string", getPackageName());
        String imageBase64 =getString(resourceIdIMG);
        byte[] decodedString = Base64.decode(imageBase64, Base64.DEFAULT);
        // The image resource is a Base64 string, and its decoded bytes are turned into the bitmap
        // shown above the question.
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        imageView.setImageBitmap(decodedByte);
        // A raw phone input type brings up a numeric-style keypad without otherwise filtering the
        // typed text.
        txtAnswer.setRawInputType(InputType.TYPE_CLASS_PHONE);
        // Makes the label save its displayed question with the instance state, because
        // setupCalculation is skipped when the activity is recreated.
        lblCalc.setFreezesText(true);
        btnDoneCalc.setOnClickListener(buttonActionDoneCalc());

        // Only a fresh start draws a new question. After recreation, both the question text and
        // correctAnswer come back from saved state, so they stay in step.
        if (savedInstanceState == null) {
            setupCalculation();
        }
    }

    private View.OnClickListener buttonActionDoneCalc() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: for 28 / 4 =, the input " 7 " trims to 7 and matches. Any other text,
                // including an empty field, reports false.
                if (txtAnswer.getText().toString().trim().equalsIgnoreCase(correctAnswer)) {
                    LEGOSDKCom.getInstance().getObsParentalGate().onParentalGateCompleted(true);

                } else {

                    LEGOSDKCom.getInstance().getObsParentalGate().onParentalGateCompleted(false);
                }
                // The observer is cleared only after it has received the result; reversing these
                // two steps would leave nothing to notify.
                LEGOSDKCom.getInstance().setObsParentalGate(null);
                LEGOSDKParentalGate.this.finish();
            }
        };
    }

    private void setupCalculation() {
        String calcString;
        Random r = new Random();

        String mathType = null;
        int rnd1 = 0;
        int rnd2 = 0;
        // Chooses multiplication or division with equal odds.
        if (r.nextInt(2) == 0) {
            mathType = "x";
        } else {
            mathType = "/";
        }
        if (mathType.equalsIgnoreCase("x")) {
            // nextInt(9) + 2 gives rnd1 from 2 to 10, and rnd2 runs from 1 to 10. For example,
            // rnd1 = 3 and rnd2 = 7 show 7 x 3 = with answer 21.
            rnd1 = r.nextInt(10 - 1) + 2;
            rnd2 = r.nextInt(11 - 1) + 1;
            correctAnswer = (rnd1 * rnd2) + "";

        } else {
            rnd1 = r.nextInt(10 - 1) + 2;
            // The dividend runs from 1 to rnd1 * 10, and the retry loop keeps it a multiple of
            // rnd1, so the quotient is a whole number from 1 to 10. For example, rnd1 = 4 and rnd2
            // = 28 show 28 / 4 = with answer 7.
            rnd2 = r.nextInt((rnd1 * 10) + 1 - 1) + 1;
            // retry until the dividend is a whole multiple of the divisor
            while (rnd2 % rnd1 != 0) {
                rnd2 = r.nextInt((rnd1 * 10) + 1 - 1) + 1;
            }
            correctAnswer = (rnd2 / rnd1 ) + "";
        }
        // rnd2 is printed first, which makes it the dividend in the division case.
        calcString = rnd2 + " " + mathType + " " + rnd1 + " =";
        lblCalc.setText(calcString);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the answer saved in onSaveInstanceState, matching the question that the frozen
        // label text brings back.
        correctAnswer = savedInstanceState.getString("calcResult");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("calcResult", correctAnswer);
        super.onSaveInstanceState(outState);
    }
    /**
     * The back key counts as a failed gate. Returning true for every key marks all key events as
     * handled here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LEGOSDKCom.getInstance().getObsParentalGate().onParentalGateCompleted(false);
            LEGOSDKCom.getInstance().setObsParentalGate(null);
           this.finish();


        }
        return true;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the web view screen's menu resource and hides its browser-back item.
        int resourceId =getResources().getIdentifier("legosdkwebviewmenu","menu", getPackageName());
        getMenuInflater().inflate(resourceId, menu);
        int resourceID =getResources().getIdentifier("action_browserBack", "id", getPackageName());
        MenuItem item = menu.findItem(resourceID);
        item.setVisible(false);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the close item ends the gate, reporting failure. Other items are consumed without
        // action.
        int resourceID =getResources().getIdentifier("action_close", "id", getPackageName());
        int id = item.getItemId();

        if (id == resourceID) {
            LEGOSDKCom.getInstance().getObsParentalGate().onParentalGateCompleted(false);
            LEGOSDKCom.getInstance().setObsParentalGate(null);
            this.finish();
        }
        return true;
    }
}
