/*
 * Shows a dialog of on/off switches for ad-related consent: push notifications, phone-number
 * collection and email collection. onCreateDialog builds the push item from the stored push-agree
 * value, createView binds the item list to an adapter, and onActivityCreated fetches the policy
 * list, adds phone (type 1) and email (type 2) items, then sorts everything by view order. A
 * switch click flips the item's checked flag at once and routes by view order to a handler that
 * calls the policy manager. On any failure the handler flips the switch back through the adapter.
 * A progress dialog wraps each request, and back or close is ignored while it shows.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.callalin.core.log.NXLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.push.NXPPushMenuOption;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.adapter.NXPAdInformationListAdapter;
import kr.co.callalin.toy.android.ui.baseplate.view.adapter.model.NXPAdInformationItem;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListView;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The adapter calls onClickItem when a switch changes. View order doubles as the item's kind: 1 is
 * push, 3 is phone number and 4 is email, and it also fixes the display position.
 */
public class NPAdInformationDialog extends NPDialogBase implements NXPAdInformationListAdapter.ItemClickListener {

    public static final String TAG = "NPAdInformationDialog";

    /**
     * Argument key under which newInstance stores the push menu option and from which
     * onCreateDialog reads it back.
     */
    public static final String KEY_OPTIONS = "nxp_push_option";

    /**
     * Source of the stored push-agree value, read both when the push item is built and when it is
     * clicked.
     */
    private NXToyCommonPreferenceController commonPreferenceController;

    private NXToyLocaleManager localeManager;

    /**
     * Receives a single code-0 ShowPushMenu result when the dialog is closed by back or the close
     * button; left null unless setResultListener is called.
     */
    private NPListener resultListener;

    /**
     * Header text taken from the push menu option and applied in createView.
     */
    private String title;

    /**
     * Labels for the three switches: the option's values, or localized defaults when
     * NXStringUtil.isNull reports them missing.
     */
    private String adPushTitleString;
    private String emailCollectionTitleString;
    private String phoneNumberCollectionTitleString;

    /**
     * Assigned only in displayedAdInformationPolicies; the click handlers call through them, so
     * they rely on that method having run first.
     */
    private NXPPolicyManager policyManager;
    private NXPTermsManager termsManager;

    /**
     * Set only when the fetched list holds a policy of type 1 or 2. Their status (1 = on) decides
     * between DELETE and PUT, and success callbacks update it from the server reply.
     */
    private NXPPolicy phoneNumberPolicy;
    private NXPPolicy emailPolicy;

    private NXPAdInformationListAdapter adInformationListAdapter;

    /**
     * Items shown by the list. The dialog adds to and sorts this list, then calls
     * notifyDataSetChanged on the adapter built from it.
     */
    private List<NXPAdInformationItem> adInformationItems;

    /**
     * Puts the theme and the option into the fragment arguments, which Android keeps when it
     * recreates the fragment, so onCreateDialog can read them back.
     */
    public static NPAdInformationDialog newInstance(Activity activity, NXPPushMenuOption nxpPushMenuOption) {
        NPAdInformationDialog npAdInformationDialog = new NPAdInformationDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putParcelable(KEY_OPTIONS, nxpPushMenuOption);
        npAdInformationDialog.setArguments(bundle);
        return npAdInformationDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The base class may return null; the dialog is then dismissed and none of the fields
        // below are set.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if (dialog == null) {
            dismiss();
        } else {

            // Every label and message in this dialog is looked up through this locale manager.
            localeManager = NXToyLocaleManager.getInstance(getActivity());

            commonPreferenceController = NXToyCommonPreferenceController.getInstance();

            // A new list is made on every onCreateDialog, so the push item is always the first
            // entry before the policy items arrive.
            adInformationItems = new ArrayList<>();

            NXPPushMenuOption pushMenuOption = getArguments().getParcelable(KEY_OPTIONS);

            title = pushMenuOption.getTitle();

            adPushTitleString = pushMenuOption.getPushLabelName();
            phoneNumberCollectionTitleString = pushMenuOption.getSmsLabelName();
            emailCollectionTitleString = pushMenuOption.getEmailLabelName();

            // A missing label from the option falls back to the localized default, so each switch
            // always has a title.
            if (NXStringUtil.isNull(adPushTitleString)) {
                adPushTitleString = localeManager.getString(R.string.npres_push_receive_on_off_setting_title);
            }

            if (NXStringUtil.isNull(phoneNumberCollectionTitleString)) {
                phoneNumberCollectionTitleString = localeManager.getString(R.string.npres_phone_collect_on_off_setting_title);
            }

            if (NXStringUtil.isNull(emailCollectionTitleString)) {
                emailCollectionTitleString = localeManager.getString(R.string.npres_email_receive_on_off_setting_title);
            }

            // The switch shows on only when the stored value is exactly 1; any other value, such
            // as 0, shows it off.
            boolean adPushStatus = commonPreferenceController.getPushAgree() == 1;

            // 광고성 정보 수신 항목을 담은 아이템을 만들어 LIST 아이템에 추가.
            adInformationItems.add(new NXPAdInformationItem(1, adPushTitleString, adPushStatus));
        }

        return dialog;
    }

    /**
     * Fragment lifecycle runs this after onCreateView, so the adapter already exists when the
     * policy fetch later calls notifyDataSetChanged.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        // Without a dialog the policies are not fetched and the list keeps only the push item.
        if (dialog == null) {
            NXLog.debug("In onActivityCreated, dialog is null. " +
                    ", dialog:" + dialog + ", activity:" + getActivity());
        } else {
            displayedAdInformationPolicies();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView();
    }

    /**
     * Uses title and adInformationItems, which onCreateDialog sets, to build the header and the
     * adapter.
     */
    private NXPSimpleListView createView() {

        NXPSimpleListView simpleLisView = (NXPSimpleListView) View.inflate(getActivity(), R.layout.nxp_simple_list_view, null);

        simpleLisView.setTitle(title);
        // The close button goes through onBackPressed, so closing also reports the result and is
        // also ignored while a progress dialog is up.
        simpleLisView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                NPAdInformationDialog.this.onBackPressed();
            }
        });

        adInformationListAdapter = new NXPAdInformationListAdapter(getActivity(), adInformationItems);
        // This dialog receives the switch callbacks as the adapter's ItemClickListener, through
        // onClickItem.
        adInformationListAdapter.setOnItemClickListener(this);
        simpleLisView.setListAdapter(adInformationListAdapter);

        return simpleLisView;
    }

    /**
     * While a request's progress dialog is showing, back and close do nothing. Otherwise the
     * listener, if set, gets error code 0 with the ShowPushMenu tag before the dialog closes.
     */
    @Override
    public void onBackPressed() {
        if (!isShowingProgressDialog()) {

            if (resultListener != null) {
                resultListener.onResult(new NXToyResult(0, "", "", NXToyRequestTag.ShowPushMenu.getValue()));
            }

            super.onBackPressed();
        }
    }

    /**
     * Set this before the user can close the dialog; a null listener just skips the result.
     */
    public void setResultListener(NPListener npListener) {
        resultListener = npListener;
    }


    /**
     * Fetches the server's policy list and adds a switch for each phone or email policy. It shows
     * a progress dialog that the callback always dismisses first.
     */
    private void displayedAdInformationPolicies() {

        policyManager = NXPPolicyManager.getInstance();
        termsManager = NXPTermsManager.getInstance();

        showProgressDialog();

        policyManager.getPolicyListV2(getActivity(), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {

                dismissProgressDialog();

                // On a fetch error the alert's confirm or cancel closes the whole dialog through
                // onBackPressed, because the policy switches cannot be shown.
                if (result.errorCode != 0) {
                    showAlertDialog(result.errorText, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NPAdInformationDialog.this.onBackPressed();
                        }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            NPAdInformationDialog.this.onBackPressed();
                        }
                    });

                } else {

                    // A successful result is cast to the policy-list result type; the policies sit
                    // in its nested result.
                    List<NXPPolicy> policyList = ((NXToyGetPolicyListResult) result).result.policyList;

                    if (policyList != null && !policyList.isEmpty()) {

                        // Type 1 becomes the phone item with order 3 and type 2 the email item
                        // with order 4. Other types are skipped. Each item's initial state comes
                        // from checkPolicyStatus.
                        for (NXPPolicy policy : policyList) {

                            int policyType = policy.getType();
                            int policyStatus = policy.getStatus();

                            if (policyType == 1) {

                                phoneNumberPolicy = policy;
                                boolean status = checkPolicyStatus(policyStatus);
                                adInformationItems.add(new NXPAdInformationItem(3, phoneNumberCollectionTitleString, status));

                            } else if (policyType == 2) {

                                emailPolicy = policy;
                                boolean status = checkPolicyStatus(policyStatus);
                                adInformationItems.add(new NXPAdInformationItem(4, emailCollectionTitleString, status));

                            }
                        }

                        // Sorting also refreshes the adapter, so the new items appear below the
                        // push item in order.
                        sortList();

                    } else {
                        NXLog.debug("policyList is empty. " + " policyList:" + policyList);

                        // With no policies the adapter is still refreshed, and the list shows only
                        // the push switch.
                        adInformationListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    /**
     * Maps a server status to a switch state: only 1 is on, so 0, 2 or any other value shows off.
     */
    private boolean checkPolicyStatus(int status) {
        boolean policyStatus = false; // 디폴트 상태는 OFF
        if (status == 1) { // 킨 경우
            policyStatus = true;
        }
        return policyStatus;
    }

    /**
     * Ascending by view order; for example orders 4, 1, 3 become 1, 3, 4, placing push, then
     * phone, then email. Collections.sort is stable, so equal orders keep their insertion order.
     */
    private void sortList() {
        Collections.sort(adInformationItems, new Comparator<NXPAdInformationItem>() {
            @Override
            public int compare(NXPAdInformationItem btn1, NXPAdInformationItem btn2) {

                int btn1Priority = btn1.getAdInformationViewOrder();
                int btn2Priority = btn2.getAdInformationViewOrder();

                return btn1Priority - btn2Priority; // getAdInformationViewOrder() 가 작을 수록 제일 상단에 위치하여 Order 이 커질 수록 제일 아래에 표시.
            }
        });

        adInformationListAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the opposite of the stored push-agree value: a stored 0 requests agreement (1), any
     * other stored value requests refusal (2). The item was already flipped in onClickItem, so
     * only failure needs the switch flipped back.
     */
    private void onClickAdPushButton(final NXPAdInformationItem adInformationItem) {
        NPListener adPushAgreementListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {

                // The progress dialog shown before setPushPolicy is closed here on both success
                // and failure.
                dismissProgressDialog();

                NXLog.debug("agree push result : " + result.toString());

                if (result.errorCode != 0) {
                    showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);

                    // 오류 발생시 토글 스위치 다시 변경
                    adInformationListAdapter.toggleSwitch(adInformationItem);
                } else {

                    int messageResourcesId;
                    // The on or off wording follows the request tag carried by the result, not the
                    // switch state. A tag other than OnPush gets the off message.
                    if (result.requestTag == NXToyRequestTag.OnPush.getValue()) {
                        messageResourcesId = R.string.npres_push_receive_on;
                    } else {
                        messageResourcesId = R.string.npres_push_receive_off;
                    }
                    String adPushAgreementResultText = makeFormattedMessage(messageResourcesId);
                    showAlertDialog(adPushAgreementResultText, null, null);
                }
            }
        };

        int agreePush = commonPreferenceController.getPushAgree();

        NXLog.debug("agree status(push) : " + agreePush);

        showProgressDialog();

        // The stored preference, not the switch, decides the direction. The two should match,
        // since the switch was built from this same value.
        if (agreePush == 0) {
            policyManager.setPushPolicy(getActivity(), 1, adPushAgreementListener); // 환경설정 광고성 정보 수신 페이지에서 푸쉬 동의
        } else {
            policyManager.setPushPolicy(getActivity(), 2, adPushAgreementListener); // 환경설정 광고성 정보 수신 페이지에서 푸쉬 거부
        }
    }

    /**
     * Checks run in a fixed order: terms status first, then the READ_PHONE_STATE permission, then
     * whether the device reports a phone number. Only then is a DELETE or PUT sent to the policy
     * server. Every early exit flips the switch back through the adapter.
     */
    private void onClickSmsButton(final NXPAdInformationItem adInformationItem) {
        // Shared completion handler for the DELETE and PUT requests, used both on the direct path
        // and after the permission flow.
        NPListener phoneNumberCollectionListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {

                dismissProgressDialog();

                NXLog.debug("validate policy result : " + result.toString());

                if (result.errorCode != 0) {

                    // 전화번호 관련 정책을 ON/OFF에 실패했을 때
                    showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);

                    // 오류 발생시 토글 스위치 다시 변경
                    adInformationListAdapter.toggleSwitch(adInformationItem);

                } else {

                    if (phoneNumberPolicy != null) {

                        NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult) result;

                        // The server's isSubscription value becomes the policy's new status, so
                        // the next click picks DELETE when it is 1 and PUT otherwise.
                        phoneNumberPolicy.setStatus(phoneNumberPolicyResult.result.isSubscription);

                        boolean status = phoneNumberPolicyResult.result.isSubscription == 1;

                        String phoneNumberCollectionResultText; // 전화번호 정보 수집 시 ON/OFF 상태에 따른 결과 형식

                        // A message is shown only when the policy's matching toast flag is set.
                        // Otherwise the handler returns with the switch left in its new state and
                        // no alert.
                        if (status && phoneNumberPolicy.getIsAgreeToast()) { // 전화번호 정보 수집 항목을 켜는 경우
                            phoneNumberCollectionResultText = makeFormattedMessage(R.string.npres_phone_collect_on);

                        } else if (!status && phoneNumberPolicy.getIsDisagreeToast()) { // 전화번호 정보 수집 항목을 끄는 경우
                            phoneNumberCollectionResultText = makeFormattedMessage(R.string.npres_phone_collect_off);
                        } else { // 표시할 안내 메시지가 없는 경우

                            return;
                        }

                        showAlertDialog(phoneNumberCollectionResultText, null, null);
                    }
                }
            }
        };

        // The login terms and the phone policy's own terms list feed getPolicyStatus. In this
        // method 0 means terms are not used and 2 means re-agreement is needed; any other value
        // goes on to the permission checks.
        List<NXToyTerm> loginTermsList = termsManager.getLoginTermsList();

        int policyStatus = policyManager.getPolicyStatus(loginTermsList, phoneNumberPolicy);
        NXRuntimePermissionManager runtimePermissionManager = NXRuntimePermissionManager.getInstance();
        // Checked up front, but only read when policyStatus is neither 0 nor 2. The re-agreement
        // branch asks for permission confirmation whatever this value is.
        boolean hasPermission = runtimePermissionManager.checkGrantedPermission(getActivity(), "android.permission.READ_PHONE_STATE");

        // Runs after setPhoneNumberPolicy tries to get the device number once permission is
        // confirmed. On success it sends DELETE or PUT with the returned number, and on failure it
        // reverts.
        NPListener permissionListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {

                dismissProgressDialog();

                if (result.errorCode != 0) { // 전화번호를 가져오지 못했을 때
                    showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_phone_number_not_using_msg));

                    // 오류 발생시 토글 스위치 다시 변경
                    adInformationListAdapter.toggleSwitch(adInformationItem);

                    // 전화번호 보유 여부 플래그를 false로 설정
                    NXToyCommonPreferenceController.getInstance().setHasPhoneNumberFlag(NXToySessionManager.getInstance().getSession().getNpsn(), false);
                } else {

                    NXToyPhoneNumberResult phoneNumberResult = (NXToyPhoneNumberResult) result;

                    // The progress dialog was dismissed on entry to this callback, so it is shown
                    // again for the DELETE or PUT that follows.
                    showProgressDialog();

                    if (phoneNumberPolicy.getStatus() == 1) {
                        // 기존 상태가 켜져 있으므로 정책 서버 DELETE 요청
                        policyManager.deletePhoneNumberPolicy(phoneNumberResult.result.phoneNumber, phoneNumberCollectionListener);
                    } else {
                        // 기존 상태가 꺼져 있으므로 정책 서버 PUT 요청
                        policyManager.putPhoneNumberPolicy((phoneNumberResult).result.phoneNumber, phoneNumberCollectionListener);
                    }
                }
            }
        };

        // Whatever the confirmation result holds, it shows progress and asks the policy manager
        // for the phone number, passing control to permissionListener.
        NPListener permissionConfirmListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {

                showProgressDialog();

                policyManager.setPhoneNumberPolicy(getActivity(), permissionListener);
            }
        };

        // Each branch here ends in one of three ways: a toast with the switch flipped back, a
        // dialog whose callback continues the flow, or a request whose listener completes it.
        if (policyStatus == 0) { /* 약관 미사용인 경우 */
            showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_policy_terms_not_using_msg));

            // 오류 발생시 토글 스위치 다시 변경
            adInformationListAdapter.toggleSwitch(adInformationItem);

        } else if (policyStatus == 2) { /* 약관 재동의가 필요한 경우 */
            // A FAILED_GET_PHONE_NUMBER result gets the phone-number toast, any other error gets
            // the generic alert, and success moves on to the permission confirmation dialog.
            termsManager.showTermsAgreementFromPolicyDialog(getActivity(), phoneNumberPolicy.getTermsList(), loginTermsList, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    if (result.errorCode == NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode()) { /* 전화번호를 가져오지 못했을 때 */
                        showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_phone_number_not_using_msg));

                        // 오류 발생시 토글 스위치 다시 변경
                        adInformationListAdapter.toggleSwitch(adInformationItem);

                    } else if (result.errorCode != 0) { /* 약관 재동의에 실패했을 때 */
                        showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);

                        // 오류 발생시 토글 스위치 다시 변경
                        adInformationListAdapter.toggleSwitch(adInformationItem);

                    } else { /* 약관 재동의에 성공 했을 때 */
                        policyManager.showPhonePermissionConfirmationDialog(getActivity(), permissionConfirmListener);
                    }
                }
            });

        } else if (!hasPermission) { /* 권한이 없을 때 */
            policyManager.showPhonePermissionConfirmationDialog(getActivity(), permissionConfirmListener);

        } else if (NXStringUtil.isNull(NXTelephonyUtil.getPhoneNumber(getActivity()))) { /* 전화번호가 없을 때 */
            showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_phone_number_not_using_msg));

            // 오류 발생시 토글 스위치 다시 변경
            adInformationListAdapter.toggleSwitch(adInformationItem);

        } else {
            showProgressDialog();

            // A stored status of 1 means collection is on and this click turns it off, so DELETE
            // is sent; any other status sends PUT to turn it on.
            if (phoneNumberPolicy.getStatus() == 1) {
                // 기존 상태가 켜져 있으므로 정책 서버 DELETE 요청
                policyManager.deletePhoneNumberPolicy(NXTelephonyUtil.getPhoneNumber(getActivity()), phoneNumberCollectionListener);
            } else {
                // 기존 상태가 꺼져 있으므로 정책 서버 PUT 요청
                policyManager.putPhoneNumberPolicy(NXTelephonyUtil.getPhoneNumber(getActivity()), phoneNumberCollectionListener);
            }
        }
    }

    /**
     * Turning email off needs no checks and goes straight to DELETE. Turning it on checks terms
     * status, whether the session has an email and whether re-agreement is needed, then PUTs the
     * session email.
     */
    private void onClickEmailButton(final NXPAdInformationItem adInformationItem) {

        NPListener emailCollectionListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {

                dismissProgressDialog();

                NXLog.debug("validate policy result : " + result.toString());

                // Failure is judged against NXToyErrorCode.SUCCESS here, where the other handlers
                // compare with 0.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);

                    // 오류 발생시 토글 스위치 다시 변경
                    adInformationListAdapter.toggleSwitch(adInformationItem);

                } else {
                    if (emailPolicy != null) {

                        NXToyEmailPolicyResult emailPolicyResultResult = (NXToyEmailPolicyResult) result;

                        // Stores the server's isSubscription value as the email policy's status,
                        // so the next click picks DELETE or PUT correctly.
                        emailPolicy.setStatus(emailPolicyResultResult.result.isSubscription);

                        boolean status = emailPolicyResultResult.result.isSubscription == 1;

                        String emailCollectionResultText; // 이메일 정보 수집 시 ON/OFF 상태에 따른 결과 형식

                        if (status && emailPolicy.getIsAgreeToast()) { // 이메일 정보 수집 항목을 켜는 경우
                            emailCollectionResultText = makeFormattedMessage(R.string.npres_email_receive_on);

                        } else if (!status && emailPolicy.getIsDisagreeToast()) { // 이메일 정보 수집 항목을 끄는 경우
                            emailCollectionResultText = makeFormattedMessage(R.string.npres_email_receive_off);
                        } else { // 표시할 안내 메시지가 없는 경우

                            return;
                        }

                        showAlertDialog(emailCollectionResultText, null, null);
                    }
                }
            }
        };

        NXToySession nxToySession = NXToySessionManager.getInstance().getSession();

        // Stays at its initial value when there is no session, which the enable path then rejects
        // through NXStringUtil.isNull.
        String emailId = "";

        if (nxToySession != null) {
            emailId = nxToySession.getEmailId();
        }

        // A status of 1 means email collection is on, so this click is a turn-off and skips the
        // terms and email checks.
        if (emailPolicy.getStatus() == 1) {

            showProgressDialog();

            policyManager.deleteEmailPolicy(emailId, emailCollectionListener);
        } else {
            List<NXToyTerm> loginTermsList = termsManager.getLoginTermsList();
            int policyStatus = policyManager.getPolicyStatus(loginTermsList, emailPolicy);

            // Terms status is checked before the email id, so a policy with unused terms gets the
            // terms message even when no email exists.
            if (policyStatus == 0) {
                showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_policy_terms_not_using_msg));

                // 오류 발생시 토글 스위치 다시 변경
                adInformationListAdapter.toggleSwitch(adInformationItem);

            } else if (NXStringUtil.isNull(emailId)) {
                NXLog.debug("No email to collect.");

                showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_email_can_not_activated_reception));

                // 오류 발생시 토글 스위치 다시 변경
                adInformationListAdapter.toggleSwitch(adInformationItem);

            } else if (policyStatus == 2) {

                // If another request's progress dialog is still up, no terms dialog opens; the
                // switch is flipped back and nothing is sent.
                if (isShowingProgressDialog()) {
                    adInformationListAdapter.toggleSwitch(adInformationItem);
                } else {

                    // emailId is assigned twice, so Java does not let the anonymous listener
                    // capture it; this final copy carries the value in.
                    final String emailForPolicy = emailId;

                    showProgressDialog();
                    // The progress dialog stays up while terms are shown and is dismissed first
                    // thing in the callback; success shows it again for the PUT.
                    termsManager.showTermsAgreementFromPolicyDialog(getActivity(), emailPolicy.getTermsList(), loginTermsList, new NPListener() {
                        @Override
                        public void onResult(NXToyResult result) {

                            dismissProgressDialog();

                            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);

                                // 오류 발생시 토글 스위치 다시 변경
                                adInformationListAdapter.toggleSwitch(adInformationItem);
                            } else {
                                showProgressDialog();

                                policyManager.putEmailPolicy(emailForPolicy, emailCollectionListener);
                            }
                        }
                    });
                }

            } else {
                showProgressDialog();

                policyManager.putEmailPolicy(emailId, emailCollectionListener);
            }
        }
    }

    /**
     * Looks up the localized message and replaces each {%DATE} token with today's date in
     * year-month-day form, so the result alert shows when consent changed.
     */
    private String makeFormattedMessage(int stringResourcesId) {
        String currentDate = NXDateUtil.getCurrentTimeFormat("yyyy-MM-dd");
        String formattedMessage = localeManager.getStringEx(stringResourcesId, "");
        formattedMessage = formattedMessage.replace("{%DATE}", currentDate);
        return formattedMessage;
    }


    /********************************************************************************
     * EVENT ALERT DIALOG
     ********************************************************************************/

    private void showAlertDialog(String resultMsg, final View.OnClickListener onClickListener, final DialogInterface.OnCancelListener onCancelListener) {

        // Without an attached activity no alert is built, so the message is lost. Otherwise the
        // alert is built and shown on the UI thread, since callers include network callbacks.
        final Activity activity = getActivity();

        if (activity != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);

                    // The alert cannot be dismissed by back or touching outside; its confirm
                    // button and cancel hook run the caller's listeners only when they are
                    // non-null.
                    builder.setMessage(resultMsg)
                            .setCancelable(false)
                            .setPositiveButton(localeManager.getString(R.string.confirm), new NXClickListener() {
                                @Override
                                protected void onSwallowClick(View v) {
                                    if (onClickListener != null) {
                                        onClickListener.onClick(v);
                                    }
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    if (onCancelListener != null) {
                                        onCancelListener.onCancel(dialogInterface);
                                    }
                                }
                            })
                            .create()
                            .show();
                }
            });
        }
    }


    /**
     * 광고성 정보 수신 항목을 켤 수 없는 경우 토스트 메시지를 발생하기 위한 Method
     *
     * @param errorMessage 발생시킬 시스템에 의해 결정된 메시지
     */
    private void showToastWithPolicyEnabledError(final String errorMessage) {
        // A null or empty message shows nothing. Otherwise the toast is posted to the UI thread,
        // since callers include network and dialog callbacks.
        if (NXStringUtil.isNotNull(errorMessage)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NPAdInformationDialog.this.getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /***************************************************************************************
     * START
     * 광고성 정보 수신 화면 LIST ITEM 관련 Callback Method Start
     ***************************************************************************************/

    @Override
    public void onClickItem(final CompoundButton v, NXPAdInformationItem adInformationItem) {

        // The item's checked flag holds the last accepted state, so a callback where the switch
        // already matches it is ignored.
        if (v.isChecked() != adInformationItem.isChecked()) { // 스위치 네트워크 요청 후 같은 스위치를 빠르게 클릭할 경우 중첩으로 동작한다. 따라서 중첩으로 동작하는것을 막기 위한 처리

            v.setEnabled(false); // 스위치 네트워크 요청 후 같은 스위치를 빠르게 클릭할 경우 중첩으로 동작한다. 따라서 중첩으로 동작하는것을 막기 위한 처리

            adInformationItem.setChecked(!adInformationItem.isChecked()); // 새로 클릭한 상태로 변경

            // Dispatch by view order: 1 goes to push, 3 to phone number, 4 to email; any other
            // order only flips the flag and changes nothing else.
            switch (adInformationItem.getAdInformationViewOrder()) {

                case 1:
                    onClickAdPushButton(adInformationItem);
                    break;
                case 3:
                    onClickSmsButton(adInformationItem);
                    break;
                case 4:
                    onClickEmailButton(adInformationItem);
                    break;
                default:
                    break;
            }

            // Re-enabled after 600 ms whether or not the request has finished. For example, a tap
            // at 0 ms blocks further taps until 600 ms, after which the check above still screens
            // repeats.
            getMainLooperHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, 600);
        }
    }
}
