/*
 * A dialog fragment that collects a birth year and month for a settlement fund purchase, confirms
 * them with the user, and sends them to NXPPolicyManager. The isSubscription value in the reply
 * decides whether NPSettlementFundConfirmDialog or NPSettlementFundItemConfirmDialog opens next.
 * currentYear and currentMonth, filled by the date picker, enable the confirm button, gate
 * onConfirm and form the birthday string. Outcomes that reach handleResult notify the NPListener
 * and then dismiss this dialog. Close and back reach it as a SETTLEMENT_FUND_USER_CANCELED result.
 * A failed policy call only shows a toast and leaves the dialog open.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.etc.view.NXPDatePickerView;
import kr.co.callalin.toy.android.ui.etc.view.NXPSettlementFundView;
import kr.co.callalin.toy.listener.NPListener;

public class NPSettlementFundDialog extends NPDialogBase {

    public static final String KEY_ITEM_NAME = "itemName";
    public static final String KEY_ITEM_PRICE = "itemPrice";
    public static final String TAG = "NPSettlementFundDialog";

    /**
     * May be null. In that case handleResult skips the notification but still dismisses.
     */
    private NPListener resultListener;
    private String itemName;
    private String itemPrice;
    private String localeCode;
    private List<NXToyTerm> policyTerms;

    /**
     * -1 means nothing has been picked yet. onConfirm returns early until the picker has set both
     * values to at least 1.
     */
    private int currentYear = -1;
    private int currentMonth = -1;

    /**
     * Builds the same argument bundle layout as NPSettlementFundConfirmDialog.newInstance.
     */
    public static NPSettlementFundDialog newInsatnce(Activity activity, String itemName, String itemPrice) {
        NPSettlementFundDialog settlementFundDialog = new NPSettlementFundDialog();
        final Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putString(KEY_ITEM_NAME, itemName);
        bundle.putString(KEY_ITEM_PRICE, itemPrice);
        settlementFundDialog.setArguments(bundle);
        return settlementFundDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog == null) {
            dismiss();
            return null;
        }

        // The locale is fixed to Japanese for every string this dialog shows.
        localeCode = NXLocale.LOCALE.JA_JP.getLocaleCode();
        itemName = getArguments().getString(KEY_ITEM_NAME);
        itemPrice = getArguments().getString(KEY_ITEM_PRICE);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView();
    }

    private NXPSettlementFundView createView() {
        final NXPSettlementFundView settlementFundView = (NXPSettlementFundView) View.inflate(getActivity(), R.layout.nxp_settlement_fund_view, null);
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());

        String text = localeManager.getString(R.string.npsettlementfund_title, localeCode);
        settlementFundView.setTitle(text);
        text = String.format(localeManager.getString(R.string.npsettlementfund_desc, localeCode), itemName);
        settlementFundView.setDescriptionText(text);


        // One listener per view, shared by every picker dialog opened from the birthday field. Its
        // empty onCancel keeps the earlier choice.
        final NXPDatePickerView.NXPDatePcikerListener pcikerListener = new NXPDatePickerView.NXPDatePcikerListener() {
            @Override
            public void onConfirm(int year, int month) {
                currentYear = year;
                currentMonth = month;
                String text = localeManager.getString(R.string.npsettlementfund_birthday, localeCode);
                // The picked year and month fill the birthday format string. The confirm button is
                // enabled only here, after a pick.
                text = String.format(text, currentYear, currentMonth);
                settlementFundView.setBirthDay(text);
                settlementFundView.setConfirmButtonEnabled(true);
            }

            @Override
            public void onCancel() {

            }
        };

        text = localeManager.getString(R.string.confirm, localeCode);
        settlementFundView.setConfirmButton(text, new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                onConfirm();
            }
        });

        settlementFundView.setOnBirthDayEditTextClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                final Activity activity = getActivity();
                // The picker opens only while the fragment is attached to an activity. Otherwise
                // the click is ignored.
                if (activity != null) {
                    final NXPDatePickerDialog npDatePickerDialog = NXPDatePickerDialog.newInstance(activity);
                    npDatePickerDialog.setDatePickerListener(pcikerListener);
                    npDatePickerDialog.showDialog(activity, "NXPDatePickerDialog");
                }
            }
        });

        // The close button and back press both end in onClose and report a user cancel.
        settlementFundView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                onClose();
            }
        });
        return settlementFundView;
    }

    /**
     * super is not called here. Back reports a cancel through onClose, which dismisses via
     * handleResult.
     */
    @Override
    public void onBackPressed() {
        onClose();
    }

    public void setResultListener(NPListener resultCallbackListener) {
        this.resultListener = resultCallbackListener;
    }

    /**
     * A null list becomes an empty list, and that list is later handed to whichever follow-up
     * dialog opens.
     */
    public void setPolicyTerms(List<NXToyTerm> policyTermList) {
        if (policyTermList != null) {
            this.policyTerms = policyTermList;
        } else {
            this.policyTerms = new ArrayList<>();
        }
    }

    private void onConfirm() {
        // Returns early when there is no complete pick, such as a click before the picker has
        // confirmed.
        if (currentYear < 1 || currentMonth < 1) {
            return;
        }

        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());

        String title = localeManager.getString(R.string.npsettlementfund_birthday_confirm_desc, localeCode);
        title = String.format(title, currentYear, currentMonth);

        final NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(getActivity());
        // Only yes goes on to validatePolicy. No has no listener attached here, so the stored year
        // and month stay as they are.
        builder.setMessage(title).setCancelable(true)
                .setPositiveButton(localeManager.getString(R.string.yes, localeCode), new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        validatePolicy();
                    }
                }).setNegativeButton(localeManager.getString(R.string.no, localeCode), null);
        builder.show();
    }

    private void validatePolicy() {
        // The year is written as is and the month is zero-padded to two digits, so 1990 and 5 give
        // "199005".
        final String birthDay = String.format("%d%02d", currentYear, currentMonth);
        // The progress dialog shows before the request and is dismissed first thing in the
        // callback, on both success and failure.
        showProgressDialog();

        final NXPPolicyManager policyManager = NXPPolicyManager.getInstance();
        policyManager.putFundsSettlementPolicy(getActivity(), birthDay, new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                dismissProgressDialog();

                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // On success the result is cast to NXToyFundsSettlementPolicyResult to read
                    // isSubscription.
                    NXToyFundsSettlementPolicyResult fundsSettlementPolicyResult = (NXToyFundsSettlementPolicyResult) result;
                    // 0 and 2 open the agreement dialog, and 1 goes straight to the item confirm.
                    // Any other value does nothing, which leaves this dialog open with the
                    // progress already gone.
                    switch (fundsSettlementPolicyResult.result.isSubscription) {
                        case 0:
                        case 2:
                            final NPSettlementFundConfirmDialog npDialog = NPSettlementFundConfirmDialog.newInstance(getActivity(), itemName, itemPrice);
                            npDialog.setPolicyTerms(policyTerms);
                            // Both agree and disagree results from onComplete end in handleResult.
                            // onClose becomes this dialog's own user cancel. onCancel is only
                            // logged.
                            npDialog.setResultListener(new NPSettlementFundConfirmDialog.NPSettlementFundConfirmListener() {
                                @Override
                                public void onComplete(NXToyResult fundsSettlementPolicyResult) {
                                    handleResult(fundsSettlementPolicyResult);
                                }

                                @Override
                                public void onClose() {
                                    NPSettlementFundDialog.this.onClose();
                                }

                                @Override
                                public void onCancel() {
                                    NXLog.debug("On click back button - NPSettlementFundConfirmDialog");
                                }
                            });
                            npDialog.showDialog(getActivity(), "NPSettlementFundConfirmDialog");
                            break;
                        case 1:
                            showSettlementFundItemConfirm();
                            break;
                        default:
                            break;
                    }
                } else {
                    // The toast goes through runOnUiThread so it is shown from the UI thread
                    // whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), result.errorText, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Unlike in NPSettlementFundConfirmDialog, confirm and close here both pass the item dialog's
     * own result straight to handleResult, and cancel is ignored.
     */
    private void showSettlementFundItemConfirm() {
        final NPSettlementFundItemConfirmDialog dialog =
                NPSettlementFundItemConfirmDialog.newInstance(getActivity(), itemName, itemPrice, true);

        dialog.setResultListener(new NPSettlementFundItemConfirmDialog.NPSettlementFundItemConfirmListener() {
            @Override
            public void onConfirm(NXToyResult result) {
                handleResult(result);
            }

            @Override
            public void onClose(NXToyResult result) {
                handleResult(result);
            }

            @Override
            public void onCancel() {
            }
        });

        dialog.setPolicyTerms(policyTerms);
        dialog.showDialog(getActivity(), "NPSettlementFundItemConfirmDialog");
    }

    private void onClose() {
        // The cancel result carries the GetPolicy request tag, matching the disagree result from
        // NPSettlementFundConfirmDialog.
        final NXToyResult result = new NXToyResult();
        result.errorCode = NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.getCode();
        result.errorText = "user cancel";
        result.errorDetail = "user cancel";
        result.requestTag = NXToyRequestTag.GetPolicy.getValue();
        handleResult(result);
    }

    /**
     * The listener is notified before the dismiss, and the dismiss runs even when no listener is
     * set.
     */
    private void handleResult(NXToyResult result) {
        if (resultListener != null) {
            resultListener.onResult(result);
        }
        dismiss();
    }
}
