/*
 * Shows a settings dialog of toggle switches: one for ad push notifications and, when the locale
 * country is Korea and a carrier code is readable, one for phone number collection. newInstance
 * packs the labels into arguments, and onCreateDialog resolves them. createView builds the list
 * with the push item, then onActivityCreated fetches the shared managers and calls
 * displayPhoneNumberCollectionStatus, which asks the server whether to add the phone collection
 * item. A tap goes through onClickItem to onClickAdPushButton or onClickSmsButton, which chain
 * permission prompts, consent dialogs and policy requests through nested NPListener callbacks.
 * These callbacks share the item list, privacyConsignedStatus and isEnabledPhoneNumberCollection,
 * and they send successful changes and auth crash errors to resultListener.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.log.NXLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.permission.NXRuntimePermissionListener;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberResult;
import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyValidatePolicyResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.adapter.NXPAdInformationListAdapter;
import kr.co.callalin.toy.android.ui.baseplate.view.adapter.model.NXPAdInformationItem;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListView;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Registered as the adapter's item click listener, so every switch tap arrives at onClickItem.
 */
public class NPPushSettingDialog extends NPDialogBase implements NXPAdInformationListAdapter.ItemClickListener {
    public static final String TAG = NPPushSettingDialog.class.getSimpleName();
    public static final String KEY_TITLE = "title";
    public static final String KEY_PUSH_TITLE = "pushTitle";
    public static final String KEY_SMS_TITLE = "smsTitle";

    private NXToyCommonPreferenceController commonPreferenceController;
    private NXToyLocaleManager localeManager;
    private NPAccount account;
    private NXPPolicyManager policyManager;
    private NXPTermsManager termsManager;
    private NXRuntimePermissionManager runtimePermissionManager;
    private NPListener resultListener;

    private List<NXPAdInformationItem> adInformationItems;
    private NXPAdInformationListAdapter adInformationListAdapter;

    private String title;
    private String adPushTitleString;
    private String phoneNumberCollectionTitleString;

    /**
     * -1 means no consent status is known yet. It stays -1 when the terms request fails or returns
     * no policy with code 2505. Then displayPhoneNumberCollectionStatus adds no phone collection
     * item, and onClickSmsButton skips the consent dialog.
     */
    private int privacyConsignedStatus = -1;
    /**
     * Term ID copied, together with personalInfoConsignmentTitle, from the first term of policy
     * 2505; showPersonalInformationConsignmentDialog passes both to the terms manager.
     */
    private int personalInfoConsignmentId = -1;

    /**
     * State of the phone number collection switch as this dialog tracks it. onClickSmsButton uses
     * it to choose DELETE or PUT, and flips it after a successful request in Korea.
     */
    private boolean isEnabledPhoneNumberCollection = false;
    private String personalInfoConsignmentTitle = "";

    /**
     * Values of NXToyPolicy.isTermsAgree as copied into privacyConsignedStatus; NONE and DISAGREE
     * both route a tap through the consent dialog before collection can be turned on.
     */
    private static final int CODE_PERSONAL_INFO_CONSIGNMENT_NONE = 0;
    private static final int CODE_PERSONAL_INFO_CONSIGNMENT_AGREE = 1;
    private static final int CODE_PERSONAL_INFO_CONSIGNMENT_DISAGREE = 2;

    /**
     * Result codes of the policy 2505 validation: NONE_TARGET_USER marks collection enabled and
     * KOREA_COLLECTION_PHONE_NUMBER marks it disabled. 2505 is also the policy code matched in the
     * terms list and sent with every validatePolicy call here.
     */
    private static final int CODE_POLICY_NONE_TARGET_USER = 2501;
    private static final int CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER = 2505;

    /**
     * Values for the "method" entry of validatePolicy data: get reads the state when the dialog
     * opens, put turns collection on and records consent, and delete turns it off.
     */
    private static final String CODE_VALIDATE_POLICY_DATA_METHOD_GET = "get";
    private static final String CODE_VALIDATE_POLICY_DATA_METHOD_PUT = "put";
    private static final String CODE_VALIDATE_POLICY_DATA_METHOD_DELETE = "delete";

    /**
     * Puts the theme and the three labels into the fragment arguments, where they survive
     * re-creation; labels that NXStringUtil.isNull rejects are replaced later in onCreateDialog.
     */
    public static NPPushSettingDialog newInstance(Activity context, String title, String pushLabel, String smsLabel){
        NPPushSettingDialog dialog = new NPPushSettingDialog();

        Bundle arguments = new Bundle();
        arguments.putInt("android:theme", getToyDefaultTheme(context));
        arguments.putString(KEY_TITLE, title);
        arguments.putString(KEY_PUSH_TITLE, pushLabel);
        arguments.putString(KEY_SMS_TITLE, smsLabel);

        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // DialogFragment builds the dialog before onCreateView, so the titles resolved here are
        // ready when createView reads them. If the base class returns no dialog, the fragment
        // dismisses itself.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if(dialog == null){
            NXLog.debug("dialog is null");
            dismiss();
            return null;
        }
        // A missing argument reads as "", and a push or SMS label that NXStringUtil.isNull rejects
        // falls back to the localized default title.
        title = getArguments().getString(KEY_TITLE, "");
        adPushTitleString = getArguments().getString(KEY_PUSH_TITLE, "");
        phoneNumberCollectionTitleString = getArguments().getString(KEY_SMS_TITLE, "");
        if (NXStringUtil.isNull(adPushTitleString))
            adPushTitleString = getLocaleManager().getString(R.string.npres_push_receive_on_off_setting_title);
        if (NXStringUtil.isNull(phoneNumberCollectionTitleString))
            phoneNumberCollectionTitleString = getLocaleManager().getString(R.string.npres_phone_collect_on_off_setting_title);

        return dialog;
    }

    /**
     * Created lazily from the current activity and cached, so every later call reuses the first
     * instance.
     */
    private NXToyLocaleManager getLocaleManager(){
        if(localeManager == null){
            localeManager = NXToyLocaleManager.getInstance(getActivity());
        }
        return localeManager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onCreateView has already built the list and adapter by now, and
        // displayPhoneNumberCollectionStatus needs them when it sorts or adds items. When there is
        // no dialog, only a log line is written and none of the managers are fetched.
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if(dialog == null){
            NXLog.debug("In onActivityCreated, dialog is null. , dialog:" + dialog + ", activity:" + getActivity());
        }else{
            account = NPAccount.getInstance(getActivity());
            policyManager = NXPPolicyManager.getInstance();
            termsManager = NXPTermsManager.getInstance();
            runtimePermissionManager = NXRuntimePermissionManager.getInstance();
            displayPhoneNumberCollectionStatus();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView();
    }

    /**
     * Builds the list with only the ad push item, view order 1, checked when the stored push
     * agreement is 1. The list and adapter are kept in fields because later policy callbacks
     * append the phone collection item, view order 3, to them.
     */
    private NXPSimpleListView createView(){
        NXPSimpleListView simpleLisView = (NXPSimpleListView) View.inflate(getActivity(), R.layout.nxp_simple_list_view, null);
        simpleLisView.setTitle(title);
        // The close button goes through onBackPressed, so the same progress-dialog check applies
        // to it.
        simpleLisView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        adInformationItems = new ArrayList<>();
        commonPreferenceController = NXToyCommonPreferenceController.getInstance();
        boolean isPushAgreed = (commonPreferenceController.getPushAgree() == 1) ? true : false;
        adInformationItems.add(new NXPAdInformationItem(1, adPushTitleString, isPushAgreed));
        adInformationListAdapter = new NXPAdInformationListAdapter(getActivity(), adInformationItems);
        adInformationListAdapter.setOnItemClickListener(this);

        simpleLisView.setListAdapter(adInformationListAdapter);
        return simpleLisView;
    }

    @Override
    public void onBackPressed() {
        if(!isShowingProgressDialog()){
            super.onBackPressed();
        }
    }

    /**
     * The listener receives the results of successful setting changes and of auth crash errors
     * during the policy check.
     */
    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Decides whether and how the phone collection item is shown. Without MNC and MCC, or outside
     * Korea, the list keeps only the push item. Otherwise the "terms" policy is fetched, and
     * isTermsAgree of policy 2505 decides. NONE or DISAGREE adds the item switched off. AGREE
     * checks the server state with GET when the permission and number are available, or requests
     * the permission and sends PUT. Any other value adds nothing.
     */
    private void displayPhoneNumberCollectionStatus(){
        String mnc = NXTelephonyUtil.getMnc(getActivity().getApplicationContext());
        String mcc = NXTelephonyUtil.getMcc(getActivity().getApplicationContext());
        // Both codes must be missing to skip; one readable code is enough to reach the country
        // check.
        if (NXStringUtil.isNull(mnc) && NXStringUtil.isNull(mcc)) {
            sortList();
        } else if (getLocaleManager().getCountry() != NXLocale.COUNTRY.Korea) {
            sortList();
        } else {
            NPListener getTermsPolicyListener = new NPListener() {
                @Override
                public void onResult(NXToyResult policyResult) {
                    dismissProgressDialog();
                    // On a failed request the fields keep their earlier values, so with the
                    // initial -1 the last branch runs and no item is added.
                    if (policyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        List<NXToyPolicy> policyList = ((NXToyPolicyResult)policyResult).result.policy;
                        if (policyList != null && policyList.size() > 0) {
                            // The first policy with code 2505 wins, and only its first term is
                            // used.
                            for (NXToyPolicy policy : policyList) {
                                if (policy.code == CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER) {
                                    personalInfoConsignmentId = policy.terms.get(0).termID;
                                    personalInfoConsignmentTitle = policy.terms.get(0).title;
                                    privacyConsignedStatus = policy.isTermsAgree;
                                    break;
                                }
                            }
                        }
                    }

                    if (privacyConsignedStatus == CODE_PERSONAL_INFO_CONSIGNMENT_NONE || privacyConsignedStatus == CODE_PERSONAL_INFO_CONSIGNMENT_DISAGREE) {
                        adInformationItems.add(new NXPAdInformationItem(3, phoneNumberCollectionTitleString, false));
                        sortList();
                    } else if (privacyConsignedStatus == CODE_PERSONAL_INFO_CONSIGNMENT_AGREE) {
                        NPListener validatePolicyListener = new NPListener() {
                            @Override
                            public void onResult(NXToyResult result) {
                                NXLog.debug("get collection phone number Policy result : " + result);
                                NXToyValidatePolicyResult validatePolicyResult = (NXToyValidatePolicyResult) result;
                                if (validatePolicyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                    // For example, code 2501 turns the switch on and 2505 turns it
                                    // off. Any other success code leaves
                                    // isEnabledPhoneNumberCollection as it was, false unless an
                                    // earlier result set it.
                                    final int validateCode = validatePolicyResult.result.code;
                                    if (validateCode == CODE_POLICY_NONE_TARGET_USER)
                                        isEnabledPhoneNumberCollection = true;
                                    else if (validateCode == CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER)
                                        isEnabledPhoneNumberCollection = false;

                                    adInformationItems.add(new NXPAdInformationItem(3, phoneNumberCollectionTitleString, isEnabledPhoneNumberCollection));
                                    sortList();
                                } else if (account.isAuthCrashError(validatePolicyResult.errorCode)) {
                                    resultListener.onResult(validatePolicyResult);
                                    dismiss();
                                } else {
                                    NXLog.debug("Get validate phone number policy information error : " + result);
                                }
                            }
                        };

                        // hasPermissionReadPhoneState needs both the permission and a readable
                        // number. Without them the permission is requested: a successful PUT then
                        // shows the switch on, and a denial, a missing number or a failed PUT
                        // shows it off.
                        if (hasPermissionReadPhoneState()) {
                            validatePhoneNumberCollectionPolicy(CODE_VALIDATE_POLICY_DATA_METHOD_GET, validatePolicyListener);
                        } else {
                            grantPhoneNumberPermission(new NPListener() {
                                @Override
                                public void onResult(NXToyResult result) {
                                    if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                        adInformationItems.add(new NXPAdInformationItem(3, phoneNumberCollectionTitleString, false));
                                        sortList();
                                    } else {
                                        validatePhoneNumberCollectionPolicy(CODE_VALIDATE_POLICY_DATA_METHOD_PUT, new NPListener() {
                                            @Override
                                            public void onResult(NXToyResult result) {
                                                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                                    isEnabledPhoneNumberCollection = true;
                                                } else {
                                                    isEnabledPhoneNumberCollection = false;
                                                }
                                                adInformationItems.add(new NXPAdInformationItem(3, phoneNumberCollectionTitleString, isEnabledPhoneNumberCollection));
                                                sortList();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    } else {
                        // Reached when privacyConsignedStatus is still -1 or holds any other
                        // unlisted value; the list is only re-sorted.
                        sortList();
                    }
                }
            };

            // The progress dialog blocks back presses until the terms callback dismisses it; the
            // later validate and permission steps run without it.
            showProgressDialog();
            account.getPolicy("terms", getTermsPolicyListener);
        }
    }

    /**
     * Sends a PUT for policy 2505 with an empty phone value and the current
     * privacyConsignedStatus, so callers set that field first; the server result is passed to the
     * listener unchanged.
     */
    private void setPersonalInformationConsignmentStatus(final NPListener listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("phone", "");
        data.put("method", CODE_VALIDATE_POLICY_DATA_METHOD_PUT);
        data.put("isTermsAgree", privacyConsignedStatus);
        account.validatePolicy(CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, data, new NPListener() {
            @Override
            public void onResult(NXToyResult validatePolicyResult) {
                listener.onResult(validatePolicyResult);
            }
        });
    }

    /**
     * Shows the consent terms for the stored ID and title. A refusal sets DISAGREE and reports a
     * bare -1 result, which makes onClickSmsButton show the error and flip the switch back.
     * Acceptance sets AGREE and records it with setPersonalInformationConsignmentStatus. If
     * recording succeeds, the flow continues to the confirmation dialog and permission request; a
     * failed record goes straight to the listener.
     */
    private void showPersonalInformationConsignmentDialog(final NPListener listener){
        termsManager.showPersonalInformationConsignment(getActivity(), personalInfoConsignmentTitle, personalInfoConsignmentId, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                result.errorText = "";
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    privacyConsignedStatus = CODE_PERSONAL_INFO_CONSIGNMENT_DISAGREE;
                    listener.onResult(new NXToyResult(-1, "", ""));
                } else {
                    privacyConsignedStatus = CODE_PERSONAL_INFO_CONSIGNMENT_AGREE;
                    setPersonalInformationConsignmentStatus(new NPListener() {
                        @Override
                        public void onResult(NXToyResult result) {
                            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                showPhoneNumberCollectionConfirmDialog(listener);
                            } else {
                                listener.onResult(result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The confirmation dialog's own result is not checked; the permission is requested once it
     * answers. A granted permission with a readable number sends PUT and hands its result to the
     * listener. Otherwise the permission result, such as PERMISSION_DENIED or
     * FAILED_GET_PHONE_NUMBER, is passed on.
     */
    private void showPhoneNumberCollectionConfirmDialog(final NPListener listener) {
        policyManager.showPhonePermissionConfirmationDialog(getActivity(), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                grantPhoneNumberPermission(new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            validatePhoneNumberCollectionPolicy(CODE_VALIDATE_POLICY_DATA_METHOD_PUT, listener);
                        } else {
                            listener.onResult(result);
                            NXLog.debug("Disagree collection phone number or not found phone number.");
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests READ_PHONE_STATE without an explanation and turns the outcome into an NXToyResult.
     * A number read after the grant gives a phone number result holding it, and a grant without a
     * number gives FAILED_GET_PHONE_NUMBER. A denial shows the permission alert and reports
     * PERMISSION_DENIED only after its button is clicked. A null listener is allowed.
     */
    private void grantPhoneNumberPermission(final NPListener listener) {
        final String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        final int requestCode = 100001;

        runtimePermissionManager.requestPermissionsWithoutExplanation(getActivity(), permissions, requestCode, new NXRuntimePermissionListener() {
            @Override
            public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                // Only one permission is asked for, so the first entry decides; an empty array
                // counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String phoneNumber = NXTelephonyUtil.getPhoneNumber(getActivity());
                    if (NXStringUtil.isNotNull(phoneNumber)) {
                        NXToyPhoneNumberResult phoneNumberResult = new NXToyPhoneNumberResult(0, "success", "");
                        phoneNumberResult.result.phoneNumber = phoneNumber;
                        if (listener != null) {
                            listener.onResult(phoneNumberResult);
                        }
                    } else {
                        NXLog.debug("Not found phone number");
                        if (listener != null) {
                            listener.onResult(new NXToyPhoneNumberResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "Not found phone number", ""));
                        }
                    }
                } else {
                    runtimePermissionManager.showPermissionAlert(getActivity(), getLocaleManager().getString(R.string.npres_runtime_permission_message_after), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NXToyResult result = new NXToyResult();
                            result.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                            result.errorText = getLocaleManager().getString(R.string.npres_runtime_permission_denied_msg);
                            result.errorDetail = getLocaleManager().getString(R.string.npres_runtime_permission_denied_msg);
                            NXLog.debug(result.toString());
                            if (listener != null) {
                                listener.onResult(result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns true only when READ_PHONE_STATE is granted and the device also reports a number. A
     * granted permission with no number still returns false, which sends callers through the
     * permission request again.
     */
    private boolean hasPermissionReadPhoneState(){
        boolean isPermissionReadPhoneState = runtimePermissionManager.checkGrantedPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
        boolean hasPhoneNumber = false;
        if (isPermissionReadPhoneState) {
            String phoneNumber = NXTelephonyUtil.getPhoneNumber(getActivity());
            if (NXStringUtil.isNotNull(phoneNumber)) {
                hasPhoneNumber = true;
            }
        }

        return hasPhoneNumber;
    }

    /**
     * The device number is read at call time and sent with the method under policy 2505; the
     * listener gets the server result directly.
     */
    private void validatePhoneNumberCollectionPolicy(String method, final NPListener listener){
        HashMap validatePolicyParams = new HashMap();
        validatePolicyParams.put("phone", NXTelephonyUtil.getPhoneNumber(getActivity()));
        validatePolicyParams.put("method", method);
        account.validatePolicy(CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, validatePolicyParams, listener);
    }

    private String getStringResource(int resId) {
        return getLocaleManager().getStringEx(resId, "");
    }

    /**
     * Replaces every {%DATE} placeholder with today's date in yyyy-MM-dd form; a message without
     * the placeholder is returned unchanged.
     */
    private String makeFormattedMesssage(String message) {
        String currentDate = NXDateUtil.getCurrentTimeFormat("yyyy-MM-dd");
        String formattedMessage = message.replace("{%DATE}", currentDate);
        return formattedMessage;
    }

    /**
     * Orders items by view order and refreshes the adapter, so it must run after every add for a
     * new item to appear. For example, comparing the push item, 1, with the phone item, 3, gives
     * -2, which keeps push first.
     */
    private void sortList() {
        Collections.sort(adInformationItems, new Comparator<NXPAdInformationItem>() {
            @Override
            public int compare(NXPAdInformationItem btn1, NXPAdInformationItem btn2) {
                int btn1Priority = btn1.getAdInformationViewOrder();
                int btn2Priority = btn2.getAdInformationViewOrder();
                return btn1Priority - btn2Priority;
            }
        });
        adInformationListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the alert inside runOnUiThread so request callbacks can call it, and shows nothing
     * when the fragment has no activity. The user cannot cancel the alert, and both listeners may
     * be null.
     */
    private void showAlertDialog(final String resultMsg, final View.OnClickListener onClickListener, final DialogInterface.OnCancelListener onCancelListener) {
        final Activity activity = getActivity();
        if (activity != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
                    builder.setMessage(resultMsg)
                            .setCancelable(false)
                            .setPositiveButton(getStringResource(R.string.confirm), new NXClickListener() {
                                @Override
                                protected void onSwallowClick(View v) {
                                    if (onClickListener != null)
                                        onClickListener.onClick(v);
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (onCancelListener != null) {
                                        onCancelListener.onCancel(dialog);
                                    }
                                }
                            })
                            .create().show();
                }
            });
        }
    }

    /**
     * Requests the opposite of the stored push state. A failure shows the error and calls
     * toggleSwitch on the item. Outside Korea the result goes straight to resultListener. In Korea
     * a dated on or off message is shown, and the result is forwarded when its confirm button is
     * clicked.
     */
    private void onClickAdPushButton(final NXPAdInformationItem adInformationItem) {
        final NPListener adPushAgreementListener = new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                dismissProgressDialog();
                NXLog.debug("agree push result : " + result.toString());
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    showAlertDialog(getLocaleManager().getString(R.string.npres_push_sms_error), null, null);
                    adInformationListAdapter.toggleSwitch(adInformationItem);
                } else if (getLocaleManager().getCountry() != NXLocale.COUNTRY.Korea) {
                    if (resultListener != null) {
                        resultListener.onResult(result);
                    }
                } else {
                    String pushStateChangeString = "";
                    // requestTag OnPush selects the "on" message and OffPush the "off" message;
                    // any other tag leaves the message empty.
                    if (result.requestTag == NXToyRequestTag.OnPush.getValue())
                        pushStateChangeString = getLocaleManager().getString(R.string.npres_push_receive_on);
                    else if (result.requestTag == NXToyRequestTag.OffPush.getValue())
                        pushStateChangeString = getLocaleManager().getString(R.string.npres_push_receive_off);

                    final String formattedMesssage = makeFormattedMesssage(pushStateChangeString);
                    showAlertDialog(formattedMesssage,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (resultListener != null) {
                                        resultListener.onResult(result);
                                    }
                                }
                            }, null);
                }
            }
        };

        final int agreePush = commonPreferenceController.getPushAgree();
        NXLog.debug("agree status(push) : " + agreePush);

        showProgressDialog();
        // The stored push state is the one before the change. 1 (agreed) requests 2, and any
        // other stored value requests 1.
        if (agreePush == 1)
            policyManager.setPushPolicy(getActivity(), 2, adPushAgreementListener);
        else
            policyManager.setPushPolicy(getActivity(), 1, adPushAgreementListener);
    }

    /**
     * Without consent, NONE or DISAGREE, the consent dialog flow runs first. Otherwise a readable
     * number starts the request at once, and a missing one goes through the confirmation dialog
     * and permission request. The request is DELETE when collection is enabled and PUT when it is
     * not. Failures show the error and call toggleSwitch on the item.
     */
    private void onClickSmsButton(final NXPAdInformationItem adInformationItem) {
        final NPListener phoneNumberCollectionListener = new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                NXLog.debug("validate policy result : " + result.toString());
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    showAlertDialog(getLocaleManager().getString(R.string.npres_push_sms_error), null, null);
                    adInformationListAdapter.toggleSwitch(adInformationItem);
                } else if (getLocaleManager().getCountry() != NXLocale.COUNTRY.Korea) {
                    if (resultListener != null) {
                        resultListener.onResult(result);
                    }
                } else {
                    String smsStateChangeString;
                    // The message is picked from the state before the flip. With collection
                    // enabled, the request turned it off, so the "off" message is shown and the
                    // flag becomes false.
                    if (isEnabledPhoneNumberCollection) {
                        smsStateChangeString = getStringResource(R.string.npres_phone_collect_off);
                    } else {
                        smsStateChangeString = getStringResource(R.string.npres_phone_collect_on);
                    }

                    isEnabledPhoneNumberCollection = !isEnabledPhoneNumberCollection;
                    final String formattedMessage = makeFormattedMesssage(smsStateChangeString);
                    showAlertDialog(formattedMessage,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (resultListener != null) {
                                        resultListener.onResult(result);
                                    }
                                }
                            }, null);
                }
            }
        };

        if (privacyConsignedStatus == CODE_PERSONAL_INFO_CONSIGNMENT_NONE || privacyConsignedStatus == CODE_PERSONAL_INFO_CONSIGNMENT_DISAGREE) {
            showPersonalInformationConsignmentDialog(phoneNumberCollectionListener);
        } else {
            NPListener listener = new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        if (isEnabledPhoneNumberCollection) {
                            validatePhoneNumberCollectionPolicy(CODE_VALIDATE_POLICY_DATA_METHOD_DELETE, phoneNumberCollectionListener);
                        } else {
                            validatePhoneNumberCollectionPolicy(CODE_VALIDATE_POLICY_DATA_METHOD_PUT, phoneNumberCollectionListener);
                        }
                    } else {
                        phoneNumberCollectionListener.onResult(result);
                    }
                }
            };

            if (hasPermissionReadPhoneState()) {
                // A success result built here enters the same listener without any prompt.
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", ""));
            } else {
                showPhoneNumberCollectionConfirmDialog(listener);
            }
        }
    }

    @Override
    public void onClickItem(final CompoundButton v, final NXPAdInformationItem adInformationItem) {
        if (v.isChecked() != adInformationItem.isChecked()) {
            v.setEnabled(false);
            adInformationItem.setChecked(!adInformationItem.isChecked() ? true : false);
            // view order 1 is the ad push item, 3 the phone number collection item
            switch (adInformationItem.getAdInformationViewOrder()) {
                case 1: {
                    onClickAdPushButton(adInformationItem);
                }
                break;
                case 3: {
                    onClickSmsButton(adInformationItem);
                }
                break;
            }

            // The switch stays disabled for 600 ms on the main looper, so repeated taps in that
            // window are ignored; it is re-enabled after that time whether or not the request has
            // finished.
            getMainLooperHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, 600);
        }
    }
}
