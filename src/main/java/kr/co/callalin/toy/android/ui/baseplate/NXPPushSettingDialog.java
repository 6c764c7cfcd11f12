/*
 * Shows a settings list where a signed-in user turns ad pushes, night pushes and phone number
 * collection on or off. On start it loads the push policies, adds rows 1 (ad push) and 2 (night
 * push, Korea only), then may add row 3 (phone number collection) after a terms lookup. Each
 * switch tap flips the row's checked state first, then sends a request whose listener either
 * confirms with a dated message or flips the policy and switch back. The phone row chains consent
 * terms, the READ_PHONE_STATE permission and a policy validation call, so those requests run one
 * after another.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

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
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberResult;
import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyValidatePolicyResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.push.NXPPushMenuOption;
import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.npaccount.push.NXPPushPolicy;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.adapter.NXPAdInformationListAdapter;
import kr.co.callalin.toy.android.ui.baseplate.view.adapter.model.NXPAdInformationItem;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListView;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPushSettingDialog extends NPDialogBase implements NXPAdInformationListAdapter.ItemClickListener {

    public final static String TAG = "NXPPushSettingDialog";
    public final static String KEY_OPTIONS = "nxp_push_option";
    /**
     * Numeric codes shared with the server; 2505 is both the policy code sent to validatePolicy
     * and a possible result code, and 2501 is only read back as a result code.
     */
    private final static int CODE_POLICY_NONE_TARGET_USER = 2501;
    private final static int CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER = 2505;
    /**
     * Values for the "method" entry of the validatePolicy data map; the phone row status is read
     * with "get", and switches use "put" or "delete".
     */
    private final static String CODE_VALIDATE_POLICY_DATA_METHOD_GET = "get";
    private final static String CODE_VALIDATE_POLICY_DATA_METHOD_PUT = "put";
    private final static String CODE_VALIDATE_POLICY_DATA_METHOD_DELETE = "delete";
    /**
     * The three values compared against the policy's isTermsAgree to pick the consent path.
     */
    private final static int CODE_PERSONAL_INFO_CONSIGNMENT_NONE = 0;
    private final static int CODE_PERSONAL_INFO_CONSIGNMENT_AGREE = 1;
    private final static int CODE_PERSONAL_INFO_CONSIGNMENT_DISAGREE = 2;

    /**
     * Told when the dialog closes with back or close, and when phone policy validation returns an
     * auth crash error.
     */
    private NPListener resultListener;
    /**
     * Set only after getPushPolicy succeeds; the click handlers change this object in place and
     * send the whole object back with NXPPush.setPolicy.
     */
    private NXPPushPolicies pushPolicies;
    private String title;
    private String adPushTitleString;
    private String nightPushTitleString;
    private String phoneNumberCollectionTitleString;
    /**
     * Backing list for the adapter; rows are told apart by their view order 1, 2 or 3, and
     * sortList keeps them in that order.
     */
    private List<NXPAdInformationItem> adInformationItems;
    private NXPAdInformationListAdapter adInformationListAdapter;
    private NXToyLocaleManager localeManager;
    private NXToyCommonPreferenceController commonPrefCtl;
    private NPAccount account;
    private NXPTermsManager termsManager;
    /**
     * Stays -1 until the terms lookup finds policy 2505, so with no such policy none of the three
     * consent branches match and no phone row is added.
     */
    private int privacyConsignedStatus = -1;
    private NXRuntimePermissionManager runtimePermissionManager;
    /**
     * Term ID and title of the first term under policy 2505, passed to the consent terms dialog.
     */
    private int personalInfoConsignmentId = -1;
    /**
     * Mirrors the server's collection state; it picks DELETE versus PUT on a tap and is flipped
     * after each successful change.
     */
    private boolean isEnabledPhoneNumberCollection = false;
    private String personalInfoConsignmentTitle = "";

    /**
     * Puts the theme and menu option in the fragment arguments, which the framework keeps when the
     * dialog is recreated, so onCreateDialog can read them back.
     */
    public static NXPPushSettingDialog newInstance(Activity activity, NXPPushMenuOption option) {
        NXPPushSettingDialog pushSettingDialog = new NXPPushSettingDialog();
        Bundle args = new Bundle();

        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putParcelable(KEY_OPTIONS, option);

        pushSettingDialog.setArguments(args);
        return pushSettingDialog;
    }

    /**
     * Reads the title and the three row labels from the option, falling back to localized defaults
     * when a label is empty.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Without a base dialog there is nothing to show, so the fragment dismisses itself and
        // returns null.
        if (dialog == null) {
            dismiss();
            return null;
        } else {
            localeManager = NXToyLocaleManager.getInstance(getActivity());

            // The option is expected to be present; newInstance always stores it under
            // KEY_OPTIONS.
            NXPPushMenuOption option = getArguments().getParcelable(KEY_OPTIONS);
            title = option.getTitle();

            adPushTitleString = option.getPushLabelName();
            nightPushTitleString = option.getNightPushLabelName();
            phoneNumberCollectionTitleString = option.getSmsLabelName();

            // Each label is handled on its own, so an option can override only some of them.
            if (NXStringUtil.isNull(adPushTitleString)) {
                adPushTitleString = localeManager.getString(R.string.npres_push_receive_on_off_setting_title);
            }
            if (NXStringUtil.isNull(nightPushTitleString)) {
                nightPushTitleString = localeManager.getString(R.string.npres_night_push_receive_on_off_setting_title);
            }
            if (NXStringUtil.isNull(phoneNumberCollectionTitleString)) {
                phoneNumberCollectionTitleString = localeManager.getString(R.string.npres_phone_collect_on_off_setting_title);
            }
        }
        return dialog;
    }

    /**
     * Runs after onCreateView, so adInformationItems and the adapter already exist when the policy
     * callback adds rows to them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Dialog dialog = getDialog();
        if (dialog == null) {
            NXLog.debug("In onActivityCreated, dialog is null. , dialog:" + dialog + ", activity:" + getActivity());
            return;
        }
        // Shared managers are fetched here so that every later click handler and callback can use
        // them.
        termsManager = NXPTermsManager.getInstance();
        runtimePermissionManager = NXRuntimePermissionManager.getInstance();
        commonPrefCtl = NXToyCommonPreferenceController.getInstance();

        account = NPAccount.getInstance(getActivity());
        // The progress dialog also makes onBackPressed ignore back presses until the policy
        // request answers.
        showProgressDialog();

        // Loads the current push policies; every row and every later setPolicy call depends on the
        // result.
        account.getPushPolicy(new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();
                int status = result.errorCode;
                // On failure the list stays empty, and both confirming and cancelling the alert
                // close the dialog through onBackPressed.
                if (status != NXToyErrorCode.SUCCESS.getCode()) {

                    final String resultMsg = localeManager.getString(R.string.npres_request_failed);
                    showAlertDialog(resultMsg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                            }
                        },
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                onBackPressed();
                            }
                        });
                } else {
                    NXToyGetPushPolicyResult getPushPolicyResult = (NXToyGetPushPolicyResult) result;
                    pushPolicies = getPushPolicyResult.result.policies;
                    NXPPushPolicy nxpAdPushPolicy = pushPolicies.getAdPolicy();
                    // Row 1 always appears on success, checked from the ad policy's enabled flag.
                    adInformationItems.add(new NXPAdInformationItem(1, adPushTitleString, nxpAdPushPolicy.isEnabled()));

                    // The night row exists only for Korea; a missing night policy is shown as off
                    // rather than skipped.
                    if (localeManager.getCountry() == NXLocale.COUNTRY.Korea) {

                        NXPPushPolicy nightPushPolicy = pushPolicies.getNightPolicy();
                        // When the night row is shown it is always added after row 1, so the list
                        // is already in order at this point.
                        boolean nightPushStatus = (nightPushPolicy != null && nightPushPolicy.isEnabled()) ? true : false;

                        adInformationItems.add(new NXPAdInformationItem(2, nightPushTitleString, nightPushStatus));
                    }

                    // Night pushes depend on ad pushes, so with ads off the night row is greyed
                    // out and unchecked.
                    if (nxpAdPushPolicy.isEnabled() == false) {
                        setEnabledNightPushPolicy(false);
                    }
                    // Decides whether to add the phone row, and sorts the list in every case.
                    displayPhoneNumberCollectionStatus();
                }
            }
        });
    }

    /**
     * The view comes from createView; the dialog built in onCreateDialog hosts it.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        return createView();
    }

    /**
     * Builds the list view and creates the list and adapter that the policy callbacks fill later;
     * the close button acts like back.
     */
    private NXPSimpleListView createView() {
        NXPSimpleListView simpleLisView = (NXPSimpleListView) View.inflate(getActivity(), R.layout.nxp_simple_list_view, null);

        simpleLisView.setTitle(title);

        simpleLisView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        // Rows are added only after the async requests return; the adapter is refreshed through
        // notifyDataSetChanged in sortList and setEnabledNightPushPolicy.
        adInformationItems = new ArrayList<>();
        adInformationListAdapter = new NXPAdInformationListAdapter<>(getActivity(), adInformationItems);
        adInformationListAdapter.setOnItemClickListener(this);
        simpleLisView.setListAdapter(adInformationListAdapter);

        return simpleLisView;
    }

    /**
     * Reports a neutral result tagged ShowPushMenu to the listener, then closes.
     */
    @Override
    public void onBackPressed() {
        // While a request is running the press is ignored, so the result listener is not called
        // and the dialog stays open.
        if (!isShowingProgressDialog()) {
            if (resultListener != null) {
                // Error code 0 with empty texts is reported whatever switches were changed.
                resultListener.onResult(new NXToyResult(0, "", "", NXToyRequestTag.ShowPushMenu.getValue()));
            }
            super.onBackPressed();
        }
    }

    /**
     * Finds row 2, if present, and enables or disables it; disabling also unchecks it, but
     * enabling leaves the checked state as it was.
     */
    private void setEnabledNightPushPolicy(boolean isEnabled) {
        for (NXPAdInformationItem adInformationItem : adInformationItems) {
            // Outside Korea there is no row 2, so the loop ends without a change or a refresh.
            if (adInformationItem.getAdInformationViewOrder() == 2) {
                adInformationItem.setEnabled(isEnabled);
                if (isEnabled == false) {
                    adInformationItem.setChecked(false);
                }
                adInformationListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Flips the ad policy before sending, so a request failure must flip both the policy and the
     * switch back.
     */
    private void onClickAdPushButton(final NXPAdInformationItem adInformationItem) {
        NPListener adPushAgreementListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();
                NXLog.debug("agree push result : " + result.toString());

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    final String resultMsg = localeManager.getString(R.string.npres_push_sms_error);
                    showAlertDialog(resultMsg, null, null);

                    // Reverts the flag set by the optimistic flip below, keeping pushPolicies
                    // matched to the server.
                    pushPolicies.getAdPolicy().setEnabled(!pushPolicies.getAdPolicy().isEnabled());
                    adInformationListAdapter.toggleSwitch(adInformationItem);
                } else {
                    String pushStateChangeString;
                    NXPPushPolicy adPushPolicy = pushPolicies.getAdPolicy();
                    if (adPushPolicy.isEnabled()) {
                        pushStateChangeString = getStringResource(R.string.npres_push_receive_on);

                    } else {
                        pushStateChangeString = getStringResource(R.string.npres_push_receive_off);
                    }
                    // After a successful change the night row follows the ad state: on re-enables
                    // it, off greys it out and unchecks it.
                    setEnabledNightPushPolicy(adPushPolicy.isEnabled());
                    // Swaps any {%DATE} placeholder in the message for today's date before showing
                    // the alert.
                    String formattedMesssage = makeFormattedMesssage(pushStateChangeString);
                    showAlertDialog(formattedMesssage, null, null);
                }
            }
        };

        // The progress dialog also blocks back presses until the listener dismisses it.
        showProgressDialog();
        // The whole policy set is sent, so any earlier change to the night policy object goes too.
        pushPolicies.getAdPolicy().setEnabled(!pushPolicies.getAdPolicy().isEnabled());
        NXPPush.setPolicy(getActivity(), pushPolicies, adPushAgreementListener);
    }

    /**
     * Chooses the chain for a phone row tap; every path ends in the listener built by
     * makePhoneNumberCollectionListener.
     */
    private void onClickSmsButton(final NXPAdInformationItem adInformationItem) {
        final NPListener phoneNumberCollectionListener = makePhoneNumberCollectionListener(adInformationItem);

        // Without recorded consent the user first sees the consent terms; on agreement that flow
        // stores consent, asks for the permission and sends a PUT.
        if (privacyConsignedStatus == CODE_PERSONAL_INFO_CONSIGNMENT_NONE || privacyConsignedStatus == CODE_PERSONAL_INFO_CONSIGNMENT_DISAGREE) {
            showPersonalInformationConsignmentDialog(phoneNumberCollectionListener);
        } else {

            // Runs once a phone number can be read: DELETE turns collection off when it is on, PUT
            // turns it on; a failure goes straight to the final listener.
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

            // With the permission held and a readable number, the step is skipped by calling the
            // wrapper with a synthetic success.
            if (hasPermissionReadPhoneState()) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", ""));
            } else {
                // Otherwise the confirmation and permission flow runs, and its result is passed to
                // the same wrapper.
                showPhoneNumberCollectionConfirmDialog(listener);
            }
        }
    }

    /**
     * Sets the night policy to the row's new state and sends it, restoring the earlier state if
     * the request fails.
     */
    private void onClickNightPushButton(final NXPAdInformationItem adInformationItem) {
        // Captures the old state before the change, so a failed request can restore it exactly
        // even if it was null.
        final boolean prevNightPushEnabled = pushPolicies.getNightPolicy() != null && pushPolicies.getNightPolicy().isEnabled();
        NPListener nightPushAgreementListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();
                NXLog.debug("agree night push result : " + result.toString());
                int status = result.errorCode;

                if (status != NXToyErrorCode.SUCCESS.getCode()) {
                    final String resultMsg = localeManager.getString(R.string.npres_push_sms_error);
                    showAlertDialog(resultMsg, null, null);

                    // Restores the captured value and flips the switch back to match.
                    pushPolicies.getNightPolicy().setEnabled(prevNightPushEnabled);
                    adInformationListAdapter.toggleSwitch(adInformationItem);
                } else {
                    String pushStateChangeString;
                    NXPPushPolicy nightPushPolicy = pushPolicies.getNightPolicy();
                    if (nightPushPolicy.isEnabled()) {
                        pushStateChangeString = getStringResource(R.string.npres_night_push_receive_on);
                    } else {
                        pushStateChangeString = getStringResource(R.string.npres_night_push_receive_off);
                    }
                    String formattedMesssage = makeFormattedMesssage(pushStateChangeString);
                    showAlertDialog(formattedMesssage, null, null);
                }
            }
        };
        // Without a night policy nothing can be sent, so the error is shown and the switch flipped
        // by onClickItem is undone.
        if (pushPolicies.getNightPolicy() == null) {
            showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);
            adInformationListAdapter.toggleSwitch(adInformationItem);
            return;
        }
        showProgressDialog();
        // onClickItem has already flipped the row, so the row's checked state is the requested new
        // value.
        pushPolicies.getNightPolicy().setEnabled(adInformationItem.isChecked());

        NXPPush.setPolicy(getActivity(), pushPolicies, nightPushAgreementListener);
    }

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Adds row 3 only in Korea when a mobile network code is present, after reading consent from
     * the "terms" policy; every path ends in sortList so rows show in order 1, 2, 3.
     */
    private void displayPhoneNumberCollectionStatus() {
        String mnc = NXTelephonyUtil.getMnc(getActivity().getApplicationContext());
        String mcc = NXTelephonyUtil.getMcc(getActivity().getApplicationContext());

        // With neither MNC nor MCC there is no carrier info, so the phone row is left out.
        if ((NXStringUtil.isNull(mnc) && NXStringUtil.isNull(mcc))) {
            sortList();
        } else if (localeManager.getCountry() != NXLocale.COUNTRY.Korea) {
            sortList();
        } else {
            showProgressDialog();

            // The "terms" policy list is searched for policy 2505 to learn the consent state and
            // the term to show.
            account.getPolicy("terms", new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    dismissProgressDialog();

                    // pick up the consent state of the phone number collection policy, if present
                    tag:
                    {
                        // A failed lookup, or a list without policy 2505, leaves
                        // privacyConsignedStatus at -1.
                        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            List<NXToyPolicy> policys = ((NXToyPolicyResult) result).result.policy;

                            if (policys != null && policys.size() != 0) {
                                for (NXToyPolicy item : policys) {

                                    if (item.code == CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER) {
                                        // Only the first term of the policy is used; the policy is
                                        // expected to carry at least one.
                                        personalInfoConsignmentId = item.terms.get(0).termID;
                                        personalInfoConsignmentTitle = item.terms.get(0).title;
                                        privacyConsignedStatus = item.isTermsAgree;

                                        // Leaves the whole labelled block, not just the loop, as
                                        // soon as the policy is found.
                                        break tag;
                                    }
                                }
                            }
                        }
                    }

                    // With consent missing or refused the row is shown off; turning it on later
                    // starts the consent flow.
                    if (privacyConsignedStatus == CODE_PERSONAL_INFO_CONSIGNMENT_NONE || privacyConsignedStatus == CODE_PERSONAL_INFO_CONSIGNMENT_DISAGREE) {
                        adInformationItems.add(new NXPAdInformationItem(3, phoneNumberCollectionTitleString, false));
                        sortList();
                    } else if (privacyConsignedStatus == CODE_PERSONAL_INFO_CONSIGNMENT_AGREE) {
                        // With consent given, the server is asked whether collection is active for
                        // this phone number, and the row is added only if that call succeeds.
                        final NPListener validatePolicyListener = new NPListener() {
                            @Override
                            public void onResult(NXToyResult result) {
                                NXLog.debug("get collection phone number Policy result : " + result.toString());
                                NXToyValidatePolicyResult validatePolicyResult = (NXToyValidatePolicyResult) result;
                                if (validatePolicyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                    // Result 2501 marks collection as on and 2505 marks it off;
                                    // any other code keeps the current flag.
                                    int validateCode = validatePolicyResult.result.code;
                                    if (validateCode == CODE_POLICY_NONE_TARGET_USER) {
                                        isEnabledPhoneNumberCollection = true;
                                    } else if (validateCode == CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER) {
                                        isEnabledPhoneNumberCollection = false;
                                    }
                                    // The row is shown checked when
                                    // isEnabledPhoneNumberCollection is set.
                                    adInformationItems.add(new NXPAdInformationItem(3, phoneNumberCollectionTitleString, isEnabledPhoneNumberCollection));
                                    sortList();
                                } else {
                                    // An auth crash error is passed to the result listener and the
                                    // dialog closes; other failures only show a toast, and the row
                                    // is not added.
                                    if (account.isAuthCrashError(validatePolicyResult.errorCode)) {
                                        resultListener.onResult(validatePolicyResult);
                                        dismiss();
                                    } else {
                                        // The listener may run off the main thread, so the toast
                                        // is posted to the UI thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getActivity(), (localeManager.getString(R.string.npres_push_sms_error)), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                            }
                        };

                        // The GET needs the phone number, so the permission is asked for first
                        // when it or the number is missing.
                        if (hasPermissionReadPhoneState()) {
                            validatePhoneNumberCollectionPolicy(CODE_VALIDATE_POLICY_DATA_METHOD_GET, validatePolicyListener);
                        } else {
                            // If the permission is refused or no number can be read, the row is
                            // still added but shown off.
                            grantPhoneNumberPermission(new NPListener() {
                                @Override
                                public void onResult(NXToyResult result) {
                                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                        validatePhoneNumberCollectionPolicy(CODE_VALIDATE_POLICY_DATA_METHOD_GET, validatePolicyListener);
                                    } else {
                                        adInformationItems.add(new NXPAdInformationItem(3, phoneNumberCollectionTitleString, false));
                                        sortList();
                                    }
                                }
                            });
                        }
                    } else {
                        // Any other value, including -1 when no policy matched, leaves the list
                        // without a phone row.
                        sortList();
                    }
                }
            });
        }
    }

    /**
     * Stores the consent choice on the server through a PUT on policy 2505 with an empty phone
     * number, then hands the raw result to the listener.
     */
    private void setPersonalInformationConsignmentStatus(final NPListener listener) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("phone", "");
        data.put("method", CODE_VALIDATE_POLICY_DATA_METHOD_PUT);
        // Sends the status just set by the terms dialog; with the current callers this is always
        // CODE_PERSONAL_INFO_CONSIGNMENT_AGREE.
        data.put("isTermsAgree", privacyConsignedStatus);

        account.validatePolicy(CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, data, new NPListener() {
            @Override
            public void onResult(NXToyResult validatePolicyResult) {
                listener.onResult(validatePolicyResult);
            }
        });
    }

    /**
     * Shows the consent terms. Refusal records DISAGREE and reports a failure with empty text;
     * agreement records AGREE, stores it, then runs the phone permission flow.
     */
    private void showPersonalInformationConsignmentDialog(final NPListener listener) {
        termsManager.showPersonalInformationConsignment(getActivity(), personalInfoConsignmentTitle, personalInfoConsignmentId, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // Clears the text so a later toast built from this result shows nothing from the
                // terms dialog.
                result.errorText = "";
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // The -1 result makes the collection listener revert the switch.
                    privacyConsignedStatus = CODE_PERSONAL_INFO_CONSIGNMENT_DISAGREE;
                    listener.onResult(new NXToyResult(-1, "", ""));
                } else {
                    privacyConsignedStatus = CODE_PERSONAL_INFO_CONSIGNMENT_AGREE;
                    setPersonalInformationConsignmentStatus(new NPListener() {
                        @Override
                        public void onResult(NXToyResult result) {

                            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                // Consent is stored, so the phone number confirmation and
                                // permission request come next.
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
     * Shows the phone permission confirmation dialog; whatever it reports, the permission is
     * requested, and on success a PUT validation is sent.
     */
    private void showPhoneNumberCollectionConfirmDialog(final NPListener listener) {
        NXPPolicyManager.getInstance().showPhonePermissionConfirmationDialog(getActivity(), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // The confirmation dialog's result is not checked; grantPhoneNumberPermission
                // decides success or failure.
                grantPhoneNumberPermission(new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        // Success means the permission was granted and a phone number was read, so
                        // the PUT can include it.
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
     * Requests READ_PHONE_STATE and reports success with the phone number, FAILED_GET_PHONE_NUMBER
     * when no number can be read, or PERMISSION_DENIED after the denial alert is confirmed.
     */
    private void grantPhoneNumberPermission(final NPListener listener) {
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        int requestCode = 100001;

        runtimePermissionManager.requestPermissionsWithoutExplanation(getActivity(), permissions, requestCode, new NXRuntimePermissionListener() {
            @Override
            public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                // An empty grant array counts as a denial, as does a refused permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String phoneNumber = NXTelephonyUtil.getPhoneNumber(getActivity());
                    if (NXStringUtil.isNotNull(phoneNumber)) {
                        // Code 0 is used as success here, and the number travels in the result for
                        // callers that want it.
                        NXToyPhoneNumberResult phoneNumberResult = new NXToyPhoneNumberResult(0, "success", "");
                        phoneNumberResult.result.phoneNumber = phoneNumber;

                        if (listener != null) {
                            listener.onResult(phoneNumberResult);
                        }
                    } else {
                        // The permission can be granted yet no number is readable, for example
                        // with no number on the SIM.
                        NXLog.debug("Not found phone number");
                        if (listener != null) {
                            listener.onResult(new NXToyPhoneNumberResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(),
                                    "Not found phone number", ""));
                        }
                    }
                } else {
                    // The denial is reported only after the user clicks the alert's button.
                    runtimePermissionManager.showPermissionAlert(getActivity(), localeManager.getString(R.string.npres_runtime_permission_message_after), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NXToyResult result = new NXToyResult();

                            result.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                            result.errorText = localeManager.getString(R.string.npres_runtime_permission_denied_msg);
                            result.errorDetail = localeManager.getString(R.string.npres_runtime_permission_denied_msg);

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
     * True only when the permission is granted and a non-empty phone number can actually be read.
     */
    private boolean hasPermissionReadPhoneState() {
        boolean isPermissionReadPhoneState = runtimePermissionManager.checkGrantedPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
        if (isPermissionReadPhoneState) {
            String phoneNumber = NXTelephonyUtil.getPhoneNumber(getActivity());
            return NXStringUtil.isNotNull(phoneNumber);
        }
        return false;
    }

    /**
     * Calls validatePolicy for policy 2505 with the device's current phone number and the given
     * method; the listener gets the raw result.
     */
    private void validatePhoneNumberCollectionPolicy(String method, final NPListener listener) {
        HashMap<String, Object> validatePolicyParams = new HashMap<>();
        // The number is read again at call time instead of reusing one returned by
        // grantPhoneNumberPermission.
        validatePolicyParams.put("phone", NXTelephonyUtil.getPhoneNumber(getActivity()));
        validatePolicyParams.put("method", method);
        account.validatePolicy(CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, validatePolicyParams, listener);
    }

    /**
     * Orders rows by view order ascending, so rows added in any order still show as 1, 2, 3, then
     * refreshes the adapter.
     */
    private void sortList() {
        Collections.sort(adInformationItems, new Comparator<NXPAdInformationItem>() {
            @Override
            public int compare(NXPAdInformationItem btn1, NXPAdInformationItem btn2) {
                int btn1Priority = btn1.getAdInformationViewOrder();
                int btn2Priority = btn2.getAdInformationViewOrder();
                // Subtraction is safe because view orders are small positive numbers; for example
                // 3 and 1 give 2, so row 1 goes first.
                return btn1Priority - btn2Priority;
            }
        });
        adInformationListAdapter.notifyDataSetChanged();
    }

    /**
     * Reads a localized string with an empty-string default.
     */
    private String getStringResource(int resId) {
        return localeManager.getStringEx(resId, "");
    }

    /**
     * Replaces every {%DATE} placeholder with the current date in yyyy-MM-dd form; a message
     * without the placeholder is returned unchanged.
     */
    private String makeFormattedMesssage(String message) {
        final String currentDate = NXDateUtil.getCurrentTimeFormat("yyyy-MM-dd");
        String formattedMessage = message.replace("{%DATE}", currentDate);

        return formattedMessage;
    }

    /**
     * Shows a non-cancelable alert with one confirm button on the UI thread; both callbacks are
     * optional and null ones are skipped.
     */
    private void showAlertDialog(final String resultMsg, final View.OnClickListener onClickListener, final DialogInterface.OnCancelListener onCancelListener) {
        Activity activity = getActivity();
        // When the fragment is detached there is no activity, and the alert is silently dropped.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(getActivity());
                    // setCancelable(false) means the cancel callback passed in by
                    // onActivityCreated is likely not reached by a back press; the confirm button
                    // is the main way out.
                    builder.setMessage(resultMsg)
                        .setCancelable(false)
                        .setPositiveButton(getStringResource(R.string.confirm), new NXClickListener() {
                            @Override
                            protected void onSwallowClick(View v) {
                                if (onClickListener != null) {
                                    onClickListener.onClick(v);
                                }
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
                        .create()
                        .show();
                }
            });
        }
    }

    /**
     * Posts the toast to the UI thread, since callers may run on a network callback thread.
     */
    private void showToast(final String message, final int showTime) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), message, showTime).show();
            }
        });
    }

    /**
     * The error branch toasts the result text and toggles the switch back. The success branch
     * shows the new state and flips the flag.
     */
    private NPListener makePhoneNumberCollectionListener(final NXPAdInformationItem adInformationItem) {
        NPListener phoneNumberCollectionListener;
        phoneNumberCollectionListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                NXLog.debug("validate policy result : " + result.toString());
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    showToast(result.errorText, Toast.LENGTH_SHORT);
                    adInformationListAdapter.toggleSwitch(adInformationItem);
                } else {
                    String smsStateChangeString;
                    // The message is picked from the state before the flip: when collection was
                    // on, the change turned it off.
                    if (isEnabledPhoneNumberCollection) {
                        smsStateChangeString = getStringResource(R.string.npres_phone_collect_off);
                    } else {
                        smsStateChangeString = getStringResource(R.string.npres_phone_collect_on);
                    }

                    // Flips the flag so the next tap sends the opposite method (DELETE after PUT,
                    // and the reverse).
                    isEnabledPhoneNumberCollection = !isEnabledPhoneNumberCollection ? true : false;

                    String formattedMessage = makeFormattedMesssage(smsStateChangeString);
                    showAlertDialog(formattedMessage, null, null);
                }
            }
        };

        return phoneNumberCollectionListener;
    }

    /**
     * Handles a switch tap on any row: the row's state is flipped first, then the handler for its
     * view order sends the request.
     */
    @Override
    public void onClickItem(final CompoundButton v, NXPAdInformationItem adInformationItem) {
        boolean isChecked = v.isChecked();

        // Acts only when the switch and the row state differ, so repeated callbacks for the same
        // state are ignored.
        if (isChecked != adInformationItem.isChecked()) {
            // The switch stays disabled until the delayed runnable below, so quick repeated taps
            // do not start overlapping requests.
            v.setEnabled(false);

            // Row state is flipped before the request, and each handler's failure path flips the
            // switch back.
            adInformationItem.setChecked(!adInformationItem.isChecked() ? true : false);

            // View orders 1, 2 and 3 match the rows added in onActivityCreated and
            // displayPhoneNumberCollectionStatus; any other order does nothing.
            switch (adInformationItem.getAdInformationViewOrder()) {
                case 1:
                    onClickAdPushButton(adInformationItem);
                    break;
                case 2:
                    onClickNightPushButton(adInformationItem);
                    break;
                case 3:
                    onClickSmsButton(adInformationItem);
                    break;
                default:
                    break;
            }

            // The switch is re-enabled after a fixed 600 ms, whether or not the request has
            // finished.
            final Handler handler = getMainLooperHandler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, 600);
        }
    }
}
