/*
 * Shows which account type the user signed in with, as an icon and a localized message.
 * newInstance packs a title and an int login type into the fragment arguments, and onCreateDialog
 * reads them back with defaults of 0 and "". createView sets the title, falling back to "Setting"
 * when it is empty, gives the raw int to the icon, and converts the int to NXToyLoginType to
 * choose the message in getUserNameText.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPUserInfoView;

public class NPUserInfoDialog extends NPDialogBase {

    public static final String TAG = "NPUserInfoDialog";

    public static final String KEY_TITLE = "title";
    public static final String KEY_LOGIN_TYPE = "loginType";

    private int loginType;
    private String title;


    public static NPUserInfoDialog newInstance(Activity activity, String title, int loginType){
        NPUserInfoDialog dialog = new NPUserInfoDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_LOGIN_TYPE, loginType);

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if (dialog == null) {
            dismiss();
            return null;
        }

        // A missing key gives 0, and 0 is what the icon and the enum conversion receive.
        loginType = getArguments().getInt(KEY_LOGIN_TYPE, 0);
        title = getArguments().getString(KEY_TITLE, "");

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView();
    }

    private NXPUserInfoView createView(){

        NXPUserInfoView userInfoView = (NXPUserInfoView) View.inflate(getActivity(), R.layout.nxp_user_info_view, null);

        if (NXStringUtil.isNotNull(title)) {

            userInfoView.setTitle(title);

        } else {

            userInfoView.setTitle("Setting");

        }

        // The icon takes the raw int, while the message uses the converted enum.
        userInfoView.setLoginTypeIcon(loginType);

        String userInfoText = getUserNameText(NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType));

        //메시지에 남은 "[]" 표시를 제거한다.
        userInfoText = userInfoText.replace("[]", "");

        // For a template such as "Google [%s]", formatting with "" and then removing "[]" leaves
        // "Google ", trailing space included.
        userInfoView.setUserNameText(userInfoText);

        userInfoView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                dismiss();
            }
        });

        return userInfoView;
    }


    public void onCloseBtnClick(View v) {
        dismiss();
    }

    /**
     * Each branch loads a localized template and formats it with a single empty argument, which
     * blanks its %s slot, while the guest message is used without formatting. NXCom and NXNet
     * share one message, as do NaverChannel and Naver. A type with no case returns "", so the view
     * shows an empty name.
     */
    private String getUserNameText(NXToyLoginType loginType) {
        String userNameText = "";

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(this.getActivity());

        switch (loginType) {

            case LoginTypeGuest:
                userNameText = localeManager.getString(R.string.nplogin_login_text_msg_guest);
                break;
            case LoginTypeNXCom:
            case LoginTypeNXNet:
                userNameText = String.format(localeManager.getString(R.string.nplogin_login_text_msg_nxcom), "");
                break;

            case LoginTypeFaceBook:
                userNameText = String.format(localeManager.getString(R.string.nplogin_login_text_msg_facebook), "");
                break;
            case LoginTypeTwitter:
                userNameText = String.format(localeManager.getString(R.string.nplogin_login_text_msg_twitter), "");
                break;
            case LoginTypeGoogle:
                userNameText = String.format(localeManager.getString(R.string.nplogin_login_text_msg_google), "");
                break;
            case LoginTypeNaverChannel:
            case LoginTypeNaver:
                userNameText = String.format(localeManager.getString(R.string.nplogin_login_text_msg_naver), "");
                break;
            case LoginTypeGameCenter:
                userNameText = String.format(localeManager.getString(R.string.nplogin_login_text_msg_gamecenter), "");
                break;
            case LoginTypeEmail:
                userNameText = String.format(localeManager.getString(R.string.nplogin_login_text_msg_email), "");
                break;
            case LoginTypeDaumChannel:
                userNameText = String.format(localeManager.getString(R.string.nplogin_login_text_msg_daum), "");
                break;
            case LoginTypeVKontakte:
                userNameText = String.format(localeManager.getString(R.string.nplogin_login_text_msg_vkontakte), "");
                break;

            default:
                break;
        }

        return userNameText;
    }
}
