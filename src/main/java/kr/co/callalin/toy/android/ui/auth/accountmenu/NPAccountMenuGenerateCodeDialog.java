/*
 * Shows the link code to be entered on another device, taken from a token-creation result passed
 * in. When that result carries a nonzero error code, it shows a failure message instead. Back
 * returns to the platform-selection dialog, and close reports cancellation through the shared
 * listener.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callalin.npaccount.R;

import com.callalin.core.util.NXStringUtil;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenForGcidResult;
import kr.co.callalin.toy.listener.NPListener;

public class NPAccountMenuGenerateCodeDialog extends NPAccountMenuDialogBase
{
    private TextView accountMenuReceiveCodeLinkOtherDeviceDesc;
    private TextView accountMenuReceiveCodeLinkOtherDevice;

    private NXToyCreateMGTokenForGcidResult result;
    private String code;

    public NPAccountMenuGenerateCodeDialog(Activity activity, NXToyCreateMGTokenForGcidResult result, NPListener listener) {
        super(activity, listener);
        this.result = result;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_menu_receive_code_link_other_device);
        setFrame();
        setLayout();
        setOnClickListener();
    }

    /**
     * The base call closes this dialog unless a request is in progress; the platform-selection
     * dialog then opens in its place, so back steps one screen up the flow.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
        if(!isProcessing) {
            NPAccountMenuSelectPlatformDialog osDialog = new NPAccountMenuSelectPlatformDialog(mActivity, listener);
            osDialog.show();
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
        accountMenuReceiveCodeLinkOtherDeviceDesc = (TextView) findViewById(R.id.account_menu_receive_code_link_other_device_desc);
        accountMenuReceiveCodeLinkOtherDevice = (TextView) findViewById(R.id.account_menu_receive_code_link_other_device);

        // Applied only when the host app defines a text color, read in setFrame of the base class.
        if(NXStringUtil.isNotNull(textColor)) {
            accountMenuReceiveCodeLinkOtherDeviceDesc.setTextColor(Color.parseColor(textColor));
            accountMenuReceiveCodeLinkOtherDevice.setTextColor(Color.parseColor(textColor));
        }

        // Only errorCode 0 means result.result holds a token; any other code hides the description
        // and shows the already-added text at 12sp.
        if( result.errorCode == 0 ){
            String tmp = result.result.mgToken;
            // Splits the first 16 characters into four groups of four, e.g. ABCDEFGHIJKLMNOP
            // becomes ABCD EFGH IJKL MNOP. The token needs at least 16 characters or substring
            // throws StringIndexOutOfBoundsException, and any characters past 16 are not shown.
            code = tmp.substring(0,4) + " " + tmp.substring(4,8) + " " + tmp.substring(8,12) + " " + tmp.substring(12,16);
            accountMenuReceiveCodeLinkOtherDeviceDesc.setText(localeManager.getString(R.string.npres_account_menu_link_other_device_code_desc));
            accountMenuReceiveCodeLinkOtherDevice.setText(code);
        }else{
            accountMenuReceiveCodeLinkOtherDeviceDesc.setVisibility(View.GONE);
            accountMenuReceiveCodeLinkOtherDevice.setText(localeManager.getString(R.string.npres_account_menu_receive_link_other_device_fail_already_add));
            accountMenuReceiveCodeLinkOtherDevice.setTextSize(12f);
        }
    }
}
