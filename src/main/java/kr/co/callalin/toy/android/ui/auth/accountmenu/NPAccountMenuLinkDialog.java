/*
 * Offers two ways to link a device. Sending continues to the platform-selection dialog. Receiving
 * continues to code entry, unless the current session already has an agcId, in which case a
 * message dialog shows the already-added text. Each choice opens the next dialog first and then
 * dismisses this one, handing the shared listener along. Back returns to the main account menu
 * dialog.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.npaccount.R;

import com.callalin.core.util.NXStringUtil;
import kr.co.callalin.toy.listener.NPListener;

public class NPAccountMenuLinkDialog extends NPAccountMenuDialogBase
{
    private TextView accountMenuSendDeviceDesc;
    private TextView accountMenuReceiveDeviceDesc;
    private Button accountMenuSendDeviceBtn;
    private Button accountMenuReceiveDeviceBtn;

    public NPAccountMenuLinkDialog(Activity activity, NPListener listener) {
        super(activity, listener);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_menu_select_link_device);
        // Order matters: setFrame binds the title bar that setTitle in setLayout writes to, and
        // setLayout binds the two buttons that setOnClickListener wires.
        setFrame();
        setLayout();
        setOnClickListener();
    }

    @Override public void onBackPressed() {
        // The base call closes this dialog when not processing; the main account menu is then
        // reopened in its place.
        super.onBackPressed();
        if(!isProcessing) {
            NPAccountMenuDialog accountMenuDialog = new NPAccountMenuDialog(mActivity, listener);
            accountMenuDialog.show();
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

        accountMenuSendDeviceDesc = (TextView) findViewById(R.id.account_menu_select_link_other_device_code_desc);
        accountMenuSendDeviceBtn = (Button) findViewById(R.id.account_menu_select_link_other_device_code_btn);
        accountMenuReceiveDeviceDesc = (TextView) findViewById(R.id.account_menu_select_receive_code_link_other_device_desc);
        accountMenuReceiveDeviceBtn = (Button) findViewById(R.id.account_menu_select_receive_code_link_other_device_btn);

        accountMenuSendDeviceDesc.setText(localeManager.getString(R.string.npres_account_menu_link_other_device_desc));
        accountMenuSendDeviceBtn.setText(localeManager.getString(R.string.npres_account_menu_link_other_device));
        accountMenuReceiveDeviceDesc.setText(localeManager.getString(R.string.npres_account_menu_receive_other_device_desc));
        accountMenuReceiveDeviceBtn.setText(localeManager.getString(R.string.npres_account_menu_receive_other_device));

        // Colors come from optional app resources read in setFrame; without them the layout's own
        // colors stay.
        if(NXStringUtil.isNotNull(textColor)) {
            accountMenuSendDeviceDesc.setTextColor(Color.parseColor(textColor));
            accountMenuReceiveDeviceDesc.setTextColor(Color.parseColor(textColor));
        }

        if(NXStringUtil.isNotNull(btnTextColor)){
            accountMenuSendDeviceBtn.setTextColor(Color.parseColor(btnTextColor));
            accountMenuReceiveDeviceBtn.setTextColor(Color.parseColor(btnTextColor));
        }

        // Both buttons share one skin image; without that asset they keep the layout background.
        setImage(accountMenuSendDeviceBtn, BUTTON_IMG_NAME);
        setImage(accountMenuReceiveDeviceBtn, BUTTON_IMG_NAME);
    }

    @Override protected void setOnClickListener(){
        // Keeps the base back and close handlers before adding the two choice buttons. All four
        // share one click timestamp, so a tap on any of them blocks the others for a second.
        super.setOnClickListener();

        accountMenuSendDeviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if(isClickable()) {
                    NPAccountMenuSelectPlatformDialog osDialog = new NPAccountMenuSelectPlatformDialog(mActivity, listener);
                    osDialog.show();
                    // The next dialog is shown before this one is dismissed, and the listener is
                    // passed on so a later result still reaches the original caller.
                    onDismiss();
                }
            }
        });

        accountMenuReceiveDeviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if(isClickable()) {
                    // A non-null agcId in the current session leads to the message dialog with the
                    // link-device type, whose back and confirm both return to this dialog.
                    if(NXStringUtil.isNotNull(sessionManager.getSession().getAgcId())) {
                        NPAccountMenuMessageDialog accountMenuMessageDialog = new NPAccountMenuMessageDialog(mActivity, NPAccountMenuMessageDialog.CODE_ACCOUNT_MENU_RESULT_TYPE_BUTTON_FROM_LINK_DEVICE, localeManager.getString(R.string.npres_account_menu_receive_link_other_device_fail_already_add), listener);
                        accountMenuMessageDialog.show();
                    }else{
                        NPAccountConfirmCodeDialog accountConfirmCodeDialog = new NPAccountConfirmCodeDialog(mActivity, listener);
                        accountConfirmCodeDialog.show();
                    }

                    // Runs in both branches, so this dialog is replaced by whichever one was
                    // opened.
                    onDismiss();
                }
            }
        });
    }
}
