/*
 * Shows a list of consent switches for ad push, night push, phone number collection and email
 * collection, and sends each switch change to the server. onCreateDialog resolves the row labels,
 * and the adapter and shared item list are built in createView. onActivityCreated first loads the
 * push settings into pushPolicies, then requests the policy list, and turns both into rows sorted
 * by view order. onClickItem flips the tapped row and passes it by view order to one handler per
 * row type; on any failure that handler calls the adapter's toggleSwitch on the row. pushPolicies
 * must be loaded before the policy list is processed, because row building and the push handlers
 * read it.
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
import com.callalin.core.util.NXJsonUtil;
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
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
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

/**
 * Implements the adapter's item click listener so that every switch change in the list arrives at
 * onClickItem.
 */
public class NXPAdInformationDialog extends NPDialogBase implements NXPAdInformationListAdapter.ItemClickListener {
    public static final String TAG = "NXPAdInformationDialog";

    /**
     * Argument key under which newInstance stores the NXPPushMenuOption parcelable that
     * onCreateDialog reads back for the title and row labels.
     */
    public static final String KEY_OPTIONS = "nxp_push_option";

    private String title;
    private NXToyLocaleManager localeManager;
    private NPListener resultListener;
    /**
     * The same list instance is given to the adapter in createView, so rows added or changed here
     * show after notifyDataSetChanged.
     */
    private List<NXPAdInformationItem> adInformationItems;
    private NXPAdInformationListAdapter adInformationListAdapter;
    private NXPTermsManager termsManager;
    private NXPPolicyManager policyManager;
    /**
     * The four policy fields are set only when the policy list holds an entry of the matching
     * type, so each may stay null; the push and result handlers check for null before using them.
     */
    private NXPPolicy adPushPolicy;
    private NXPPolicy nightPushPolicy;
    private NXPPolicy phoneNumberPolicy;
    private NXPPolicy emailPolicy;
    /**
     * Push settings loaded in onActivityCreated; displayedAdInformationPolicies reads them, and
     * the ad and night push handlers change them before sending them back.
     */
    private NXPPushPolicies pushPolicies;
    /**
     * Row labels come from the option and fall back to localized defaults in onCreateDialog when
     * the option gives none.
     */
    private String adPushTitleString;
    private String nightPushTitleString;
    private String phoneNumberCollectionTitleString;
    private String emailCollectionTitleString;


    /**
     * Stores the theme and the option as fragment arguments, so onCreateDialog can read them from
     * getArguments() instead of from constructor fields.
     */
    public static NXPAdInformationDialog newInstance(Activity activity, NXPPushMenuOption option) {
        NXPAdInformationDialog adInformationDialog = new NXPAdInformationDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putParcelable(KEY_OPTIONS, option);
        adInformationDialog.setArguments(bundle);

        return adInformationDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Without a base dialog there is nothing to show, so the fragment dismisses itself and
        // returns null.
        if (dialog == null) {
            dismiss();
            return null;
        }

        localeManager = NXToyLocaleManager.getInstance(getActivity());

        // Relies on newInstance having put the option under KEY_OPTIONS; the title and all four
        // labels are read from it.
        NXPPushMenuOption option = getArguments().getParcelable(KEY_OPTIONS);

        title = option.getTitle();
        adPushTitleString = option.getPushLabelName();
        nightPushTitleString = option.getNightPushLabelName();
        phoneNumberCollectionTitleString = option.getSmsLabelName();
        emailCollectionTitleString = option.getEmailLabelName();

        // Each label that the option leaves empty by NXStringUtil.isNull is replaced by its own
        // localized default string, one check per row type.
        if (NXStringUtil.isNull(adPushTitleString)) {
            adPushTitleString = localeManager.getString(R.string.npres_push_receive_on_off_setting_title);
        }

        if (NXStringUtil.isNull(nightPushTitleString)) {
            nightPushTitleString = localeManager.getString(R.string.npres_night_push_receive_on_off_setting_title);
        }

        if (NXStringUtil.isNull(phoneNumberCollectionTitleString)) {
            phoneNumberCollectionTitleString = localeManager.getString(R.string.npres_phone_collect_on_off_setting_title);
        }

        if (NXStringUtil.isNull(emailCollectionTitleString)) {
            emailCollectionTitleString = localeManager.getString(R.string.npres_email_receive_on_off_setting_title);
        }

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();

        // No dialog means no request is sent and no rows are ever loaded.
        if (dialog == null) {
            NXLog.debug("In onActivityCreated, dialog is null. , dialog:" + dialog + ", activity:" + getActivity());
            return;
        }

        termsManager = NXPTermsManager.getInstance();
        policyManager = NXPPolicyManager.getInstance();

        // While the progress dialog shows, onBackPressed returns early, so the user can't close
        // the screen in the middle of the request.
        showProgressDialog();


        policyManager.getPushPolicy(getActivity(), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();

                int errorCode = result.errorCode;
                // On failure an alert is shown whose confirm and cancel both call onBackPressed,
                // which closes the screen and reports to resultListener.
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String errorMessage = localeManager.getString(R.string.npres_request_failed);

                    showAlertDialog(errorMessage, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            onBackPressed();
                        }
                    });
                } else {
                    NXToyGetPushPolicyResult pushPolicyResult = (NXToyGetPushPolicyResult) result;

                    // Must be stored before displayedAdInformationPolicies runs, because that
                    // method reads the ad and night push settings from it.
                    pushPolicies = pushPolicyResult.result.policies;

                    displayedAdInformationPolicies();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragments call onCreateView before onActivityCreated, so the item list and adapter exist
        // by the time the policy requests return.
        return createView();
    }

    private NXPSimpleListView createView() {

        NXPSimpleListView simpleLisView = (NXPSimpleListView) View.inflate(getActivity(), R.layout.nxp_simple_list_view, null);

        simpleLisView.setTitle(title);

        simpleLisView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        // A new empty list is made each time the view is built; the adapter below holds this same
        // instance.
        adInformationItems = new ArrayList<>();

        adInformationListAdapter = new NXPAdInformationListAdapter<NXPAdInformationItem>(getActivity(), adInformationItems);
        adInformationListAdapter.setOnItemClickListener(this);

        simpleLisView.setListAdapter(adInformationListAdapter);

        return simpleLisView;
    }

    @Override
    public void onBackPressed() {

        // Back presses are ignored while any request shown by the progress dialog is running.
        if (isShowingProgressDialog()) {
            return;
        }

        // Reports a result with code 0 and the ShowPushMenu tag to the listener before closing, on
        // every close path that reaches here.
        if (resultListener != null) {
            resultListener.onResult(new NXToyResult(0, "", "", NXToyRequestTag.ShowPushMenu.getValue()));
        }

        super.onBackPressed();
    }

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }


    /**
     * Asks for the policy list and builds one row per known policy type from it and from
     * pushPolicies; the rows are sorted afterwards.
     */
    private void displayedAdInformationPolicies() {
        Activity activity = getActivity();

        if (activity == null) {
            NXLog.debug("In displayedAdInformationPolicies, activity is null");
            return;
        }

        showProgressDialog();

        policyManager.getPolicyListV2(activity, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // Unlike the push request failure, this alert shows the server's own error
                    // text.
                    showAlertDialog(result.errorText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            onBackPressed();
                        }
                    });
                } else {
                    NXToyGetPolicyListResult policyListResult = (NXToyGetPolicyListResult) result;

                    List<NXPPolicy> policyList = policyListResult.result.policyList;

                    // With no policies only the ad push row is added, built from the push setting;
                    // sorting is skipped because there is one row.
                    if (policyList == null || policyList.isEmpty()) {
                        NXLog.debug("policyList is empty.  policyList:" + policyList);

                        // The enabled flag is mapped to 1 or 2 and then checked against 1, so
                        // enabled true gives 1 and a checked switch, false gives 2 and unchecked.
                        boolean status = checkPolicyStatus(pushPolicies.getAdPolicy()
                                .isEnabled() ? 1 : 2);

                        adInformationItems.add(new NXPAdInformationItem(1, adPushTitleString, status));

                        adInformationListAdapter.notifyDataSetChanged();
                    } else {
                        // policy types: 1 phone number, 2 email, 4 ad push, 5 night push
                        for (NXPPolicy policy : policyList) {
                            int policyType = policy.getType();
                            int policyStatus = policy.getStatus();

                            // Types map to view orders as 1 to 3, 2 to 4, 4 to 1 and 5 to 2; the
                            // view order later picks the click handler.
                            if (policyType == 1) {
                                phoneNumberPolicy = policy;

                                boolean phoneNumberStatus = checkPolicyStatus(policyStatus);

                                adInformationItems.add(new NXPAdInformationItem(3, phoneNumberCollectionTitleString, phoneNumberStatus));
                            } else if (policyType == 2) {
                                emailPolicy = policy;

                                boolean emailStatus = checkPolicyStatus(policyStatus);

                                adInformationItems.add(new NXPAdInformationItem(4, emailCollectionTitleString, emailStatus));
                            } else if (policyType == 4) {
                                adPushPolicy = policy;
                                // The ad push policy's status is overwritten from pushPolicies, so
                                // the switch shows the current push setting rather than the list's
                                // stored status.
                                adPushPolicy.setStatus(pushPolicies.getAdPolicy().isEnabled() ? 1 : 2);

                                boolean adPushStatus = checkPolicyStatus(adPushPolicy.getStatus());

                                adInformationItems.add(new NXPAdInformationItem(1, adPushTitleString, adPushStatus));
                            } else if (policyType == 5) {
                                nightPushPolicy = policy;
                                // Same override for night push, taken from the night push setting.
                                nightPushPolicy.setStatus(pushPolicies.getNightPolicy().isEnabled() ? 1 : 2);

                                boolean status = checkPolicyStatus(nightPushPolicy.getStatus());

                                adInformationItems.add(new NXPAdInformationItem(2,  nightPushTitleString, status));
                            }
                        }

                        // When the list holds no type 4 policy, an ad push row is still added from
                        // the push setting, so a successful load always yields an ad push row;
                        // adPushPolicy stays null and the ad push handler then skips its terms
                        // step.
                        if (adPushPolicy == null) {
                            boolean status = checkPolicyStatus(pushPolicies.getAdPolicy()
                                    .isEnabled() ? 1 : 2);

                            adInformationItems.add(new NXPAdInformationItem(1, adPushTitleString, status));
                        }

                        // Night push depends on ad push: when ad push is off, the night row is
                        // disabled and unchecked.
                        if (!pushPolicies.getAdPolicy().isEnabled()) {
                            setEnabledNightPushPolicy(false);
                        }

                        // For example, policies listed as email, ad push, night push give view
                        // orders 4, 1, 2 and end sorted as 1, 2, 4.
                        sortList();
                    }
                }
            }
        });
    }

    // status 1 means agreed, 2 means disagreed
    private boolean checkPolicyStatus(int policyStatus) {
        // Only 1 gives true; 2, 0 or any other value shows the switch as off.
        return policyStatus == 1;
    }

    private void sortList() {

        // View orders are small numbers from 1 to 4, so subtraction gives the sign without
        // overflow; Collections.sort is stable, so rows with equal order keep their order of
        // addition.
        Collections.sort(adInformationItems, new Comparator<NXPAdInformationItem>() {
            @Override
            public int compare(NXPAdInformationItem btn1, NXPAdInformationItem btn2) {
                int btn1Priority = btn1.getAdInformationViewOrder();
                int btn2Priority = btn2.getAdInformationViewOrder();

                return (btn1Priority - btn2Priority);
            }
        });

        adInformationListAdapter.notifyDataSetChanged();
    }

    /**
     * Runs after onClickItem has flipped the row; when the ad push policy's terms aren't agreed
     * yet, it marks those terms agreed and sends them without waiting for a result, then changes
     * the push setting.
     */
    private void onClickAdPushButton(final NXPAdInformationItem adInformationItem) {
        if (adPushPolicy != null) {
            List<NXToyTerm> loginTermsList = termsManager.getLoginTermsList();

            int isAgreeTermsFromPolicy = policyManager.getPolicyStatus(loginTermsList, adPushPolicy);

            if (isAgreeTermsFromPolicy != 1) {
                loginTermsList = termsManager.changeTermsAgreementStatus(loginTermsList, adPushPolicy.getTermsList());

                termsManager.agreeTermsWithoutUpdateToyToken(loginTermsList, null);
            }
        }

        // Snapshot of the whole push settings in string form; on failure it is parsed back into a
        // new NXPPushPolicies object.
        final String prevPushPoliciesJsonStr = pushPolicies.toString();

        final NXPPushPolicy nxpAdPushPolicy = pushPolicies.getAdPolicy();
        // Without an ad push setting no request is made and the row goes straight back to the
        // adapter's toggleSwitch, the same call used on every failure path.
        if(nxpAdPushPolicy == null) {
            NXLog.debug("ad push Policy is null!!");
            adInformationListAdapter.toggleSwitch(adInformationItem);
        } else {
            showProgressDialog();

            // The new value is the inverse of the stored setting, not the row's checked state;
            // pushPolicies is changed before the request is sent.
            pushPolicies.setEnableAdPolicy(!nxpAdPushPolicy.isEnabled());

            policyManager.setPushPolicy(getActivity(), pushPolicies, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    dismissProgressDialog();

                    NXLog.debug("agree push result : " + result.toString());

                    int errorCode = result.errorCode;

                    if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        // Replaces pushPolicies with the object parsed from the snapshot, so every
                        // field returns to its value from before the tap.
                        pushPolicies = NXJsonUtil.fromObject(prevPushPoliciesJsonStr, NXPPushPolicies.class);

                        showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);

                        adInformationListAdapter.toggleSwitch(adInformationItem);
                    } else {
                        NXPPushPolicy nxpAdPushPolicy = pushPolicies.getAdPolicy();
                        // On success the night row follows ad push: enabled when ad push is on,
                        // disabled and unchecked when off; the night push setting itself is sent
                        // unchanged.
                        setEnabledNightPushPolicy(nxpAdPushPolicy.isEnabled());

                        if (adPushPolicy != null) {
                            adPushPolicy.setStatus(nxpAdPushPolicy.isEnabled() ? 1 : 2);

                            int messageResourcesId;
                            String adPushPolicyResultText;

                            boolean adPushEnabled = nxpAdPushPolicy.isEnabled();

                            // A message appears only when the policy asks for one in that
                            // direction, for example enabled with getIsAgreeToast true; otherwise
                            // the callback returns with no message.
                            if (adPushEnabled && adPushPolicy.getIsAgreeToast()) {
                                messageResourcesId = R.string.npres_push_receive_on;
                            } else if (!adPushEnabled && adPushPolicy.getIsDisagreeToast()) {
                                messageResourcesId = R.string.npres_push_receive_off;
                            } else {
                                return;
                            }

                            // The message shows the current date in place of its date token.
                            adPushPolicyResultText = makeFormattedMessage(messageResourcesId);

                            showAlertDialog(adPushPolicyResultText, null, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Finds the first row with view order 2 and updates only that one; with no night push row
     * nothing changes.
     */
    private void setEnabledNightPushPolicy(boolean enabled) {
        for (NXPAdInformationItem item : adInformationItems) {
            if (item.getAdInformationViewOrder() != 2) {
                continue;
            }

            item.setEnabled(enabled);

            if (!enabled) {
                item.setChecked(false);
            }

            adInformationListAdapter.notifyDataSetChanged();

            break;
        }
    }

    /**
     * Works like the ad push handler but sets the night flag from the row's checked state, which
     * onClickItem has already flipped.
     */
    private void onClickNightPushButton(final NXPAdInformationItem adInformationItem) {
        if (nightPushPolicy != null) {
            List<NXToyTerm> loginTermsList = termsManager.getLoginTermsList();

            int isAgreeTermsFromPolicy = policyManager.getPolicyStatus(loginTermsList, nightPushPolicy);

            if (isAgreeTermsFromPolicy != 1) {
                loginTermsList = termsManager.changeTermsAgreementStatus(loginTermsList, nightPushPolicy.getTermsList());

                termsManager.agreeTermsWithoutUpdateToyToken(loginTermsList, null);
            }
        }

        final NXPPushPolicy nxpNightPushPolicy = pushPolicies.getNightPolicy();
        if(nxpNightPushPolicy == null) {
            NXLog.debug("night push Policy is null!!");
            adInformationListAdapter.toggleSwitch(adInformationItem);
        } else {
            // Only this one flag is saved, because the failure path restores just the night
            // setting, not the whole object.
            final boolean prevNightPushEnabled = nxpNightPushPolicy.isEnabled();

            nxpNightPushPolicy.setEnabled(adInformationItem.isChecked());

            showProgressDialog();

            policyManager.setPushPolicy(getActivity(), pushPolicies, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    dismissProgressDialog();

                    NXLog.debug("agree night push result : " + result.toString());

                    int errorCode = result.errorCode;

                    if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        // Reads the night setting again through pushPolicies to put back the saved
                        // value.
                        pushPolicies.getNightPolicy().setEnabled(prevNightPushEnabled);

                        showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);

                        adInformationListAdapter.toggleSwitch(adInformationItem);
                    } else {
                        if (nightPushPolicy != null) {
                            // The status follows the setting that was sent, 1 for on and 2 for
                            // off, so later reads of nightPushPolicy match the switch.
                            nightPushPolicy.setStatus(nxpNightPushPolicy.isEnabled() ? 1 : 2);

                            int messageResourcesId;
                            String nightPushPolicyResultText;

                            boolean adPushEnabled = nxpNightPushPolicy.isEnabled();

                            if (adPushEnabled && nightPushPolicy.getIsAgreeToast()) {
                                messageResourcesId = R.string.npres_night_push_receive_on;
                            } else if (!adPushEnabled && nightPushPolicy.getIsDisagreeToast()) {
                                messageResourcesId = R.string.npres_night_push_receive_off;
                            } else {
                                return;
                            }

                            nightPushPolicyResultText = makeFormattedMessage(messageResourcesId);

                            showAlertDialog(nightPushPolicyResultText, null, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Chains listeners: permissionConfirmListener asks for the phone number, permissionListener
     * then adds or removes it, and phoneNumberCollectionListener handles the server reply; which
     * link starts depends on the terms state and on the permission.
     */
    private void onClickSmsButton(final NXPAdInformationItem adInformationItem) {
        final NPListener phoneNumberCollectionListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();

                NXLog.debug("validate policy result : " + result.toString());

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);

                    adInformationListAdapter.toggleSwitch(adInformationItem);
                } else {
                    if (phoneNumberPolicy != null) {
                        NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult) result;

                        // The server's isSubscription becomes the policy status, and the next tap
                        // reads it to choose between delete and put.
                        phoneNumberPolicy.setStatus(phoneNumberPolicyResult.result.isSubscription);

                        int messageResourcesId;
                        String phoneNumberCollectionResultText;

                        // Collection counts as on only when isSubscription is exactly 1.
                        boolean phoneNumberCollectionEnabled = phoneNumberPolicyResult.result.isSubscription == 1 ? true : false;

                        if (phoneNumberCollectionEnabled && phoneNumberPolicy.getIsAgreeToast()) {
                            messageResourcesId = R.string.npres_phone_collect_on;
                        } else if (!phoneNumberCollectionEnabled && phoneNumberPolicy.getIsDisagreeToast()) {
                            messageResourcesId = R.string.npres_phone_collect_off;
                        } else {
                            return;
                        }

                        phoneNumberCollectionResultText = makeFormattedMessage(messageResourcesId);

                        showAlertDialog(phoneNumberCollectionResultText, null, null);
                    }
                }
            }
        };

        List<NXToyTerm> loginTermsList = termsManager.getLoginTermsList();
        // The terms state of the phone number policy, used to choose among the three branches
        // below.
        int policyStatus = policyManager.getPolicyStatus(loginTermsList, phoneNumberPolicy);

        final NXRuntimePermissionManager permissionManager = NXRuntimePermissionManager.getInstance();

        // Checked up front, but used only in the final branch, after the terms are known to be
        // agreed.
        boolean hasPermission = permissionManager.checkGrantedPermission(getActivity(), "android.permission.READ_PHONE_STATE");

        final NPListener permissionListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_phone_number_not_using_msg));
                    adInformationListAdapter.toggleSwitch(adInformationItem);

                    // When the phone number can't be obtained, stores false as the phone number
                    // flag keyed by the session's getNpsn value.
                    NXToyCommonPreferenceController.getInstance().setHasPhoneNumberFlag(NXToySessionManager.getInstance().getSession().getNpsn(), false);
                } else {
                    final NXToyPhoneNumberResult phoneNumberResult = (NXToyPhoneNumberResult) result;

                    showProgressDialog();

                    // Toggles by current status: 1 removes the number from collection, anything
                    // else adds it, using the number returned by the request.
                    if (phoneNumberPolicy.getStatus() == 1) {
                        policyManager.deletePhoneNumberPolicy(phoneNumberResult.result.phoneNumber, phoneNumberCollectionListener);
                    } else {
                        policyManager.putPhoneNumberPolicy(phoneNumberResult.result.phoneNumber, phoneNumberCollectionListener);
                    }
                }
            }
        };

        // The result passed to this listener is ignored; it always shows progress and requests the
        // phone number.
        final NPListener permissionConfirmListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                showProgressDialog();
                policyManager.setPhoneNumberPolicy(getActivity(), permissionListener);
            }
        };

        // policy status: 0 unusable, 2 terms still need agreement
        if (policyStatus == 0) {
            showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_policy_terms_not_using_msg));
            adInformationListAdapter.toggleSwitch(adInformationItem);
        } else if (policyStatus == 2) { //전화번호 수집 약관이 없는 경우
            if (isShowingProgressDialog()) {//약콴 다이얼로그 열려있는 상황에서 방어로직
                adInformationListAdapter.toggleSwitch(adInformationItem);
            } else {
                showProgressDialog();

                // The progress dialog stays up while the terms dialog is open, so a second tap
                // lands in the branch above and only flips the switch back.
                termsManager.showTermsAgreementFromPolicyDialog(getActivity(), phoneNumberPolicy.getTermsList(), loginTermsList, new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        dismissProgressDialog();

                        if (result.errorCode == NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode()) { //전화번호 약관이 있는데 전화번호 정책이 없는 경우
                            showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_phone_number_not_using_msg));
                            adInformationListAdapter.toggleSwitch(adInformationItem);
                        } else if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);

                            adInformationListAdapter.toggleSwitch(adInformationItem);
                        } else {
                            // After the terms are agreed the permission confirmation is always
                            // shown, whatever the current permission state.
                            policyManager.showPhonePermissionConfirmationDialog(getActivity(), permissionConfirmListener);
                        }
                    }
                });
            }
        } else {
            // Any status other than 0 or 2 comes here: without permission it asks first; with
            // permission but no number readable from the device it shows a toast and flips the
            // switch back.
            if (!hasPermission) {
                policyManager.showPhonePermissionConfirmationDialog(getActivity(), permissionConfirmListener);
            } else if (NXStringUtil.isNull(NXTelephonyUtil.getPhoneNumber(getActivity()))) {
                showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_phone_number_not_using_msg));
                adInformationListAdapter.toggleSwitch(adInformationItem);
            } else {
                showProgressDialog();

                if (phoneNumberPolicy.getStatus() == 1) {
                    // The device number is read again here for the request.
                    policyManager.deletePhoneNumberPolicy(NXTelephonyUtil.getPhoneNumber(getActivity()), phoneNumberCollectionListener);
                } else {
                    policyManager.putPhoneNumberPolicy(NXTelephonyUtil.getPhoneNumber(getActivity()), phoneNumberCollectionListener);
                }
            }
        }
    }

    /**
     * A status of 1 means collection is on, so it is turned off without any terms check; otherwise
     * terms and the presence of an email are checked before turning it on.
     */
    private void onClickEmailButton(final NXPAdInformationItem adInformationItem) {
        final NPListener emailCollectionListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();

                NXLog.debug("validate policy result : " + result.toString());

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);

                    adInformationListAdapter.toggleSwitch(adInformationItem);
                } else {
                    if (emailPolicy != null) {
                        NXToyEmailPolicyResult emailPolicyResult = (NXToyEmailPolicyResult) result;

                        emailPolicy.setStatus(emailPolicyResult.result.isSubscription);

                        int messageResourcesId;
                        String emailCollectionResultText;

                        boolean emailCollectionEnabled = emailPolicyResult.result.isSubscription == 1 ? true : false;

                        if (emailCollectionEnabled && emailPolicy.getIsAgreeToast()) {
                            messageResourcesId = R.string.npres_email_receive_on;
                        } else if (!emailCollectionEnabled && emailPolicy.getIsDisagreeToast()) {
                            messageResourcesId = R.string.npres_email_receive_off;
                        } else {
                            return;
                        }

                        emailCollectionResultText = makeFormattedMessage(messageResourcesId);

                        showAlertDialog(emailCollectionResultText, null, null);
                    }
                }
            }
        };

        NXToySession session = NXToySessionManager.getInstance().getSession();

        // Email id of the current session, or an empty string when there is no session.
        final String email;
        if (session != null) {
            email = session.getEmailId();
        } else {
            email = "";
        }

        if (emailPolicy.getStatus() == 1) {
            showProgressDialog();

            policyManager.deleteEmailPolicy(email, emailCollectionListener);
        } else {
            List<NXToyTerm> loginTermsList = termsManager.getLoginTermsList();
            int policyStatus = policyManager.getPolicyStatus(loginTermsList, emailPolicy);

            // The unusable terms state is checked before the email itself, so with status 0 the
            // terms message shows even when no email exists.
            if (policyStatus == 0) {
                showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_policy_terms_not_using_msg));
                adInformationListAdapter.toggleSwitch(adInformationItem);
            } else {
                // An email that NXStringUtil.isNull treats as missing stops the turn-on path with
                // a toast and flips the switch back.
                if (NXStringUtil.isNull(email)) {
                    NXLog.debug("No email to collect.");

                    showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_email_can_not_activated_reception));

                    adInformationListAdapter.toggleSwitch(adInformationItem);
                } else if (policyStatus == 2) {
                    if (isShowingProgressDialog()) {//약콴 다이얼로그 열려있는 상황에서 방어로직
                        adInformationListAdapter.toggleSwitch(adInformationItem);
                    } else {
                        showProgressDialog();

                        termsManager.showTermsAgreementFromPolicyDialog(getActivity(), emailPolicy.getTermsList(), loginTermsList, new NPListener() {
                            @Override
                            public void onResult(NXToyResult result) {
                                dismissProgressDialog();

                                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                    showAlertDialog(localeManager.getString(R.string.npres_push_sms_error),
                                            null, null);

                                    adInformationListAdapter.toggleSwitch(adInformationItem);
                                } else {
                                    // The terms listener closed the first progress dialog, so a
                                    // new one is shown for the put request.
                                    showProgressDialog();

                                    policyManager.putEmailPolicy(email, emailCollectionListener);
                                }
                            }
                        });
                    }
                } else {
                    // Terms already agreed: the email is sent for collection at once.
                    showProgressDialog();

                    policyManager.putEmailPolicy(email, emailCollectionListener);
                }
            }
        }
    }

    /**
     * Loads the localized string and replaces each {%DATE} token with today's date in yyyy-MM-dd
     * form.
     */
    private String makeFormattedMessage(int stringResourcesId) {
        String currentDate = NXDateUtil.getCurrentTimeFormat("yyyy-MM-dd");
        String formattedMessage = localeManager.getStringEx(stringResourcesId, "").replace("{%DATE}", currentDate);

        return formattedMessage;
    }

    private void showToastWithPolicyEnabledError(final String errorMessage) {
        // Posts the toast to the UI thread, since callers may run in request callbacks; a message
        // that NXStringUtil.isNotNull rejects shows nothing.
        if (NXStringUtil.isNotNull(errorMessage)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds a non-cancelable alert on the UI thread with one confirm button; null listeners are
     * allowed, and without an attached activity nothing is shown.
     */
    private void showAlertDialog(final String resultMsg, final View.OnClickListener onClickListener, final DialogInterface.OnCancelListener onCancelListener) {
        final Activity activity = getActivity();

        if (activity != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);

                    builder.setMessage(resultMsg).setCancelable(false)
                            .setPositiveButton(localeManager.getString(R.string.confirm), new NXClickListener() {
                                @Override
                                protected void onSwallowClick(View v) {
                                    // Passes the confirm click on to the caller's listener when
                                    // one was given.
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
                            .create().show();
                }
            });
        }
    }

    @Override
    public void onClickItem(final CompoundButton v, NXPAdInformationItem adInformationItem) {
        // Returns when the switch and the row already agree, so only a real change goes on to a
        // handler.
        if (v.isChecked() == adInformationItem.isChecked()) {
            return;
        }

        // The switch is disabled to block quick repeat taps; the runnable below enables it again
        // after 600 ms whether or not the request has finished.
        v.setEnabled(false);

        // The row is flipped before dispatch; the night push handler reads this new state, and
        // failure paths hand the row to toggleSwitch.
        adInformationItem.setChecked(!adInformationItem.isChecked());

        // view order: 1 ad push, 2 night push, 3 SMS, 4 email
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

            case 4:
                onClickEmailButton(adInformationItem);
                break;
        }

        // Enables the switch again 600 ms after the tap, using the main looper handler.
        getMainLooperHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 600);
    }

}
