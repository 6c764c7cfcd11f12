/*
 * Shows the terms the user has not yet answered, collects agreement and reports one result to an
 * NPListener the caller sets. The caller must pass the full terms list with setAgreeTermsList
 * before the dialog is created. onCreateDialog keeps for display only the entries whose isAgree is
 * 0, and if the list is null or empty it reports an empty result and closes. Checkbox taps change
 * isAgree in place (1 agreed, 2 not agreed) and enable the start button according to
 * NXPTermsManager's required-terms check. Agreeing either hands the list straight back
 * (pre-agreement) or saves it through NXPTermsManager and then the policy manager before
 * reporting.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyTermResult;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.view.NXPTermsItem;
import kr.co.callalin.toy.android.ui.auth.view.NXPTermsView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPTermsDialog extends NPDialogBase implements NXPTermsView.NXPTermsAgreementStateChangeListener, NXPTermsView.NXPTermsAgreementButtonClickListener, NXPTermsView.NXPTermsViewContentsButtonClickListener {

    public static final String TAG = "NXPTermsDialog";
    /**
     * Holds newInstance's isCanceledConfirm; when true, back asks for confirmation instead of
     * canceling at once.
     */
    private static final String KEY_IS_NEED_REQUIRED_TERMS = "isNeedRequiredTerms";
    private static final String KEY_IS_PRE_AGREEMENT = "isPreAgreement";
    private NXPTermsView termsView;
    /**
     * The caller's full list. Entries are changed in place as the user answers, and this same list
     * is what gets reported or saved.
     */
    private List<NXToyTerm> agreeTermsList;
    /**
     * The entries of agreeTermsList whose isAgree was 0 at creation. It holds the same objects, so
     * the view and the full list share state.
     */
    private List<NXToyTerm> displayedTermsList;
    private NXToyLocaleManager localeManager;
    private NXPTermsManager termsManager;
    private NPListener resultListener;
    private boolean isNeedRequiredTerms;
    private boolean isPreAgreement;

    /**
     * The two booleans are read back only in onCreateDialog, and only when the terms list is
     * non-empty.
     */
    public static NXPTermsDialog newInstance(Activity activity, boolean isPreAgreement, boolean isCanceledConfirm) {
        NXPTermsDialog termsDialog = new NXPTermsDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme",getToyDefaultTheme(activity));
        bundle.putBoolean(KEY_IS_PRE_AGREEMENT,isPreAgreement);
        bundle.putBoolean(KEY_IS_NEED_REQUIRED_TERMS, isCanceledConfirm);
        termsDialog.setArguments(bundle);
        return termsDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // displayedTermsList is null when the terms list was null or empty, so the base view is
        // used while the delayed empty result closes the dialog.
        if (displayedTermsList == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        termsView = createView();
        return termsView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        NXLog.debug("NXPTermsDialog oncreateDialog");
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null) {
                // Arguments, managers and the displayed subset are set up only on this branch; on
                // the empty path localeManager and termsManager stay null.
                if (agreeTermsList != null && !agreeTermsList.isEmpty()) {
                isNeedRequiredTerms = getArguments().getBoolean(KEY_IS_NEED_REQUIRED_TERMS, false);
                isPreAgreement = getArguments().getBoolean(KEY_IS_PRE_AGREEMENT, false);
                localeManager = NXToyLocaleManager.getInstance(getActivity());
                termsManager = NXPTermsManager.getInstance();

                displayedTermsList = new ArrayList<>();

                for (NXToyTerm terms : agreeTermsList) {
                    // Example: entries with isAgree 0, 1 and 0 produce a displayed list of the
                    // first and third.
                    if (terms.isAgree == 0) {
                        displayedTermsList.add(terms);
                    }
                }
            } else {
                NXLog.debug("Terms list is null or empty");
                // Nothing to agree to: report an empty result and close shortly after
                Runnable resultRunnable = new Runnable() {
                    @Override
                    public void run() {
                        NXToyTermResult termsResult = new NXToyTermResult();
                        termsResult.result.terms = new ArrayList<>();
                        termsResult.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();
                        if (resultListener != null) {
                            resultListener.onResult(termsResult);
                        }
                        dismiss();
                    }
                };
                // Posting with a 100 ms delay on the main looper lets onCreateDialog return its
                // dialog before the result is sent and dismiss runs.
                getMainLooperHandler().postDelayed(resultRunnable, 100);
            }
        }else {
            NXLog.debug("Dialog is null");
            dismiss();
        }
        return dialog;
    }

    @Override
    public void onBackPressed() {
        if (!isShowingProgressDialog()) {
            // When confirmation is required, back only opens the alert. Confirming clears the flag
            // and calls this method again, which then takes the cancel path.
            if (isNeedRequiredTerms) {
                showCancelConfirmAlert();
            } else {
                String errorMessage = localeManager.getString(R.string.npres_logincancel);
                // A cancel is tagged AgreeTerms, while the empty-list and pre-agreement results
                // are tagged SaveTermsOfAgree.
                NXToyResult result = new NXToyResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), errorMessage, errorMessage);
                result.requestTag = NXToyRequestTag.AgreeTerms.getValue();
                if (resultListener != null) {
                    resultListener.onResult(result);
                }
                super.onBackPressed();
            }
        }
    }

    protected NXPTermsView createView() {
        NXPTermsView nxpTermsView = (NXPTermsView) View.inflate(getActivity(), R.layout.nxp_terms_view, null);
        nxpTermsView.setTermsAgreementStateChangeListener(this);
        nxpTermsView.setTermsAgreementButtonClickListener(this);
        nxpTermsView.setTermsViewContentButtonClickListener(this);
        // Only the unanswered terms are listed, together with the locale manager's country.
        nxpTermsView.setTermsList(displayedTermsList, NXToyLocaleManager.getInstance().getCountry());
        nxpTermsView.setTitleText(localeManager.getString(R.string.npterms_terms_header));
        nxpTermsView.setDescriptionTextView(localeManager.getString(R.string.npres_terms_description_text));
        nxpTermsView.setLeftButtonText(localeManager.getString(R.string.npterms_start_btn));
        // The start button is enabled from the start only if the full list already passes the
        // required-terms check.
        nxpTermsView.setLeftButtonEnabled(termsManager.isAgreeAllRequiredTerms(agreeTermsList));
        nxpTermsView.setRightButtonText(localeManager.getString(R.string.npterms_agree_all_and_start_btn));
        nxpTermsView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });
        return nxpTermsView;
    }

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setAgreeTermsList(List<NXToyTerm> agreeTermsList) {
        this.agreeTermsList = agreeTermsList;
    }

    @Override
    public void onCheckBoxClick(NXToyTerm terms, NXPTermsItem termsItem) {
        // Finds the tapped term by termID in the full list and toggles it based on the tapped
        // term's current isAgree. A value of 1 becomes 2 with the disagreement image; 0 or 2
        // becomes 1 with the agreement image. Because the displayed entries are the full list's
        // own objects, terms and agreeTerms are normally the same instance.
        for (NXToyTerm agreeTerms : agreeTermsList) {
            if (terms.termID == agreeTerms.termID) {
                int resId = 0;
                boolean isAgree = false;
                if (terms.isAgree == 1) {
                    resId = R.drawable.terms_disagreement;
                } else {
                    resId = R.drawable.terms_agreement;
                    isAgree = true;
                }
                agreeTerms.isAgree = isAgree ? 1 : 2;
                termsItem.setCheckBoxBackgroundResource(resId);
                break;
            }
        }

        // Rechecked after every tap, so the start button follows the required terms.
        if (termsManager.isAgreeAllRequiredTerms(agreeTermsList)) {
            termsView.setLeftButtonEnabled(true);
        } else {
            termsView.setLeftButtonEnabled(false);
        }
    }

    @Override
    public void onShowTerms(String termsTitle, int termsId) {
        termsManager.showTermsDetail(getActivity(), termsId);
    }

    @Override
    public void onRightButtonClick() {
        // Agree-all sets isAgree to 1 on every displayed term, matched by termID. Terms answered
        // before the dialog opened were never displayed and keep their values.
        termsView.setAllCheckBoxBackgroundResource(R.drawable.terms_agreement);

        Map<Integer, NXToyTerm> displayedTermsMap = termsManager.termsListToTermsMap(displayedTermsList);
        for (NXToyTerm terms : agreeTermsList) {
            NXToyTerm displayedTerms = displayedTermsMap.get(terms.termID);
            if (displayedTerms != null) {
                terms.isAgree = 1;
            }
        }

        onAgree();
    }

    @Override
    public void onLeftButtonClick() {
        // Uses the current choices; onAgree checks the required terms again before going on.
        onAgree();
    }

    private void onAgree() {
        // The progress dialog goes up before the required-terms check. On the failure path it is
        // dismissed again, since onBackPressed ignores back while it shows.
        showProgressDialog();
        if (!termsManager.isAgreeAllRequiredTerms(agreeTermsList)) {
            NXLog.debug("Not Agree to all the required terms");
            dismissProgressDialog();
            Toast.makeText(getActivity(), localeManager.getString(R.string.need_terms_agree), Toast.LENGTH_LONG).show();
        } else {
            // Optional terms the user never touched become 2, so no optional term leaves with the
            // unanswered value 0.
            for (NXToyTerm terms : agreeTermsList) {
                if (terms.optional == 1 && terms.isAgree == 0) {
                    terms.isAgree = 2;
                }
            }

            // With pre-agreement, the list is returned to the caller without any save request.
            if (isPreAgreement) {
                if (resultListener != null) {
                    NXToyTermResult termsResult = new NXToyTermResult();
                    termsResult.result.terms = agreeTermsList;
                    termsResult.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();

                    resultListener.onResult(termsResult);
                }
                dismissProgressDialog();
                dismiss();
            } else {
                // On a successful save, a toast for the displayed terms and the policy update run
                // before reporting. The policy callback's own result is not used, and the caller
                // receives agreeResult. On failure, agreeResult is reported at once. In both cases
                // the progress dialog and this dialog are dismissed.
                termsManager.agree(getActivity(), agreeTermsList, new NPListener() {
                    @Override
                    public void onResult(final NXToyResult agreeResult) {
                        if (agreeResult.errorCode == 0) {
                            termsManager.showToastWithTerms(getActivity(), displayedTermsList);

                            NXPPolicyManager.getInstance().setAllEnabledPolicy(getActivity(), agreeTermsList, displayedTermsList, new NPListener() {
                                @Override
                                public void onResult(NXToyResult result) {
                                    if (resultListener != null) {
                                        resultListener.onResult(agreeResult);
                                    }
                                    dismissProgressDialog();
                                    dismiss();
                                }
                            });
                        } else {
                            if (resultListener != null) {
                                resultListener.onResult(agreeResult);
                            }
                            dismissProgressDialog();
                            dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * The alert cannot be canceled, so only its buttons close it; its cancel button leaves the
     * terms dialog as it was.
     */
    private void showCancelConfirmAlert() {
        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(getActivity());
        builder.setMessage(localeManager.getString(R.string.npres_term_cancel_confirm_msg))
                .setCancelable(false)
                .setPositiveButton(localeManager.getString(R.string.confirm), new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        isNeedRequiredTerms = false;
                        onBackPressed();
                    }
                })
                .setNegativeButton(localeManager.getString(R.string.npres_cancel), null);
        builder.create().show();
    }
}
