/*
 * Shows a terms dialog for a list of policy terms and reports the user's choice to a
 * caller-supplied listener. The caller builds the dialog with newInstance, then calls setTermsList
 * and setResultListener before it is shown. onCreateDialog copies the policy terms into the
 * displayed list, and createView binds that list to the terms view. Checkbox clicks change each
 * policy term's isAgree flag. The right button sends the agreement only when every policy term is
 * agreed. Back and the left button report a user cancel.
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

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.view.NXPTermsItem;
import kr.co.callalin.toy.android.ui.auth.view.NXPTermsView;
import kr.co.callalin.toy.listener.NPListener;

public class NXPAdInformationConsignmentDialog extends
        NPDialogBase implements
        NXPTermsView.NXPTermsAgreementStateChangeListener,
        NXPTermsView.NXPTermsAgreementButtonClickListener,
        NXPTermsView.NXPTermsViewContentsButtonClickListener {
    public static final String TAG = "NXPAdInformationConsignmentDialog";
    /**
     * The terms shown to the user; their isAgree values are changed here by checkbox clicks and
     * checked before agreeing.
     */
    private List<NXToyTerm> policyTermsList;
    /**
     * Passed through unchanged to changeTermsAgreementStatus when the user agrees.
     */
    private List<NXToyTerm> agreeTermsList;
    private NPListener resultListener;
    private NXPTermsManager termsManager;
    /**
     * Holds the same term objects as policyTermsList, so toggling a policy term's flag also
     * changes the term the view displays.
     */
    private List<NXToyTerm> displayedTermsList;
    private NXToyLocaleManager localeManager;

    public static NXPAdInformationConsignmentDialog newInstance(Activity activity) {
        NXPAdInformationConsignmentDialog dialog = new NXPAdInformationConsignmentDialog();

        Bundle bundle = new Bundle();
        // The theme from getToyDefaultTheme goes into the fragment arguments under
        // "android:theme", so it is kept if the fragment is recreated.
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));

        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return createView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        NXLog.debug("NXAdInformationConsignmentDialog onCreateDialog");
        // If the base class returns no dialog, this dialog dismisses itself and returns null
        // without setting up the managers.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog == null) {
            NXLog.debug("Dialog is null");
            dismiss();
            return null;
        }

        termsManager = NXPTermsManager.getInstance();
        localeManager = NXToyLocaleManager.getInstance(getActivity());

        displayedTermsList = new ArrayList<NXToyTerm>();

        // setTermsList must have been called before this point, since policyTermsList is iterated
        // with no null check.
        for(NXToyTerm tempTerm : this.policyTermsList) {
            displayedTermsList.add(tempTerm);
        }

        return dialog;
    }

    /**
     * Relies on onCreateDialog having run first, because that method sets localeManager and
     * displayedTermsList.
     */
    private NXPTermsView createView() {
        NXPTermsView termsView = (NXPTermsView) View.inflate(getActivity(), R.layout.nxp_terms_view, null);

        // Hiding the close button leaves the two bottom buttons and the back key as the only ways
        // out.
        termsView.setCloseButtonVisibility(View.INVISIBLE);

        termsView.setTermsAgreementStateChangeListener(this);
        termsView.setTermsAgreementButtonClickListener(this);
        termsView.setTermsViewContentButtonClickListener(this);

        termsView.setTitleText(localeManager.getString(R.string.npterms_terms_header));

        termsView.setDescriptionTextView(localeManager.getString(R.string.npres_terms_description_text));

        termsView.setRightButtonText(localeManager.getString(R.string.npterms_agree_btn));
        termsView.setLeftButtonText(localeManager.getString(R.string.npterms_disagree_btn));
        termsView.setLeftButtonEnabled(true);

        termsView.setTermsList(displayedTermsList, NXToyLocaleManager.getInstance().getCountry());

        return termsView;
    }

    @Override
    public void onBackPressed() {
        // While the agreement request is in progress, back is ignored, so a cancel cannot be
        // reported after the request has started.
        if (progressDialog == null || !progressDialog.isShowing()) {
            NXToyResult result = new NXToyResult();

            // A back press is reported as a user-canceled login, tagged as an AgreeTerms request.
            result.errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
            result.errorText = localeManager.getString(R.string.npres_logincancel);
            result.errorDetail = localeManager.getString(R.string.npres_logincancel);
            result.requestTag = NXToyRequestTag.AgreeTerms.getValue();

            if (resultListener != null) {
                resultListener.onResult(result);
            }

            super.onBackPressed();
        }
    }

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setTermsList(List<NXToyTerm> agreeTermsList, List<NXToyTerm> policyTermsList) {
        this.agreeTermsList = agreeTermsList;
        this.policyTermsList = policyTermsList;
    }

    @Override
    public void onShowTerms(String termsTitle, int termsId) {
        termsManager.showTermsDetail(getActivity(), termsId);
    }

    @Override
    public void onRightButtonClick() {
        boolean isTermsAllAgreed = true;

        // Only the value 1 counts as agreed. An empty policy list passes this check.
        for (NXToyTerm temp_term : this.policyTermsList) {
            if (temp_term.isAgree != 1) {
                isTermsAllAgreed =false;
                break;
            }
        }

        if (!isTermsAllAgreed) {
            NXLog.debug("Not Agree to all terms");

            Toast toast = Toast.makeText(getActivity(), localeManager.getString(R.string.need_terms_agree), Toast.LENGTH_LONG);
            toast.show();
        } else {
            // The progress dialog stays up until the callback below runs.
            progressDialog.show();

            List<NXToyTerm> header_terms = termsManager.changeTermsAgreementStatus(agreeTermsList, policyTermsList);

            termsManager.agreeTermsWithoutUpdateToyToken(header_terms, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    // The callback forwards the request's result unchanged to resultListener, then
                    // closes this dialog whether the request succeeded or failed.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (resultListener != null) {
                        resultListener.onResult(result);
                    }

                    dismiss();
                }
            });
        }
    }

    @Override
    public void onLeftButtonClick() {
        // Declining is handled the same way as a back press: a cancel result is sent and the
        // dialog closes.
        onBackPressed();
    }

    @Override
    public void onCheckBoxClick(NXToyTerm term, NXPTermsItem termsItem) {
        for(NXToyTerm tempTerm : this.policyTermsList) {
            // Terms are matched by termID. A click on a term whose ID is not in policyTermsList
            // changes nothing.
            if(term.termID == tempTerm.termID) {
                boolean isAgreed = false;
                int backgroundID = 0;

                // The new state is read from the clicked term and stored on the matching policy
                // term. For example, isAgree 1 becomes 2 and shows the disagreement image, while 2
                // or any other value becomes 1.
                if (term.isAgree == 1) {
                    backgroundID = R.drawable.terms_disagreement;
                    isAgreed = false;
                } else {
                    backgroundID = R.drawable.terms_agreement;
                    isAgreed = true;
                }
                tempTerm.isAgree = (isAgreed ? 1 : 2);

                termsItem.setCheckBoxBackgroundResource(backgroundID);
                break;
            }
        }
    }
}
