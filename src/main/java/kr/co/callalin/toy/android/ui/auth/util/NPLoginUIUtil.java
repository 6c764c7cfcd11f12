/*
 * Maps integer login types to the drawables, labels and ordering used when drawing login buttons.
 * Each public method converts the int through NXToyLoginType.convertIntLoginTypeToEnumLoginType
 * and switches on the enum. Two methods return drawable ids, two return localized labels from the
 * shared NXToyLocaleManager instance, and one returns a sort key. The methods keep no state, so
 * call order does not matter. A type a method has no case for gets that method's fallback: -1 for
 * drawables, an empty string for labels and 100 for priority.
 */
package kr.co.callalin.toy.android.ui.auth.util;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NPLoginUIUtil {

    /**
     * Returns the small account-icon drawable for a login type. LoginTypeNXCom and LoginTypeNXNet
     * share one drawable, and so do LoginTypeNaver and LoginTypeNaverChannel. Types that
     * getNameFromLoginType labels but this switch does not list, such as LoginTypeKakao,
     * LoginTypeMapleId and LoginTypePlayPark, return -1, so callers must check for it before using
     * the value as a resource id.
     */
    public static int loginIconType(int loginType){
        // -1 stays as the result for any type without a case.
        int resourceId = -1;

        NXToyLoginType enumLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);

        switch (enumLoginType){

            case LoginTypeFaceBook:
                resourceId = R.drawable.btn_account_facebook;
            break;

            case LoginTypeTwitter:
                resourceId = R.drawable.btn_account_twitter;
            break;

            case LoginTypeGoogle:
                resourceId = R.drawable.btn_account_google;
            break;

            case LoginTypeNXCom:
            case LoginTypeNXNet:
                resourceId = R.drawable.btn_account_nexon;
            break;

            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                resourceId = R.drawable.btn_account_naver;
            break;

            case LoginTypeDaumChannel:
                resourceId = R.drawable.btn_account_daum;
            break;

            case LoginTypeEmail:
                resourceId = R.drawable.btn_account_email;
            break;

            case LoginTypeGuest:
                resourceId = R.drawable.btn_account_guest;
            break;

            case LoginTypeGameCenter:
                resourceId = R.drawable.btn_account_playgame_white;
            break;

            // As the final case it needs no break. Adding a case after it would require adding a
            // break here first.
            case LoginTypeVKontakte:
                resourceId = R.drawable.btn_account_vkontakte;

        }

        return resourceId;
    }

    /**
     * Returns the localized name of a login type. It differs from getLoginButtonDisplayText only
     * for LoginTypeGameCenter, which uses nplogin_type_gamecenter_btn here and
     * nplogin_type_gamecenter_btn2 there; every other type maps to the same string key in both
     * methods.
     */
    public static String getNameFromLoginType(int loginType){
        String displayText;

        NXToyLoginType enumLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        switch (enumLoginType){
            case LoginTypeFaceBook:
                displayText = localeManager.getString(R.string.nplogin_type_facebook_btn);
                break;

            case LoginTypeGoogle:
                displayText = localeManager.getString(R.string.nplogin_type_gplus_btn);
                break;

            case LoginTypeTwitter:
                displayText = localeManager.getString(R.string.nplogin_type_twitter_btn);
                break;

            case LoginTypeNXCom:
            case LoginTypeNXNet:
                displayText = localeManager.getString(R.string.nplogin_type_nexon_btn);
                break;

            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                displayText = localeManager.getString(R.string.nplogin_type_naver_btn);
                break;

            case LoginTypeDaumChannel:
                displayText = localeManager.getString(R.string.nplogin_type_daum_btn);
                break;

            case LoginTypeEmail:
                displayText = localeManager.getString(R.string.nplogin_type_email_btn);
                break;
            case LoginTypeGuest:
                displayText = localeManager.getString(R.string.nplogin_type_guest_btn);
                break;

            case LoginTypeGameCenter:
                displayText = localeManager.getString(R.string.nplogin_type_gamecenter_btn);
                break;

            case LoginTypeVKontakte:
                displayText = localeManager.getString(R.string.nplogin_type_vkontakte_btn);
                break;

            case LoginTypeKakao:
                displayText = localeManager.getString(R.string.nplogin_type_kakao_btn);
                break;

            case LoginTypeMapleId:
                displayText = localeManager.getString(R.string.nplogin_type_mapleid_btn);
                break;

            case LoginTypePlayPark:
                displayText = localeManager.getString(R.string.nplogin_type_playpark_btn);
                break;

            // Any type without a case returns an empty string rather than null, so the result can
            // be set on a view directly.
            default:
                displayText = "";
                break;
        }

        return displayText;
   }

    /**
     * Returns the state-list drawable used as a login button background.
     * NXPLoginSelectView.createLoginButton drops the button when this returns -1, so a type must
     * be listed here to appear in that view at all.
     */
    public static int getLoginSelectorResourceId(int loginType){
        int resourceId = -1;

        NXToyLoginType enumLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);

        switch (enumLoginType){

            case LoginTypeFaceBook:
                resourceId = R.drawable.btn_facebook_signin_selector;
                break;

            case LoginTypeTwitter:
                resourceId = R.drawable.btn_twitter_signin_selector;
                break;

            case LoginTypeGoogle:
                resourceId = R.drawable.btn_google_signin_selector;
                break;

            case LoginTypeNXCom:
            case LoginTypeNXNet:
                resourceId = R.drawable.btn_nexon_signin_selector;
                break;

            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                resourceId = R.drawable.btn_naver_signin_selector;
                break;

            case LoginTypeDaumChannel:
                resourceId = R.drawable.btn_daum_signin_selector;
                break;

            case LoginTypeEmail:
                resourceId = R.drawable.btn_email_signin_selector;
                break;

            case LoginTypeGuest:
                resourceId = R.drawable.btn_guest_signin_selector;
                break;

            case LoginTypeGameCenter:
                resourceId = R.drawable.btn_gamecenter_signin_selector;
                break;

            case LoginTypeVKontakte:
                resourceId = R.drawable.btn_vkontakte_signin_selector;

        }

        return resourceId;
    }

    /**
     * Returns a sort key for login buttons. NXPLoginSelectView sorts ascending, so lower values
     * are drawn first. Example: LoginTypeGuest, LoginTypeFaceBook and LoginTypeGoogle yield 9999,
     * 1 and 0, so they are drawn Google, Facebook, guest. Unlisted types keep 100, which places
     * them after LoginTypeVKontakte (11) but before LoginTypeGameCenter (9998) and LoginTypeGuest
     * (9999).
     */
    public static int getDisplayPriority(int loginType){
        int priority = 100;

        NXToyLoginType enumLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);

        switch (enumLoginType){

            case LoginTypeFaceBook:
                priority = 1;
                break;

            case LoginTypeTwitter:
                priority = 2;
                break;

            case LoginTypeGoogle:
                priority = 0;
                break;

            case LoginTypeNXCom:
                priority = 3;
                break;

            // These keys put LoginTypeNXNet (9) and LoginTypeNaver (10) after LoginTypeEmail (5)
            // and LoginTypeDaumChannel (6). That separates them from LoginTypeNXCom (3) and
            // LoginTypeNaverChannel (4), even though those pairs share drawables and labels.
            case LoginTypeNXNet:
                priority = 9;
                break;

            case LoginTypeNaver:
                priority = 10;
                break;

            case LoginTypeNaverChannel:
                priority = 4;
                break;

            case LoginTypeDaumChannel:
                priority = 6;
                break;

            case LoginTypeEmail:
                priority = 5;
                break;

            case LoginTypeVKontakte:
                priority = 11;
                break;
            // Guest and game-center get the two largest keys, so they sort after every other type,
            // with guest last.
            case LoginTypeGuest:
                priority = 9999;
                break;

            case LoginTypeGameCenter:
                priority = 9998;
                break;
        }

        return priority;
    }

    /**
     * Returns the text placed on a login button by NXPLoginSelectView.createLoginButton. It is
     * empty for types without a case.
     */
    public static String getLoginButtonDisplayText(int loginType){
        String displayText;

        NXToyLoginType enumLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        switch (enumLoginType){
            case LoginTypeFaceBook:
                displayText = localeManager.getString(R.string.nplogin_type_facebook_btn);
                break;

            case LoginTypeGoogle:
                displayText = localeManager.getString(R.string.nplogin_type_gplus_btn);
                break;

            case LoginTypeTwitter:
                displayText = localeManager.getString(R.string.nplogin_type_twitter_btn);
                break;

            case LoginTypeNXCom:
            case LoginTypeNXNet:
                displayText = localeManager.getString(R.string.nplogin_type_nexon_btn);
                break;

            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                displayText = localeManager.getString(R.string.nplogin_type_naver_btn);
                break;

            case LoginTypeDaumChannel:
                displayText = localeManager.getString(R.string.nplogin_type_daum_btn);
                break;

            case LoginTypeEmail:
                displayText = localeManager.getString(R.string.nplogin_type_email_btn);
                break;
            case LoginTypeGuest:
                displayText = localeManager.getString(R.string.nplogin_type_guest_btn);
                break;

            // This is the one string key that differs from getNameFromLoginType.
            case LoginTypeGameCenter:
                displayText = localeManager.getString(R.string.nplogin_type_gamecenter_btn2);
                break;

            case LoginTypeVKontakte:
                displayText = localeManager.getString(R.string.nplogin_type_vkontakte_btn);
                break;

            case LoginTypeKakao:
                displayText = localeManager.getString(R.string.nplogin_type_kakao_btn);
                break;

            case LoginTypeMapleId:
                displayText = localeManager.getString(R.string.nplogin_type_mapleid_btn);
                break;

            case LoginTypePlayPark:
                displayText = localeManager.getString(R.string.nplogin_type_playpark_btn);
                break;

            default:
                displayText = "";
                break;
        }

        return displayText;
   }

}
