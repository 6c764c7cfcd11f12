/*
 * Collects a 16-character code typed across four 4-character fields, checks it with a validation
 * request, and asks the user to confirm. On confirmation it sends a migration request that
 * rewrites the current session. Every field shares the same input filters and the same text
 * watcher. The watcher enables the confirm button once the joined code reaches 16 characters and
 * moves focus from field to field. Pressing Enter on the last field, or tapping the button, starts
 * validation. The mgToken field is stored during validation and reused by the later migration
 * request.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callalin.npaccount.R;

import java.util.regex.Pattern;

import com.callalin.core.util.NXStringUtil;
import kr.co.callalin.npaccount.request.NXToyRequestUtil;
import kr.co.callalin.toy.api.request.NXToyMigrationForGcidRequest;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationForGcidResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.toy.listener.NPListener;
import com.callalin.core.session.model.NXToySession;

public class NPAccountConfirmCodeDialog extends NPAccountMenuDialogBase {
    
    /**
     * Four fields of EDIT_TEXT_LENGTH_FILTER (4) characters each, so a complete code is 4 × 4 = 16
     * characters.
     */
    private static final int MGTOKEN_LENGTH = 16;
    private static final int EDIT_TEXT_LENGTH_FILTER = 4;
    private TextView accountMenuLinkOtherDeviceCodeDesc;
    private Button accountMenuLinkOtherDeviceCodeBtn;
    
    private EditText accountMenuLinkOtherDeviceCodeA;
    private EditText accountMenuLinkOtherDeviceCodeB;
    private EditText accountMenuLinkOtherDeviceCodeC;
    private EditText accountMenuLinkOtherDeviceCodeD;
    
    /**
     * Set only when validation starts and read by migrationForGcid, so edits made while the
     * confirm dialog is open do not change the token that is migrated.
     */
    private String mgToken;
    
    public NPAccountConfirmCodeDialog(Activity activity, NPListener listener) {
        super(activity, listener);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before setLayout, because findViewById needs it.
        // setOnClickListener must come after setLayout, because it attaches listeners to the field
        // D and button references that setLayout assigns.
        setContentView(R.layout.account_menu_link_other_device_code);
        setFrame();
        setLayout();
        setOnClickListener();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // While a request is in progress (isProcessing from the base class), back does not reopen
        // the link menu dialog.
        if(!isProcessing){            
            new NPAccountMenuLinkDialog(mActivity, listener).show();
        }
    }
    
    @Override
    public void onBackBtnClick() {
        super.onBackBtnClick();
    }
    
    @Override
    public void onCloseBtnClick() {
        super.onCloseBtnClick();
    }
    
    private void setLayout(){
        this.setTitle(localeManager.getString(R.string.npres_account_menu_add_device_btn));
        
        accountMenuLinkOtherDeviceCodeDesc = (TextView)findViewById(R.id.account_menu_link_other_device_code_desc);
        accountMenuLinkOtherDeviceCodeBtn = (Button)findViewById(R.id.account_menu_link_other_device_code_btn);
        
        accountMenuLinkOtherDeviceCodeDesc.setText(localeManager.getString(R.string.npres_account_menu_receive_link_other_device_code_desc));
        accountMenuLinkOtherDeviceCodeBtn.setText(localeManager.getString(R.string.confirm));
        
        accountMenuLinkOtherDeviceCodeA = (EditText)findViewById(R.id.account_menu_link_other_device_code_a);
        // The private IME option asks the keyboard to start in English mode, and the
        // no-suggestions flag stops autocorrect from inserting words into the code.
        accountMenuLinkOtherDeviceCodeA.setPrivateImeOptions("defaultInputmode=english;");
        accountMenuLinkOtherDeviceCodeA.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        accountMenuLinkOtherDeviceCodeA.setSingleLine(true);
        // All four fields share one filter array and one watcher instance, so the watcher tells
        // them apart by the id of the focused view.
        accountMenuLinkOtherDeviceCodeA.setFilters(inputFilter);
        accountMenuLinkOtherDeviceCodeA.addTextChangedListener(textWatcher);
        
        accountMenuLinkOtherDeviceCodeB = (EditText)findViewById(R.id.account_menu_link_other_device_code_b);
        accountMenuLinkOtherDeviceCodeB.setPrivateImeOptions("defaultInputmode=english;");
        accountMenuLinkOtherDeviceCodeB.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        accountMenuLinkOtherDeviceCodeB.setSingleLine(true);
        accountMenuLinkOtherDeviceCodeB.setFilters(inputFilter);
        accountMenuLinkOtherDeviceCodeB.addTextChangedListener(textWatcher);

        accountMenuLinkOtherDeviceCodeC = (EditText)findViewById(R.id.account_menu_link_other_device_code_c);
        accountMenuLinkOtherDeviceCodeC.setPrivateImeOptions("defaultInputmode=english;");
        accountMenuLinkOtherDeviceCodeC.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        accountMenuLinkOtherDeviceCodeC.setSingleLine(true);
        accountMenuLinkOtherDeviceCodeC.setFilters(inputFilter);
        accountMenuLinkOtherDeviceCodeC.addTextChangedListener(textWatcher);

        accountMenuLinkOtherDeviceCodeD = (EditText)findViewById(R.id.account_menu_link_other_device_code_d);
        accountMenuLinkOtherDeviceCodeD.setPrivateImeOptions("defaultInputmode=english;");
        accountMenuLinkOtherDeviceCodeD.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        accountMenuLinkOtherDeviceCodeD.setSingleLine(true);
        accountMenuLinkOtherDeviceCodeD.setFilters(inputFilter);
        accountMenuLinkOtherDeviceCodeD.addTextChangedListener(textWatcher);

        // The colors are optional. Color.parseColor throws IllegalArgumentException if the string
        // is not a valid color.
        if(NXStringUtil.isNotNull(textColor)){
            accountMenuLinkOtherDeviceCodeDesc.setTextColor(Color.parseColor(textColor));
        }
        
        if(NXStringUtil.isNotNull(btnTextColor)){
            accountMenuLinkOtherDeviceCodeBtn.setTextColor(Color.parseColor(btnTextColor));
        }
        
        setImage(accountMenuLinkOtherDeviceCodeBtn, BUTTON_IMG_NAME);
        // The button starts with the same grey MULTIPLY tint that the watcher applies while the
        // code is shorter than 16 characters.
        accountMenuLinkOtherDeviceCodeBtn.getBackground().setColorFilter(Color.parseColor("#ffaaaaaa"), Mode.MULTIPLY);
    }
    
    @Override
    protected void setOnClickListener() {
        super.setOnClickListener();
        
        accountMenuLinkOtherDeviceCodeD.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP runs validation once per Enter press. Returning false
                // lets the key event continue to default handling. This path does not check
                // isClickable the way the button path does.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        validateMGTokenForGcid();
                    }
                }
                return false;
            }
        });
        
        accountMenuLinkOtherDeviceCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClickable comes from the base class and gates repeated or blocked taps.
                if(isClickable()){
                    validateMGTokenForGcid();                                       
                }
            }
        });
    }
    
    private void validateMGTokenForGcid(){
        mgToken = getMgToken();
        // Codes that are not exactly 16 characters are ignored without any message. For example,
        // "AB12" + "CD34" + "EF56" + "GH7" gives 15 characters, so no request is sent.
        if(NXStringUtil.isNotNull(mgToken) && mgToken.length() == MGTOKEN_LENGTH){
            validateMGTokenForGcid(mgToken, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    // An errorCode of 0 is success and leads to the confirm prompt. Any other code
                    // shows the server's errorText in an alert.
                    if(result.errorCode == 0){
                        showConfirmDialog();
                    }else{
                        errorAlertDialog(result.errorText);
                    }
                }
            });
        }
    }
    
    private void validateMGTokenForGcid(String mgToken, final NPListener listener){
        // The factory keys on the request type, and the cast assumes it returns the matching
        // request class.
        NXToyValidateMGTokenRequest validateMGTokenForGcidRequest = (NXToyValidateMGTokenRequest)NXToyRequestUtil.create(NXToyRequestType.ValidateMGTokenForGcid, sessionManager);
        validateMGTokenForGcidRequest.set(mgToken);
        validateMGTokenForGcidRequest.setListener(new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                listener.onResult(result);
            }
        });
        // The call returns immediately, and the result arrives later through onComplete.
        validateMGTokenForGcidRequest.execAsync();
    }
    
    private void showConfirmDialog(){
        // Posting to the UI thread lets the prompt be built from a request callback whatever
        // thread delivers it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                String message = localeManager.getString(R.string.npres_account_menu_receive_link_other_device_check_desc);
                String yes = localeManager.getString(R.string.confirm);
                String no = localeManager.getString(R.string.npres_cancel);
                builder.setMessage(message);
                builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button continues to migration. The negative button
                        // just closes the prompt, and the code dialog stays open so the user can
                        // retry.
                        NPAccountConfirmCodeDialog.this.migrationForGcid();
                    }
                });
                builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });  
                builder.create().show();   
            }
            
        });
    }
    
    private void migrationForGcid(){        
        // Migration needs the token captured during validation and does nothing if it is empty.
        if(NXStringUtil.isNotNull(mgToken)){
            migrationForGcid(new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    listener.onResult(result);
                    // The outer listener receives the result first, and the dialog is dismissed
                    // afterwards, whether the migration succeeded or failed.
                    NPAccountConfirmCodeDialog.this.onDismiss();
                }
            });
        }
    }
    
    private void migrationForGcid(final NPListener listener){
        NXToyMigrationForGcidRequest migrationForGcidRequest = (NXToyMigrationForGcidRequest)NXToyRequestUtil.create(NXToyRequestType.MigrationForGcid, sessionManager);
        migrationForGcidRequest.setMGToken(mgToken);
        // The gcid sent with the request is read from the session as it was before migration.
        migrationForGcidRequest.setGcId(sessionManager.getSession().getGcId());
        migrationForGcidRequest.setListener(new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The session is updated only when errorCode is 0. It takes the returned npsn and
                // npToken, sets type 9998, and copies the current gcid into both gpgId and gcId,
                // which leaves gcId unchanged. The listener is called in both the success and
                // failure cases.
                if(result.errorCode == 0){
                    NXToyMigrationForGcidResult migrationForGcidResult = (NXToyMigrationForGcidResult)result;
                    NXToySession session = sessionManager.getSession();
                    session.setNpsn(migrationForGcidResult.result.npsn);
                    session.setNPToken(migrationForGcidResult.result.npToken);
                    session.setType(9998);
                    session.setGpgId(sessionManager.getSession().getGcId());
                    session.setGcId(sessionManager.getSession().getGcId());
                }
                listener.onResult(result);
            }
        });
        migrationForGcidRequest.execAsync();
    }
    
    private void errorAlertDialog(final String errorMessage){
        // Like the confirm prompt, the alert is posted to the UI thread because it is triggered
        // from a request callback.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                String yes = localeManager.getString(R.string.confirm);
                builder.setMessage(errorMessage);
                builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();   
            }
            
        });
    }
    
    private String getMgToken(){
        // Joins the fields in order A, B, C, D. For example, "AB12", "CD34", "EF56" and "GH78"
        // give "AB12CD34EF56GH78". Spaces are stripped before the caller checks the length.
        String tempString = accountMenuLinkOtherDeviceCodeA.getText().toString();
        tempString += accountMenuLinkOtherDeviceCodeB.getText().toString();
        tempString += accountMenuLinkOtherDeviceCodeC.getText().toString();
        tempString += accountMenuLinkOtherDeviceCodeD.getText().toString();
        
        return tempString.replace(" ", "");
    }
        
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable edit) {
            // This is the length of the field that just changed, while the focus checks below use
            // the focused view. Auto-advance therefore assumes the edited field is the focused
            // one.
            int length = edit.toString().length();
            View cView = NPAccountConfirmCodeDialog.this.getCurrentFocus();
            // When no view has focus, neither the button state nor the focus is updated.
            if(cView != null){
                // The check uses the combined length of all four fields, so the button state
                // follows the whole code, not just the field being edited.
                if(getMgToken().length() >= MGTOKEN_LENGTH ){
                    accountMenuLinkOtherDeviceCodeBtn.setEnabled(true);
                    // A transparent ADD filter clears the grey tint so the button looks active.
                    accountMenuLinkOtherDeviceCodeBtn.getBackground().setColorFilter(Color.parseColor("#00000000"), Mode.ADD);
                }else{
                    accountMenuLinkOtherDeviceCodeBtn.setEnabled(false);
                    accountMenuLinkOtherDeviceCodeBtn.getBackground().setColorFilter(Color.parseColor("#ffaaaaaa"), Mode.MULTIPLY);
                }
                
                // move focus to the next field once the current one is full
                if(cView.getId() == R.id.account_menu_link_other_device_code_a){
                    // Once a field holds 4 characters, focus moves to the next field. From field D
                    // it moves to the confirm button.
                    if(length == EDIT_TEXT_LENGTH_FILTER){
                        accountMenuLinkOtherDeviceCodeB.requestFocus();
                    }
                } else if(cView.getId() == R.id.account_menu_link_other_device_code_b){
                    if(length == EDIT_TEXT_LENGTH_FILTER){
                        accountMenuLinkOtherDeviceCodeC.requestFocus();
                    }
                } else if(cView.getId() == R.id.account_menu_link_other_device_code_c){
                    if(length == EDIT_TEXT_LENGTH_FILTER){
                        accountMenuLinkOtherDeviceCodeD.requestFocus();
                    }
                } else if(cView.getId() == R.id.account_menu_link_other_device_code_d){
                    if(length == EDIT_TEXT_LENGTH_FILTER){
                        accountMenuLinkOtherDeviceCodeBtn.requestFocus();
                    }
                }
            }
            
        }
    };
    
    /**
     * Android runs these filters in order, each on the previous one's output. The length filter
     * first trims the input to fit 4 characters, AllCaps then uppercases it, and the custom filter
     * finally rejects anything that is not alphanumeric.
     */
    private InputFilter inputFilter[] = {
            new InputFilter.LengthFilter(EDIT_TEXT_LENGTH_FILTER),
            new InputFilter.AllCaps(),
            // accept alphanumeric input only
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // The pattern must match the whole inserted text, so one bad character drops
                    // the entire insertion. Pasting "AB-1" inserts nothing. Deletions pass through
                    // unchanged, because an empty source fails the match and returns "", which is
                    // the deletion anyway.
                    Pattern ps = Pattern.compile("^[a-zA-Z0-9]+$");
                    if (!ps.matcher(source).matches()) {
                        return "";
                    }
                    return source;
                }
            }
        };
    
}
