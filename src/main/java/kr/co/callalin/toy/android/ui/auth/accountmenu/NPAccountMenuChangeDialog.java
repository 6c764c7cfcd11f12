/*
 * Shows a dialog of the other sign-in types the account can switch to or link with, drawn as rows
 * of icons, and carries out the switch. onCreate builds the icon list from the stored default
 * login types, lays it out in rows and registers loginListener with npAccount, and onStop
 * unregisters it. A tap on an icon calls changeAccount. loginListener then acts on the result's
 * error code: it starts recovery, resolves an already-logged-in user, shows a channeling guide
 * alert, shows a success alert or shows a toast. The shared isProcessing flag blocks new taps
 * while a change is running, and it decides whether back reopens the main account menu.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.npaccount.R;

import java.util.ArrayList;

import kr.co.callalin.mdev.android.util.NXGraphicUtil;
import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXStringUtil;
import kr.co.callalin.npaccount.pref.NPCommonPrefCtl;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONException;
import org.json.JSONObject;

public class NPAccountMenuChangeDialog extends NPAccountMenuDialogBase {
    
    private LinearLayout accountMenuLoginIcon;
    private TextView accountMenuLinkAccountDesc;
    
    /**
     * Parallel lists filled together by setAccountTypeDisplayInfo. Index i holds an icon resource
     * and the login type it stands for, so drawAccountIcon reads both with one index.
     */
    private ArrayList<Integer> accountTypeImgList = new ArrayList<Integer>();
    private ArrayList<Integer> accountTypeTagList = new ArrayList<Integer>();
    
    /**
     * Icons per row, starting at 4. drawAccountIcon lowers it to 3 for three or fewer icons or for
     * exactly six, and it is also the index step from one row to the next.
     */
    private int defaultImageCountPerLine = 4;
    
    private String title;
    
    /**
     * The title depends on the inherited loginType at construction: 9999 gets the link-account
     * label and every other value gets the change-account label.
     */
    public NPAccountMenuChangeDialog(Activity activity, NPListener listener) {
        super(activity, listener);
        if(loginType == 9999) {
            title = localeManager.getString(R.string.npres_account_menu_link_account_btn);
        } else {
            title = localeManager.getString(R.string.npres_account_menu_change_account_btn);
        }
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_menu_change_account);
        setFrame();
        setLayout();
        setOnClickListener();
        // Paired with the unregister in onStop, so the listener does not stay registered with
        // npAccount after the dialog stops.
        npAccount.registerResultListener(loginListener);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        
        // While a change is running, the menu is not reopened. Otherwise backing out returns to
        // the main NPAccountMenuDialog with the same listener.
        if(isProcessing == false) {
            new NPAccountMenuDialog(mActivity, listener).show();
        }
    }
    
    @Override
    public void onBackBtnClick(){
        super.onBackBtnClick();
    }
    
    @Override 
    public void onCloseBtnClick(){
        super.onCloseBtnClick();
    }
    
    private void setLayout(){
        setTitle(title);
        
        accountMenuLoginIcon = (LinearLayout) findViewById(R.id.account_menu_login_icon);
        accountMenuLinkAccountDesc = (TextView) findViewById(R.id.account_menu_link_account_desc);
        // Only 9999 gets the guest wording; 9998 and every other type share the common text.
        String linkAccountDesc;
        if(loginType == 9998) {
            linkAccountDesc = localeManager.getString(R.string.npres_account_menu_link_account_common);
        } else if(loginType == 9999) {
            linkAccountDesc = localeManager.getString(R.string.npres_account_menu_link_account_guest);
        } else {
            linkAccountDesc = localeManager.getString(R.string.npres_account_menu_link_account_common);
        }
        
        accountMenuLinkAccountDesc.setText(linkAccountDesc);
        // textColor is optional, and Color.parseColor throws IllegalArgumentException on an
        // unparseable value, so the color is applied only when one is set.
        if(NXStringUtil.isNotNull(textColor)) {
            accountMenuLinkAccountDesc.setTextColor(Color.parseColor(textColor));
        }
        
        // The lists must be filled before drawAccountIcon runs, because it sizes the rows from
        // their length.
        setAccountTypeDisplayInfo();
        drawAccountIcon();
    }
    
    @Override
    protected void setOnClickListener() {
        super.setOnClickListener();
    }
    
    
    @Override
    public void onStop() {
        // onStop both unregisters and dismisses, so stopping the activity closes this dialog.
        npAccount.unregisterResultListener(loginListener);
        super.dismiss();
    }
    
    
    private void setAccountTypeDisplayInfo() {
        // Cleared first so that a repeat call does not append duplicates.
        accountTypeImgList.clear();
        accountTypeTagList.clear();
        
        ArrayList<Integer> useMembershipList = null;
        
        NPCommonPrefCtl prefCtl = NPCommonPrefCtl.getInstance();
        if (prefCtl != null) {
            useMembershipList = prefCtl.getDefaultLoginTypeList();
        }
        // A missing preference instance or list falls back to an empty list, which yields no
        // icons.
        if(useMembershipList == null) {
            useMembershipList = new ArrayList<Integer>();
        }

        for (Integer loginTypeInfo : useMembershipList) {
            // The current login type and 9999 are never offered. The Integer values are unboxed
            // for these comparisons.
            if(loginTypeInfo != loginType && loginTypeInfo != 9999) {
                int resourceId = NPLoginUIUtil.loginIconType(loginTypeInfo);
                // loginIconType returns -1 when it has no icon for the type. Such a type is
                // dropped from both lists, which keeps them aligned.
                if(resourceId != -1) {
                    accountTypeImgList.add(resourceId);
                    accountTypeTagList.add(loginTypeInfo);
                }
            }
        }
    }
    
    
    private void drawAccountIcon() {
        LinearLayout ll;
        ImageView iv;
        int iconCountStart = 0;
        int iConWidth;
        int iConHeight;

        NXLog.debug("Line Count : " + accountTypeImgList.size());
        
        // The icon count picks the row size and icon size: up to 3 gives 3 per row at 70dp,
        // exactly 6 gives 3 per row at 55dp, 4, 5, 7 or 8 keep 4 per row at 55dp, and 9 or more
        // keep 4 per row at 45dp.
        if (accountTypeImgList.size() <= 3) {
            defaultImageCountPerLine = 3;
            iConWidth = NXGraphicUtil.dipToPix(mActivity.getApplicationContext(), 70);
            iConHeight = NXGraphicUtil.dipToPix(mActivity.getApplicationContext(), 70);
        } else if (accountTypeImgList.size() == 6) { // 3 * 2
            defaultImageCountPerLine = 3;
            iConWidth = NXGraphicUtil.dipToPix(mActivity.getApplicationContext(), 55);
            iConHeight = NXGraphicUtil.dipToPix(mActivity.getApplicationContext(), 55);
        } else if (accountTypeImgList.size() <= 8) { // 4 * 2
            iConWidth = NXGraphicUtil.dipToPix(mActivity.getApplicationContext(), 55);
            iConHeight = NXGraphicUtil.dipToPix(mActivity.getApplicationContext(), 55);
        } else {
            iConWidth = NXGraphicUtil.dipToPix(mActivity.getApplicationContext(), 45);
            iConHeight = NXGraphicUtil.dipToPix(mActivity.getApplicationContext(), 45);
        }
        
        // Ceiling division. With 7 icons at 4 per row, (7-1)/4+1 = 2 rows; with 6 at 3 per row,
        // 5/3+1 = 2. With no icons, -1/3 truncates to 0 in Java, so one empty row is still added.
        int iconLineNum = (accountTypeImgList.size() - 1) / defaultImageCountPerLine + 1;             
        
        for (int lineCount = 0; lineCount < iconLineNum; lineCount++) {
            ll = new LinearLayout(mActivity);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
            
            ll.setLayoutParams(llParams);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.CENTER_HORIZONTAL);
            // Only rows after the first get a 10dp top gap.
            if (lineCount > 0) {
                    llParams.topMargin = NXGraphicUtil.dipToPix(mActivity, 10);
            }
            
            int iconCount = 0;
            // Full rows hold defaultImageCountPerLine icons and the last row holds the remainder,
            // for example 4 then 3 for seven icons.
            int imageCountPerLine = getImageCountPerLine(lineCount);
            
            for (iconCount = 0; iconCount < imageCountPerLine; iconCount++) {
                iv = new ImageView(mActivity);
                iv.setBackgroundResource(accountTypeImgList.get(iconCountStart + iconCount));
                LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
                        iConWidth,
                        iConHeight, 0.0f);

                // A 10dp right gap separates the icons, and the last icon in a row has none.
                if (iconCount != imageCountPerLine - 1) {
                    ivParams.rightMargin = NXGraphicUtil.dipToPix(mActivity, 10);
                }

                iv.setLayoutParams(ivParams);
                ll.addView(iv);
                // The tag carries the login type that onClickLoginIcon reads back.
                iv.setTag(accountTypeTagList.get(iconCountStart + iconCount));
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isClickable()) {
                            onClickLoginIcon(v);
                        }
                    }
                });
            }

            accountMenuLoginIcon.addView(ll);
            // Stepping by a full row size is correct because only the last row can be short.
            iconCountStart += defaultImageCountPerLine;
        }
    }
    
    private int getImageCountPerLine(int linecount) {
        int loopCount;
        if (linecount == 0) {
            // The first row holds the smaller of the icon count and the row size.
            if (accountTypeImgList.size() <= defaultImageCountPerLine)
                loopCount = accountTypeImgList.size();
            else
                loopCount = defaultImageCountPerLine;
        } else {
            // Later rows take what is left after the full rows before them, capped at one row.
            // With 7 icons at 4 per row, row 1 gets 7 - 4 = 3.
            loopCount = accountTypeImgList.size() - defaultImageCountPerLine * linecount;
            if (loopCount > defaultImageCountPerLine)
                loopCount = defaultImageCountPerLine;
        }
        
        return loopCount;
    }
    
    private void onClickLoginIcon(View v) {
        NXLog.debug("isProcessing:"+isProcessing);
        
        // Taps are ignored while a change is running.
        if (isProcessing)
            return;
        // This local hides the field loginType, which still holds the type the dialog was opened
        // with.
        Integer loginType = (Integer) v.getTag();
        // Only the listed types set isProcessing. Any other type is still passed to changeAccount
        // but leaves taps enabled.
        switch (loginType) {
        case 3:
        case 8:
        case 101:
        case 102:
        case 103:
        case 104:
        case 106:
        case 9998:
        case 9999:
            isProcessing = true;
            break;
        default:
            break;
        }
        
        npAccount.changeAccount(mActivity, loginType, loginListener);
    }
    
    private NPListener loginListener = new NPListener() {
        @Override
        public void onResult(final NXToyResult result) {
            // Results are handled on the UI thread because the handling shows dialogs and toasts.
            mActivity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    // Codes 1301 and 1202 continue the flow through recovery or resolution and
                    // leave isProcessing as it is until a later callback clears it. Code 2091
                    // clears it inside showChannelingGuideAlert.
                    if (result.errorCode == 1301) {
                        recoverUser();
                    } else if (result.errorCode == 1202) {
                        resolveAlreadyLoginUser();
                    } else if (result.errorCode == 2091) {
                        showChannelingGuideAlert(result);
                    } else{
                        if (result.errorCode == 0) {
                            isProcessing = false;
                            
                            // If the dialog was opened as 9999 or -1, the result goes straight to
                            // the caller. Otherwise the user first confirms a success alert, which
                            // then forwards the result.
                            if(loginType == 9999 || loginType == -1) {
                                listener.onResult(result);
                                onDismiss();
                            } else {
                                loginSuccessAlertDialog(result);
                            }
                        } else {
                            isProcessing = false;
                            String toastMsg; 
                            // errorText is shown as is, followed by the error code in parentheses.
                            toastMsg = result.errorText + "(" + result.errorCode + ")";
                            
                            Toast.makeText(mActivity, toastMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    };
    
    private NPListener npRecoverUserListener = new NPListener() {
        @Override
        public void onResult(final NXToyResult result) {
            // isProcessing is cleared on the callback's own thread, before the UI work is posted.
            isProcessing = false;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String toastMsg;
                    
                    if (result.errorCode == 0) {
                        loginSuccessAlertDialog(result);
                    } else {
                        toastMsg = result.errorText + "(" + result.errorCode + ")";
                        Toast.makeText(mActivity, toastMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    private void recoverUser() {
        // Its result goes to npRecoverUserListener, not loginListener. So it ends in a success
        // alert or a toast and does not branch on further codes.
        npAccount.recoverUser(mActivity, npRecoverUserListener);
    }
    
    private void showChannelingGuideAlert(NXToyResult result){
        try {
            NXLog.debug("showChannelingGuideAlert :" + result.toString());
            // errorDetail must be JSON holding both keys. getString throws JSONException when
            // either key is absent, and that leads to the toast in the catch block.
            JSONObject jsonObject = new JSONObject(result.errorDetail);
            final String channelingErrorMessage = jsonObject.getString("channelingErrorMessage");
            final String channelingUrl = jsonObject.getString("channelingUrl");
            
            // The guide alert needs both values to pass NXStringUtil.isNotNull; otherwise only
            // errorText is shown as a toast.
            if(NXStringUtil.isNotNull(channelingErrorMessage) && NXStringUtil.isNotNull(channelingUrl)){
                NXLog.debug("channelingErrorMessage & channelingUrl not null");
                new AlertDialog.Builder(mActivity).setTitle(localeManager.getString(R.string.alert))
                .setMessage(channelingErrorMessage)
                .setPositiveButton(localeManager.getString(R.string.npres_channeling_agree_btn), 
                new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int which) { 
                        // Agreeing opens the channeling URL with ACTION_VIEW and closes this
                        // dialog. Cancel only closes the alert.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(channelingUrl));
                        mActivity.startActivity(intent);
                        onDismiss();
                    }
                })
                .setNegativeButton(localeManager.getString(R.string.npres_cancel), new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int which) {}
                }).create().show();
            } else{
                NXLog.debug("channelingErrorMessage or channelingUrl is null");
                Toast.makeText(mActivity, result.errorText, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            NXLog.debug("exception e:"+e.toString());
            Toast.makeText(mActivity, result.errorText, Toast.LENGTH_SHORT).show();
        }
        
        
        // Cleared on every path right after the alert or toast is shown, without waiting for the
        // user's choice.
        isProcessing = false;
    }
    
    private void loginSuccessAlertDialog(final NXToyResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // The alert cannot be cancelled, so the confirm button is the only way to forward the
        // result to the caller and close.
        builder.setCancelable(false);
        
        String yes = localeManager.getString(R.string.confirm);
        builder.setMessage(localeManager.getString(R.string.npres_account_menu_desc_login_success));
        builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { 
                listener.onResult(result);
                onDismiss();
            }
        });

        builder.create().show();
    }
    
    private void resolveAlreadyLoginUser(){
        // Passes false when the current login is 9999 and true otherwise. The outcome returns to
        // loginListener, which may branch again on its code.
        if(npAccount.getLoginType() == 9999){
            npAccount.resolveAlreadyLoginedUser(mActivity, false, loginListener);
        }else{
            npAccount.resolveAlreadyLoginedUser(mActivity, true, loginListener);
        }
    }
    
}
