/*
 * Shows the terms a user still has to accept, lets them tick each one, and sends the agreement.
 * While the dialog is built, a loading indicator is shown and the current terms are fetched, with
 * a list request for global accounts and a single terms request otherwise. On success the terms
 * are filtered by the IDs given to newInstance and drawn as rows; on error the result goes to the
 * result listener and the dialog closes. Agreeing either returns the terms locally or calls the
 * account's agree API, depending on saveTermsListFlag. Back, disagree and close all go through
 * onBackPressed.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXToast;
import kr.co.callalin.mdev.android.view.dialog.NPDialogFragment;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXDateUtil;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.pref.NPCommonPrefCtl;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.android.ui.board.NPWebDialogTitleBar;
import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;
import kr.co.callalin.toy.api.request.NXToyGetTermsListRequest;
import kr.co.callalin.toy.api.request.NXToyGetTermsRequest;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import com.callalin.core.session.model.NXToyTerm;
import kr.co.callalin.toy.app.NXToyRequestFactory;
import kr.co.callalin.toy.listener.NPListener;

/**
 * 사용자 약관 동의 화면
 */
public class NPAgreeTermsDialog extends NPDialogFragment{

    /**
     * Hour value passed to NXDateUtil.changeHour with the agreement time before that time is shown
     * in the push toast.
     */
    public static final int UTC_KOREA = 9;
    /**
     * Format used to read and write agreeAt around the hour change; DATE_FORMAT_TYPE_B is the
     * format shown to the user.
     */
    public static final String DATE_FORMAT_TYPE_A = "yyyyMMddHHmmss";
    public static final String DATE_FORMAT_TYPE_B = "yyyy-MM-dd";
    public static final String TAG = "NPAgreeTermsDialog";
    /**
     * Bundle key for the term IDs to display; whether it holds null or a list changes the
     * filtering in getAllowTermsList.
     */
    private static final String KEY_ADDITIONAL_TERMS_LIST = "additionalTermsList";

    private NPAccount account;
    private NPLoadingDialog progressDialog;
    private LinearLayout termsListLayout;
    private NPListener resultListener;
    private NXToySessionManager sessionManager;
    private NXToyLocaleManager localeManager;

    /**
     * Holds every term the server returned, including terms hidden and marked agreed;
     * onAgreeBtnClick checks and sends this whole list, not only the rows shown.
     */
    private List<NXToyTerm> currentTermsList;
    /**
     * When true, back and disagree show a confirmation alert first; confirming clears it, so the
     * next onBackPressed reports failure.
     */
    private boolean cancelConfirmFlag = false;
    /**
     * Set by getAllowTermsList when any term's type contains "toast"; only then can the Korea
     * push-consent toast appear.
     */
    private boolean viewToastFlag = false;
    /**
     * In onAgreeBtnClick, true returns the ticked terms to the listener directly and false calls
     * the agree API.
     */
    private boolean saveTermsListFlag = false;

    public static NPAgreeTermsDialog newInstance(List<Integer> additionalTermsList){
        NPAgreeTermsDialog agreeTermsDialog = new NPAgreeTermsDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", R.style.ToyDialogTheme);
        // Raw cast: the caller must pass an ArrayList or null, because any other List type throws
        // ClassCastException here.
        bundle.putIntegerArrayList(KEY_ADDITIONAL_TERMS_LIST, (ArrayList)additionalTermsList);
        agreeTermsDialog.setArguments(bundle);
        return agreeTermsDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        account = NPAccount.getInstance();
        sessionManager = NXToySessionManager.getInstance(activity);
        localeManager = NXToyLocaleManager.getInstance();

        // Created here so onCreateDialog and onBackPressed share it; onBackPressed ignores back
        // presses while it is showing.
        progressDialog = new NPLoadingDialog(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setContentView(R.layout.npterms);
        // Stretches the dialog window to full width and height.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        //find view
        TextView titleTextView = (TextView) dialog.findViewById(R.id.npterms_title);
        Button agreeButton = (Button) dialog.findViewById(R.id.npterms_agree);
        Button disagreeButton = (Button) dialog.findViewById(R.id.npterms_disagree);
        Button closeButton = (Button) dialog.findViewById(R.id.agree_terms_close_btn);
        termsListLayout = (LinearLayout) dialog.findViewById(R.id.npterms_terms);

        //get arguments
        final List<Integer> additionalTermsList = this.getArguments().getIntegerArrayList(KEY_ADDITIONAL_TERMS_LIST);

        // inProgress dialog
        progressDialog.show();

        // set resource
        titleTextView.setText(localeManager.getString(R.string.npterms_terms_header));
        agreeButton.setText(localeManager.getString(R.string.npterms_agree_btn));
        disagreeButton.setText(localeManager.getString(R.string.npterms_disagree_btn));

        //bind button click listener
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAgreeBtnClick(v);
            }
        });
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDisagreeBtnClick(v);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close behaves exactly like disagree.
                onDisagreeBtnClick(v);
            }
        });

        //request get current terms list
        NXToyRequestListener getTermsListener = new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // On error the loading dialog closes, the error goes to the caller and the dialog
                // closes.
                if (result.errorCode == 0) {

                    // The result class depends on which request was sent below, so this check must
                    // match the account.isGlobal() branch that chose the request.
                    if (account.isGlobal()) {
                        NXToyTermsListResult.ResultSet tempCurrentTermList = ((NXToyTermsListResult)result).result;
                        currentTermsList = tempCurrentTermList.terms;
                    } else {
                        NXToyTermResult getTermResult = (NXToyTermResult)result;
                        currentTermsList = getTermResult.result.terms;
                    }

                    // Filtering runs on the callback thread and may set isAgree and viewToastFlag
                    // before any row is drawn.
                    final ArrayList<NXToyTerm> termList = getAllowTermsList(additionalTermsList);
                    // Dismissing the loader and building rows are posted to the UI thread, because
                    // this callback can arrive on another thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog!= null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            showTermList(termList);
                        }
                    });
                } else {
                    final NXToyResult errorResult = result;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (resultListener != null) {
                                resultListener.onResult(errorResult);
                            }
                            dismiss();
                        }
                    });
                }
            }
        };

        //get current terms list
        if (account.isGlobal()) {
            NXToyGetTermsListRequest getTermsListRequest =
                    (NXToyGetTermsListRequest)NXToyRequestFactory.createRequest(NXToyRequestType.GetTermsList, sessionManager.getSession());
            getTermsListRequest.setTermsMethod("app");
            getTermsListRequest.setListener(getTermsListener);
            // Asynchronous: the dialog is returned while the terms are still loading, and
            // termsListLayout is filled later from the listener.
            getTermsListRequest.execAsync();
        } else {
            NXToyGetTermsRequest getTermsRequest =
                    (NXToyGetTermsRequest) NXToyRequestFactory.createRequest(NXToyRequestType.GetTerms, sessionManager.getSession());
            getTermsRequest.setListener(getTermsListener);

            getTermsRequest.execAsync();
        }
        return dialog;

    }

    @Override
    public void onBackPressed(){

        // Back presses do nothing while the loader shows, so the terms request must finish before
        // the user can leave this way.
        if(!progressDialog.isShowing()){
            if(cancelConfirmFlag == true) {
                showCancelConfirmAlert();

            } else {
                String message = localeManager.getString(R.string.npres_loginfailed);
                // Sends code 10006 with the localized login-failed text as both text and detail,
                // tagged with the AgreeTerms request code; resultListener must be set before this
                // runs.
                resultListener.onResult(new NXToyResult(
                        10006, message, message, NXToyRequestType.AgreeTerms.getCode()));
                super.onBackPressed();
            }
        }
    }

    public void setResultListener(NPListener listener) {
        resultListener = listener;
    }

    public void setSaveTermsListFlag(boolean isSaveTermListFlag) {
        saveTermsListFlag = isSaveTermListFlag;
    }

    public void setIsCancelConfirmFlag(boolean isCancelConfirmFlag) {
        cancelConfirmFlag = isCancelConfirmFlag;
    }

    public void onAgreeBtnClick(View v)
    {

        final Activity activity = this.getActivity();

        // Relies on the terms request having already filled currentTermsList.
        NXLog.debug(currentTermsList.toString());
        //약관 동의 요청

        for(NXToyTerm term : currentTermsList) {
            if(term.isAgree != 1){
                Toast.makeText(activity, localeManager.getString(R.string.need_terms_agree), Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (saveTermsListFlag) {
            // Builds a success result locally with no network call; the list is shared by
            // reference, so the blanking below also changes this result.
            NXToyTermResult termsResult = new NXToyTermResult();
            termsResult.errorCode = 0;
            termsResult.errorText = "";
            termsResult.errorDetail = "";
            termsResult.result.terms = currentTermsList;

            // Title and contents are cleared before the result is returned, so the receiver gets
            // each term's other fields but no text.
            for (NXToyTerm term : currentTermsList) {
                term.contents = "";
                term.title = "";
            }

            if (localeManager.getCountry() == NXLocale.COUNTRY.Korea && viewToastFlag) {
                // An empty date makes showToastOfPushAgreement use today's date.
                showToastOfPushAgreement("");
            }

            resultListener.onResult(termsResult);
            getDialog().dismiss();
        } else {
            progressDialog.show();
            NPListener agreeTermsListener = new NPListener() {
                @Override
                public void onResult(final NXToyResult result) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            if (result.errorCode == 0) {
                                final NXToyAgreeTermResult nxToyResult = (NXToyAgreeTermResult) result;
                                if (localeManager.getCountry() == NXLocale.COUNTRY.Korea && viewToastFlag) {
                                    // agreeAt goes through NXDateUtil.changeHour with UTC_KOREA
                                    // and is then reformatted from DATE_FORMAT_TYPE_A to
                                    // DATE_FORMAT_TYPE_B for the toast.
                                    String currentDate = NXDateUtil.formattedDate(NXDateUtil.changeHour(nxToyResult.result.agreeAt, DATE_FORMAT_TYPE_A, UTC_KOREA), DATE_FORMAT_TYPE_A, DATE_FORMAT_TYPE_B);
                                    boolean isSkipPushAgree = account.getOptions().isSkipPushAgree();
                                    if (!isSkipPushAgree) {
                                        showToastOfPushAgreement(currentDate);
                                    }
                                }
                                resultListener.onResult(result);
                                // The dialog closes only after the listener has received the
                                // success result.
                                getDialog().dismiss();
                            } else {
                                // On failure the dialog stays open with the user's ticks kept, so
                                // the user can press agree again; only a toast with the result
                                // text appears.
                                Toast.makeText(activity, result.toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            };
            // Sends the full list, including the terms that getAllowTermsList hid and marked
            // agreed.
            account.agree(activity, currentTermsList, agreeTermsListener);
        }

    }

    public void onDisagreeBtnClick(View v)
    {
        onBackPressed();
    }

    /**
     * Returns the terms to show. With a null ID list, every term is shown unchanged. Otherwise a
     * term whose termID is in the list is shown, and every other term is set to isAgree = 1 and
     * hidden. Example: server terms 1, 2 and 3 with the list [2] show only term 2 and mark terms 1
     * and 3 as agreed.
     */
    private ArrayList<NXToyTerm> getAllowTermsList(List<Integer> additionalTermsList) {
        ArrayList<NXToyTerm> termsList = new ArrayList<NXToyTerm>();
        for (NXToyTerm npTerms : currentTermsList) {
            boolean checkTerms = false;
            // The ID list is scanned in full for each term, so duplicates in it have no extra
            // effect.
            if (additionalTermsList != null) {
                for (int i = 0; i < additionalTermsList.size(); i++) {
                    if (npTerms.termID == additionalTermsList.get(i)) {
                        checkTerms = true;
                    }
                }

                if (!checkTerms) {
                    npTerms.isAgree = 1;
                } else {
                    termsList.add(npTerms);
                }

            } else {
                termsList.add(npTerms);
            }

            // Checked for every term, shown or hidden; type must not be null.
            if (npTerms.type.contains("toast")) {
                viewToastFlag = true;
            }
        }

        return termsList;
    }

    private void showTermList(ArrayList<NXToyTerm> termsList) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        for(NXToyTerm npTerm : termsList) {

            // Each row is inflated without a parent and added to termsListLayout further down.
            View termsListView = layoutInflater.inflate(R.layout.npterms_item, null, false);
            ImageView checkBoxImageView = (ImageView) termsListView.findViewById(R.id.npterms_item_checkbox);
            TextView termsTitleTextView = (TextView) termsListView.findViewById(R.id.npterms_item_title);
            Button showTermsContentViewButton = (Button) termsListView.findViewById(R.id.npterms_item_view);

            termsTitleTextView.setText(npTerm.title);

            // The tag is the term object itself, so a tick changes the same object held in
            // currentTermsList.
            checkBoxImageView.setTag(npTerm);
            checkBoxImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView tmpCheckBox = (ImageView) v;
                    NXToyTerm npTerms = (NXToyTerm)tmpCheckBox.getTag();

                    // Toggle: 0 becomes 1 with the checked image, and any other value becomes 0
                    // with the unchecked image.
                    if ( npTerms.isAgree == 0 ) {
                        tmpCheckBox.setImageResource( R.drawable.check_t );
                        npTerms.isAgree = 1;
                    }
                    else {
                        tmpCheckBox.setImageResource( R.drawable.check_n );
                        npTerms.isAgree = 0;
                    }
                }
            });

            showTermsContentViewButton.setTag(npTerm);
            showTermsContentViewButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    NXToyTerm term = (NXToyTerm) v.getTag();
                    // Global accounts load the text from the page server by termID; other accounts
                    // show the contents already held in the term.
                    if (account.isGlobal()) {
                        String url = NXToyRequestType.getPageServerURL() + "/term/text/" + term.termID;
                        NPWebDialogTitleBar webDialogTitleBar = NPWebDialogTitleBar.newInstance(term.title, url);
                        webDialogTitleBar.show(getActivity().getFragmentManager(), "NPWebDialogTitleBar");
                    } else {
                        NPTermsViewDialog termsViewDialog = NPTermsViewDialog.newInstance(term.title, term.contents);
                        termsViewDialog.show(getActivity().getFragmentManager(), "NPTermsViewDialog");
                    }
                }
            });

            this.termsListLayout.addView(termsListView);
            // Shows the container once a row exists; it is set again for every row and never runs
            // for an empty list.
            findViewById(R.id.nplogin_box).setVisibility(View.VISIBLE);


            //set resource
            showTermsContentViewButton.setText(localeManager.getString(R.string.npterms_term_view_btn));
        }
    }

    /**
     * An empty string means today's date in DATE_FORMAT_TYPE_B; a null date throws
     * NullPointerException at equals.
     */
    public void showToastOfPushAgreement(String date) {
        if (date.equals(""))
            date = NXDateUtil.getTodayDateString(DATE_FORMAT_TYPE_B);

        // Text format: the service title in brackets and the date, then the push-consent text on a
        // new line.
        String toastText = String.format("[%s] %s \n%s", NPCommonPrefCtl.getInstance().getServiceTitle(),
                date, localeManager.getString(R.string.npres_push_receive_on));

        NXToast.makeText(getActivity(), toastText, Toast.LENGTH_SHORT, 0).show();
    }

    private void showCancelConfirmAlert(){
        final String message = localeManager.getString(R.string.npres_term_cancel_confirm_msg);
        final String confirm = localeManager.getString(R.string.confirm);
        final String cancel = localeManager.getString(R.string.npres_cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The alert cannot be cancelled, so the user must pick a button; the cancel button only
        // closes the alert and leaves the terms dialog open.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared first so that the following onBackPressed reports failure
                        // instead of showing this alert again.
                        cancelConfirmFlag = false;
                        onBackPressed();
                    }
                })
                .setNegativeButton(cancel, null);
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
