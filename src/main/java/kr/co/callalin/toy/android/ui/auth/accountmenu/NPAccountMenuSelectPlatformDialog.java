/*
 * Account-menu dialog that asks which platform the other device runs before linking it. Choosing
 * Android opens a message dialog with a localized platform-select-fail text and closes this one.
 * Choosing iOS sends an asynchronous create-token request through the session manager, then on the
 * UI thread opens the generate-code dialog with the result and closes this one. Pressing back
 * reopens the link dialog unless the base class reports a request in progress. Colors, images, the
 * locale manager and the listener all come from the base class.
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
import kr.co.callalin.npaccount.request.NXToyRequestUtil;
import kr.co.callalin.toy.api.request.NXToyCreateMGTokenForGcidRequest;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenForGcidResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.toy.listener.NPListener;

public class NPAccountMenuSelectPlatformDialog extends NPAccountMenuDialogBase {
    private TextView accountMenuSelectOsLinkOtherDeviceDesc;
    private Button accountMenuSelectAndroidLinkOtherDeviceBtn;
    private Button accountMenuSelectiosLinkOtherDeviceBtn;

    public NPAccountMenuSelectPlatformDialog(Activity activity, NPListener listener) {
        super(activity, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_menu_select_os_link_device);

        // Order matters here: setLayout assigns the button fields that setOnClickListener attaches
        // to, so swapping the two calls would dereference null fields.
        setFrame();
        setLayout();
        setOnClickListener();
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, and the link dialog is opened only when isProcessing
        // is false, so a back press while a request is flagged as running does not reopen it.
        super.onBackPressed();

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
        setTitle(localeManager.getString(R.string.npres_account_menu_add_device_btn));

        accountMenuSelectOsLinkOtherDeviceDesc = (TextView)findViewById(R.id.account_menu_select_os_link_other_device_desc);
        accountMenuSelectAndroidLinkOtherDeviceBtn = (Button) findViewById(R.id.account_menu_select_android_link_other_device_btn);
        accountMenuSelectiosLinkOtherDeviceBtn = (Button) findViewById(R.id.account_menu_select_ios_link_other_device_btn);

        accountMenuSelectOsLinkOtherDeviceDesc.setText(localeManager.getString(R.string.npres_account_menu_link_other_device_os_select_desc));
        accountMenuSelectAndroidLinkOtherDeviceBtn.setText(localeManager.getString(R.string.npres_account_menu_link_other_device_os_android));
        accountMenuSelectiosLinkOtherDeviceBtn.setText(localeManager.getString(R.string.npres_account_menu_link_other_device_os_ios));

        // Custom colors are applied only when the base class supplies them; Color.parseColor
        // accepts forms such as #RRGGBB and throws IllegalArgumentException for anything else.
        if (NXStringUtil.isNotNull(textColor)) {
            accountMenuSelectOsLinkOtherDeviceDesc.setTextColor(Color.parseColor(textColor));
        }

        if(NXStringUtil.isNotNull(btnTextColor)){
            accountMenuSelectAndroidLinkOtherDeviceBtn.setTextColor(Color.parseColor(btnTextColor));
            accountMenuSelectiosLinkOtherDeviceBtn.setTextColor(Color.parseColor(btnTextColor));
        }

        // Both platform buttons share the same background image name from the base class.
        setImage(accountMenuSelectAndroidLinkOtherDeviceBtn, BUTTON_IMG_NAME);
        setImage(accountMenuSelectiosLinkOtherDeviceBtn, BUTTON_IMG_NAME);
    }

    @Override
    protected void setOnClickListener(){
        super.setOnClickListener();
        accountMenuSelectAndroidLinkOtherDeviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored unless the base class's isClickable() allows them.
                if(NPAccountMenuSelectPlatformDialog.this.isClickable()){
                    // The Android choice makes no request; it only shows the localized select-fail
                    // message through the message dialog and hands the listener on.
                    NPAccountMenuMessageDialog accountMenuMessageDialog = new NPAccountMenuMessageDialog(
                            NPAccountMenuSelectPlatformDialog.this.mActivity,
                            3,
                            localeManager.getString(R.string.npres_account_menu_link_other_device_os_select_fail),
                            listener);
                    accountMenuMessageDialog.show();

                    onDismiss();
                }
            }
        });

        accountMenuSelectiosLinkOtherDeviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NPAccountMenuSelectPlatformDialog.this.isClickable()){
                    // The iOS choice needs a token first, so the next dialog is built only after
                    // the request completes.
                    createMGTokenForGcid(new NPListener() {
                        @Override
                        public void onResult(final NXToyResult result) {
                            // execAsync reports completion through a callback, so the view work is
                            // posted back to the main thread with runOnUiThread before a dialog is
                            // created.
                            NPAccountMenuSelectPlatformDialog.this.mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The result is cast to the create-token result type and
                                    // handed to the generate-code dialog as is; errorCode is not
                                    // read here.
                                    NPAccountMenuGenerateCodeDialog dialog = new NPAccountMenuGenerateCodeDialog(
                                        NPAccountMenuSelectPlatformDialog.this.mActivity,
                                        (NXToyCreateMGTokenForGcidResult)result,
                                        NPAccountMenuSelectPlatformDialog.this.listener);
                                    dialog.show();

                                    onDismiss();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Creates the request by type from the base session manager, forwards its completion to the
     * given listener and starts it asynchronously. The parameter name shadows the dialog's
     * listener field, so onComplete calls the callback passed in, not the field.
     */
    private void createMGTokenForGcid(final NPListener listener){
        NXToyCreateMGTokenForGcidRequest request =
                (NXToyCreateMGTokenForGcidRequest) NXToyRequestUtil.create(NXToyRequestType.CreateMGTokenForGcid, sessionManager);
        request.setListener(new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                listener.onResult(result);
            }
        });
        request.execAsync();
    }
}
