/*
 * Shows the main account menu. It fetches the user's info, then shows the current login type with
 * its icon and description and offers buttons that open the change/link dialog, plus the
 * other-device linking dialog for type 9998. Layout and click handlers are set only after
 * getUserInfo succeeds. On failure the error goes to the listener under the ShowAccountMenu
 * request code and the dialog closes. Each button opens the next dialog with the same listener
 * before dismissing this one, and backing out reports a cancel result with code 99999.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXProgressDialog;
import com.callalin.core.util.NXStringUtil;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.toy.listener.NPListener;

public class NPAccountMenuDialog extends NPAccountMenuDialogBase {

    private ImageView accountMenuCurrentLoginType;
    private TextView accountMenuDesc;
    
    
    private LinearLayout linLayout;
    private Button accountMenuLinkAccountBtn;
    private Button accountMenuLinkOtherDeviceBtn;
    
    /**
     * Field initializers run after the base constructor returns, so npAccount and mActivity are
     * read as that constructor left them. This field hides the inherited loginType within this
     * class.
     */
    private int loginType = npAccount.getLoginType();
    
    /**
     * Created at field initialization, after the base constructor has set mActivity.
     */
    private NXProgressDialog dialog = new NXProgressDialog(mActivity);
    
    
    public NPAccountMenuDialog(Activity activity, NPListener listener) {
        super(activity, listener);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.account_menu);
        setFrame();
        
        disableBackBtn(false);
        // The progress dialog stays up until getUserInfo answers on either path.
        dialog.show();
        
        npAccount.getUserInfo(new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // Views are bound and listeners set only on success, so before that the
                        // buttons have no handlers.
                        if(result.errorCode == 0) {
                            setLayout();
                            setOnClickListener();
                        } else {
                            if(listener != null) {
                                // Keeps the error code, text and detail but tags the result with
                                // the ShowAccountMenu request code.
                                listener.onResult(new NXToyResult(result.errorCode, result.errorText, result.errorDetail, NXToyRequestType.ShowAccountMenu.getCode()));
                            }
                            onCloseBtnClick();
                        }
                    }
                });
            }
        });
        
    }
    
    
    private void setLayout(){
        setTitle(localeManager.getString(R.string.npres_account_menu_link_account_btn));
        
        accountMenuCurrentLoginType = (ImageView) findViewById(R.id.account_menu_current_login_type);
        accountMenuCurrentLoginType.setVisibility(View.VISIBLE);
        accountMenuDesc = (TextView) findViewById(R.id.account_menu_desc);

        String currentLoginTypeName = localeManager.getString(R.string.npres_account_menu_desc);
        // The localized description is a format string, and the display name of the current login
        // type fills its placeholder.
        currentLoginTypeName = String.format(currentLoginTypeName, NPLoginUIUtil.getNameFromLoginType(loginType));
        accountMenuCurrentLoginType.setImageResource(NPLoginUIUtil.loginIconType(loginType));
        
        // 9998 uses the gcid block with two buttons. Every other type uses the etc block with one
        // button, and 9999 also gets an extra guest line and the link-account label.
        if (loginType == 9998) {
            linLayout = (LinearLayout)findViewById(R.id.account_menu_gcid);
            accountMenuLinkAccountBtn = (Button)findViewById(R.id.account_menu_gcid_link_account_btn);
            accountMenuLinkOtherDeviceBtn = (Button)findViewById(R.id.account_menu_link_other_device_btn);
            
            linLayout.setVisibility(View.VISIBLE);
            accountMenuDesc.setText(currentLoginTypeName);
            
            accountMenuLinkAccountBtn.setText(localeManager.getString(R.string.npres_account_menu_change_account_btn));
            accountMenuLinkOtherDeviceBtn.setText(localeManager.getString(R.string.npres_account_menu_add_device_btn));
        } else if(loginType == 9999) {
            linLayout = (LinearLayout)findViewById(R.id.account_menu_etc);
            accountMenuLinkAccountBtn = (Button)findViewById(R.id.account_menu_etc_link_account_btn);
            
            linLayout.setVisibility(View.VISIBLE);
            currentLoginTypeName += "\n" + localeManager.getString(R.string.npres_account_menu_desc_guset);
            
            accountMenuDesc.setText(currentLoginTypeName);
            accountMenuLinkAccountBtn.setText(localeManager.getString(R.string.npres_account_menu_link_account_btn));
        } else {
            linLayout = (LinearLayout)findViewById(R.id.account_menu_etc);
            accountMenuLinkAccountBtn = (Button)findViewById(R.id.account_menu_etc_link_account_btn);
            
            linLayout.setVisibility(View.VISIBLE);
                accountMenuDesc.setText(currentLoginTypeName);

            accountMenuLinkAccountBtn.setText(localeManager.getString(R.string.npres_account_menu_change_account_btn));
        }
        
        if(NXStringUtil.isNotNull(textColor)) {
            accountMenuDesc.setTextColor(Color.parseColor(textColor));
        }
        
        setImage(accountMenuLinkAccountBtn, BUTTON_IMG_NAME);
        // accountMenuLinkOtherDeviceBtn is looked up only for 9998, so each use of it is guarded
        // by the same check.
        if(loginType == 9998) {
            setImage(accountMenuLinkOtherDeviceBtn, BUTTON_IMG_NAME);
        }
        
        // btnTextColor is optional and parsed only when set, since parseColor throws on a bad
        // value.
        if(NXStringUtil.isNotNull(btnTextColor)) {
            accountMenuLinkAccountBtn.setTextColor(Color.parseColor(btnTextColor));
            if(loginType == 9998) {
                accountMenuLinkOtherDeviceBtn.setTextColor(Color.parseColor(btnTextColor));
            }
        }
        
    }
    
    @Override
    protected void setOnClickListener() {
        super.setOnClickListener();
        
        // Each handler is gated by isClickable, opens the next dialog with the same listener and
        // then dismisses this one. 9999 and other types get identical change-dialog handlers.
        if (loginType == 9998) {
            accountMenuLinkOtherDeviceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickable()) {
                        NPAccountMenuLinkDialog linkAccountSelectDialog = new NPAccountMenuLinkDialog(mActivity, listener);
                        linkAccountSelectDialog.show();
                        onDismiss();
                    }
                }
            });
            
            accountMenuLinkAccountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isClickable()) {
                        new NPAccountMenuChangeDialog(mActivity, listener).show();
                        onDismiss();
                    }
                }
            });
        } else if(loginType == 9999) {
            accountMenuLinkAccountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isClickable()) {
                        new NPAccountMenuChangeDialog(mActivity, listener).show();
                        onDismiss();
                    }
                }
            });
        } else {
            accountMenuLinkAccountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isClickable()) {
                        new NPAccountMenuChangeDialog(mActivity, listener).show();
                        onDismiss();
                    }
                }
            });
        }
        
    }
    
    
    @Override
    public void onBackPressed() {
        // Back sends a cancel result with code 99999 and the localized cancel text before the base
        // handles it.
        listener.onResult(new NXToyResult(99999, localeManager.getString(R.string.npres_cancel), "", NXToyRequestType.ShowAccountMenu.getCode()));
        super.onBackPressed();
    }
    
    @Override
    public void onBackBtnClick(){
        // The back button runs the base close handler, the same as onCloseBtnClick.
        super.onCloseBtnClick();
    }
    
    @Override 
    public void onCloseBtnClick(){
        
        super.onCloseBtnClick();
    }


}
