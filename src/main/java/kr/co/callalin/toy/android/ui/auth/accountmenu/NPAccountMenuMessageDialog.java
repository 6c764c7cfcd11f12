/*
 * Shows one message in one of two layout sections, chosen by resultMessageType. Type 0 shows text
 * only, while types 1, 2 and 3 show text with a confirm button. The same type also decides where
 * the user goes next. Confirm opens the link-device dialog for types 1 and 2 and simply dismisses
 * for type 3. Back reopens the platform-selection dialog for types 0, 1 and 3, or the link-device
 * dialog for type 2. A type outside 0 to 3 makes no section visible and opens nothing on back.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import com.callalin.core.util.NXStringUtil;
import kr.co.callalin.toy.listener.NPListener;

public class NPAccountMenuMessageDialog extends NPAccountMenuDialogBase
{
    private LinearLayout linearLayout;
    private TextView accountMenuMessage;
    private Button accountMenuMessageBtn;

    /**
     * Fixed in the constructor and read in setLayout and onBackPressed.
     */
    private String resultMessage;
    private int resultMessageType;

    /**
     * Accepted values of resultMessageType; each selects the section shown in setLayout and the
     * screen reopened in onBackPressed.
     */
    public static final int CODE_ACCOUNT_MENU_RESULT_TYPE_TEXT = 0;
    public static final int CODE_ACCOUNT_MENU_RESULT_TYPE_BUTTON_FROM_OS_SELECT = 1;
    public static final int CODE_ACCOUNT_MENU_RESULT_TYPE_BUTTON_FROM_LINK_DEVICE = 2;
    public static final int CODE_ACCOUNT_MENU_RESULT_TYPE_BUTTON_FROM_CLOSE_DIALOG = 3;
    public NPAccountMenuMessageDialog(Activity activity, int resultMessageType, String resultMessage, NPListener listener) {
        super(activity, listener);
        this.resultMessageType = resultMessageType;
        this.resultMessage = resultMessage;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_menu_message);
        setFrame();
        setLayout();
        setOnClickListener();
    }

    @Override public void onBackPressed() {
        // The base call closes this dialog unless processing; the branch below then picks the
        // screen to return to from the message type.
        super.onBackPressed();
        if(!isProcessing) {
            if (resultMessageType == CODE_ACCOUNT_MENU_RESULT_TYPE_TEXT
                    || resultMessageType == CODE_ACCOUNT_MENU_RESULT_TYPE_BUTTON_FROM_OS_SELECT
                    || resultMessageType == CODE_ACCOUNT_MENU_RESULT_TYPE_BUTTON_FROM_CLOSE_DIALOG) {
                NPAccountMenuSelectPlatformDialog osDialog = new NPAccountMenuSelectPlatformDialog(mActivity, listener);
                osDialog.show();
            } else if (resultMessageType == CODE_ACCOUNT_MENU_RESULT_TYPE_BUTTON_FROM_LINK_DEVICE) {
                NPAccountMenuLinkDialog accountMenuDialog = new NPAccountMenuLinkDialog(mActivity, listener);
                accountMenuDialog.show();
            }
        }
    }

    @Override public void onBackBtnClick() {
        super.onBackBtnClick();
    }

    @Override public void onCloseBtnClick() {
        super.onCloseBtnClick();
    }

    private void setLayout(){
        setTitle(localeManager.getString(R.string.npres_account_menu_add_device_btn));

        // Type 0 reveals only the text section and has no button, so back and close are the only
        // ways out.
        if( resultMessageType == CODE_ACCOUNT_MENU_RESULT_TYPE_TEXT ) {
            linearLayout = (LinearLayout)findViewById(R.id.account_menu_message_text);
            linearLayout.setVisibility(View.VISIBLE);
            accountMenuMessage = (TextView)findViewById(R.id.account_menu_message_text_desc);
            accountMenuMessage.setText(resultMessage);
            if(NXStringUtil.isNotNull(textColor)) {
                linearLayout = (LinearLayout)findViewById(R.id.account_menu_message_text_btn);
                accountMenuMessage.setTextColor(Color.parseColor(textColor));
            }
        } else if( resultMessageType == CODE_ACCOUNT_MENU_RESULT_TYPE_BUTTON_FROM_OS_SELECT
                || resultMessageType == CODE_ACCOUNT_MENU_RESULT_TYPE_BUTTON_FROM_LINK_DEVICE){
            // Types 1 and 2 share the text-and-button section, and both confirm into the
            // link-device dialog.
            linearLayout = (LinearLayout)findViewById(R.id.account_menu_message_text_btn);
            linearLayout.setVisibility(View.VISIBLE);

            // The button section has its own description view, separate from the one type 0 uses.
            accountMenuMessage = (TextView)findViewById(R.id.account_menu_message_text_btn_desc);
            accountMenuMessage.setText(resultMessage);
            accountMenuMessageBtn = (Button)findViewById(R.id.account_menu_message_btn);
            accountMenuMessageBtn.setText(localeManager.getString(R.string.confirm));

            if(NXStringUtil.isNotNull(textColor)) {
                linearLayout = (LinearLayout)findViewById(R.id.account_menu_message_text_btn);
                accountMenuMessage.setTextColor(Color.parseColor(textColor));
            }
            if(NXStringUtil.isNotNull(btnTextColor)) {
                accountMenuMessageBtn.setTextColor(Color.parseColor(btnTextColor));
            }

            // Skins the confirm button with the shared button asset, if present.
            setImage(accountMenuMessageBtn, BUTTON_IMG_NAME);

            // Wired here rather than in setOnClickListener because the button is bound only in
            // these branches; it still shares the click timestamp with back and close.
            accountMenuMessageBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (isClickable()) {
                        NPAccountMenuLinkDialog selectLinkOtherDeviceDialog = new NPAccountMenuLinkDialog(mActivity, listener);
                        selectLinkOtherDeviceDialog.show();
                        onDismiss();
                    }
                }
            });
        }else if( resultMessageType == CODE_ACCOUNT_MENU_RESULT_TYPE_BUTTON_FROM_CLOSE_DIALOG){
            // Type 3 uses the same section as types 1 and 2, but its confirm only closes the
            // dialog.
            linearLayout = (LinearLayout)findViewById(R.id.account_menu_message_text_btn);
            linearLayout.setVisibility(View.VISIBLE);

            accountMenuMessage = (TextView)findViewById(R.id.account_menu_message_text_btn_desc);
            accountMenuMessage.setText(resultMessage);
            accountMenuMessageBtn = (Button)findViewById(R.id.account_menu_message_btn);
            accountMenuMessageBtn.setText(localeManager.getString(R.string.confirm));

            if(NXStringUtil.isNotNull(textColor)) {
                linearLayout = (LinearLayout)findViewById(R.id.account_menu_message_text_btn);
                accountMenuMessage.setTextColor(Color.parseColor(textColor));
            }
            if(NXStringUtil.isNotNull(btnTextColor)) {
                accountMenuMessageBtn.setTextColor(Color.parseColor(btnTextColor));
            }

            setImage(accountMenuMessageBtn, BUTTON_IMG_NAME);

            accountMenuMessageBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (isClickable()) {
                        // Closes without calling the listener, unlike the close button, which
                        // reports a cancel result first.
                        onDismiss();
                    }
                }
            });
        }
    }
}
