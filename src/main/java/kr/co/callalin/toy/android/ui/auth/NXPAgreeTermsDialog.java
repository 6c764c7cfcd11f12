/*
 * Shows a terms-agreement dialog: it fetches the app terms list, can add extra items, shows only
 * the terms not yet agreed, and reports the outcome to resultListener. onCreateDialog sets up the
 * managers, onCreateView inflates a hidden NXPTermsView, and onActivityCreated posts the terms
 * request with a progress dialog showing. onComplete builds agreeTermsList; in Korea it may add a
 * night-push item and phone-number-collection policy terms. onShowTermsView then either finishes
 * at once or shows the view. Checkbox and button callbacks change the shared term objects in
 * place, and onAgree either returns the list or sends it through termsManager.agree.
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

import com.callalin.core.locale.NXLocale;
import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXDateUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.view.NXToast;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.view.NXPTermsItem;
import kr.co.callalin.toy.android.ui.auth.view.NXPTermsView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPAgreeTermsDialog extends NPDialogBase implements NXToyRequestListener, NXPTermsView.NXPTermsAgreementStateChangeListener, NXPTermsView.NXPTermsAgreementButtonClickListener, NXPTermsView.NXPTermsViewContentsButtonClickListener {
    public static final String TAG = "NXPAgreeTermsDialog";

    public static final String DATE_FORMAT_TYPE_A = "yyyyMMddHHmmss";
    public static final String DATE_FORMAT_TYPE_B = "yyyy-MM-dd";
    public static final int UTC_KOREA = 9;

    /**
     * Compared with policy.code in onComplete; only a policy with this code can add terms to
     * agreeTermsList.
     */
    private static final int CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER = 2505;
    private static final String KEY_ADDITIONAL_TERMS_LIST = "additionalTermsList";
    /**
     * termID given to the night-push item, which is built locally rather than taken from the
     * server terms list.
     */
    private static final int FAKE_TERM_ID = -1;

    private NXToyLocaleManager localeManager;
    private NXPTermsView termsView;
    /**
     * Holds every term from the server plus any added items; the dialog's callbacks read and
     * change these term objects in place.
     */
    private List<NXToyTerm> agreeTermsList;
    /**
     * Filled in onShowTermsView with the terms whose isAgree is 0. These are the same objects held
     * in agreeTermsList.
     */
    private List<NXToyTerm> displayedTermsList;
    private NPListener resultListener;
    private NXPTermsManager termsManager;
    private NXPPolicyManager policyManager;

    /**
     * When true, the first back press asks for confirmation, and confirming clears it so the next
     * pass cancels.
     */
    private boolean cancelConfirmFlag = false;
    /**
     * Set in onShowTermsView when a displayed term's type contains "toast"; the agreement toast is
     * shown only when this is set.
     */
    private boolean viewToastFlag = false;
    /**
     * When true, onAgree and onShowTermsView hand the term list back to resultListener instead of
     * calling termsManager.agree.
     */
    private boolean saveTermsListFlag = false;

    /**
     * Puts the theme and the list of term ids that must be agreed again into the arguments. The
     * raw cast means the list passed in must be an ArrayList or null, or the cast throws.
     */
    public static NXPAgreeTermsDialog newInstance(Activity activity, List<Integer> additionalTermsList) {
        NXPAgreeTermsDialog agreeTermsDialog = new NXPAgreeTermsDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putIntegerArrayList(KEY_ADDITIONAL_TERMS_LIST, (ArrayList) additionalTermsList);

        agreeTermsDialog.setArguments(bundle);
        return agreeTermsDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // createView reads localeManager, which is assigned only in onCreateDialog, so it depends
        // on that method having run first.
        termsView = createView();
        return termsView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The progress dialog stays up until onComplete dismisses it, and onBackPressed ignores
        // presses while it is showing.
        showProgressDialog();

        // The result comes back through onComplete, because this dialog is passed as the request
        // listener.
        NXToyGetTermsListRequest getTermsListRequest = new NXToyGetTermsListRequest("app");
        NXToyRequestPostman.getInstance().postRequest(getTermsListRequest, this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // If super returns no dialog, the fragment dismisses itself and the managers and
        // displayedTermsList stay unset.
        if (dialog == null) {
            dialog = null;
            dismiss();
        } else {
            localeManager = NXToyLocaleManager.getInstance(getActivity());
            termsManager = NXPTermsManager.getInstance();
            policyManager = NXPPolicyManager.getInstance();
            displayedTermsList = new ArrayList<>();
        }
        return dialog;
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while a request is running. With cancelConfirmFlag set, an
        // alert is shown instead of closing.
        if (!isShowingProgressDialog()) {
            if (cancelConfirmFlag) {
                showCancelConfirmAlert();
            } else {
                if (resultListener != null) {
                    String message = localeManager.getString(R.string.npres_logincancel);
                    // Reports a user cancel with the LOGIN_USER_CANCELED code and the AgreeTerms
                    // tag before the dialog closes.
                    resultListener.onResult(new NXToyResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), message, message, NXToyRequestTag.AgreeTerms.getValue()));
                }
                super.onBackPressed();
            }
        }
    }

    private NXPTermsView createView() {
        NXPTermsView nxpTermsView = (NXPTermsView) View.inflate(getActivity(), R.layout.nxp_terms_view, null);
        // Kept hidden until onShowTermsView finds at least one term to display, so an
        // auto-completed flow never shows the view.
        nxpTermsView.setVisibility(View.GONE);
        nxpTermsView.setTermsAgreementButtonClickListener(this);
        nxpTermsView.setTermsAgreementStateChangeListener(this);
        nxpTermsView.setTermsViewContentButtonClickListener(this);
        nxpTermsView.setTitleText(localeManager.getString(R.string.npterms_terms_header));
        nxpTermsView.setDescriptionTextView(localeManager.getString(R.string.npres_terms_description_text));
        nxpTermsView.setLeftButtonText(localeManager.getString(R.string.npterms_start_btn));
        // Both buttons start disabled and are enabled only after the terms list has been applied
        // in onShowTermsView.
        nxpTermsView.setLeftButtonEnabled(false);
        nxpTermsView.setRightButtonText(localeManager.getString(R.string.npterms_agree_all_and_start_btn));
        nxpTermsView.setRightButtonEnabled(false);
        nxpTermsView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // The close button takes the same path as the system back button, including the
                // confirm alert and the cancel result.
                onBackPressed();
            }
        });

        return nxpTermsView;
    }

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setSaveTermsListFlag(boolean isSaveTermListFlag) {
        this.saveTermsListFlag = isSaveTermListFlag;
    }

    public void setIsCancelConfirmFlag(boolean isCancelConfirmFlag) {
        cancelConfirmFlag = isCancelConfirmFlag;
    }

    /**
     * 넘겨받은 additionalTerms 리스트에 포함되지 않은 약관 중 isOptional이 0이 아닌 항목은 isAgree값을 1로 변경한다.
     * additionalTerms 리스트에 포함된 약관은 다시 동의를 받을 수 있도록 그대로 둔다.
     */
    private void updateAgreementOfTermsState() {
        // Example: with additionalTermsList [3], an optional term 5 (isOptional 1) gets isAgree 1,
        // while term 3 and every required term (isOptional 0) keep their state. A null argument
        // list leaves every term as it is.
        List<Integer> additionalTermsList = getArguments().getIntegerArrayList(KEY_ADDITIONAL_TERMS_LIST);
        if (additionalTermsList != null) {
            int count = additionalTermsList.size();
            for (NXToyTerm npTerms : agreeTermsList) {
                boolean didAgree = true;
                for (int i = 0; i < count; i++) {
                    int shouldAgreeTermsId = additionalTermsList.get(i);
                    if (shouldAgreeTermsId == npTerms.termID) {
                        didAgree = false;
                        break;
                    }
                }
                if (npTerms.isOptional != 0 && didAgree) {
                    npTerms.isAgree = 1;
                }
            }
        }
    }

    /**
     * Returns false only when some term has isOptional -1 and isAgree 0. An empty list, or one
     * with no such term, gives true.
     */
    private boolean isAgreeAllTerms() {
        boolean allAgree = true;
        if (!agreeTermsList.isEmpty()) {
            Iterator<NXToyTerm> iterator = agreeTermsList.iterator();
            NXToyTerm terms;
            do {
                if (!iterator.hasNext()) {
                    return allAgree;
                }
                terms = iterator.next();
            } while ((terms.isOptional != -1) || (terms.isAgree != 0));

            allAgree = false;
        }
        return allAgree;
    }


    /**
     * 광고성 정보 수신 동의 시 동의 날짜와 함께 토스트를 노출한다.
     * - date가 비어 있으면 오늘 날짜를 사용한다.
     */
    private void showToastOfPushAgreement(String date) {
        String currentDate;
        // An empty date string means no server time is known (the saveTermsListFlag path), so
        // today's date in yyyy-MM-dd is used.
        if (date.equals("")) {
            currentDate = NXDateUtil.getTodayDateString(DATE_FORMAT_TYPE_B);
        } else {
            currentDate = date;
        }
        // The {%DATE} placeholder in the localized message is replaced with the chosen date.
        String toastMessage = localeManager.getString(R.string.npres_ad_information_toast_on).replace("{%DATE}", currentDate);
        NXToast.makeText(getActivity(), toastMessage, Toast.LENGTH_SHORT, 0).show();
    }

    private boolean isToastTermAgreed() {
        for (NXToyTerm terms : agreeTermsList) {
            // A null type is skipped, so only terms typed "toast" that are agreed (isAgree 1)
            // count.
            if (terms.type != null && terms.type.contains("toast") && terms.isAgree == 1) {
                return true;
            }
        }
        return false;
    }

    private void showCancelConfirmAlert() {
        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(getActivity());

        builder.setMessage(localeManager.getString(R.string.npres_term_cancel_confirm_msg)).setCancelable(false)
                .setPositiveButton(localeManager.getString(R.string.confirm), new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        // Clearing the flag before calling onBackPressed again makes that second
                        // call take the cancel path instead of showing this alert again.
                        cancelConfirmFlag = false;
                        onBackPressed();
                    }
                })
                .setNegativeButton(localeManager.getString(R.string.npres_cancel), null);

        builder.create().show();
    }

    // region Listener
    @Override
    public void onComplete(final NXToyResult result) {
        // Any request error is forwarded unchanged to resultListener and the dialog closes without
        // showing terms.
        if (result.errorCode != 0) {
            dismissProgressDialog();

            if (resultListener != null) {
                resultListener.onResult(result);
            }
            dismiss();
        } else {

            // 0. 약관리스트를 가져온다.
            {
                agreeTermsList = new ArrayList<>();

                // A zero errorCode is taken to mean the result is an NXToyTermsListResult, so it
                // is cast directly.
                NXToyTermsListResult.ResultSet tempCurrentTermList = ((NXToyTermsListResult) result).result;
                agreeTermsList.addAll(tempCurrentTermList.terms);

                // 1. 야간정책푸시 : 한국에서만 노출
                if (localeManager.getCountry() == NXLocale.COUNTRY.Korea) {
                    // 1. 버전1.0일 경우 야간정책푸시 항목을 추가노출 하지 않는다.
                    if (NXPPush.getPushServiceVersion() == 2) {

                        //1-1 야간정책푸시 항목 생성
                        // isOptional
                        // 0 = 필수약관
                        // 1 = 선택약관 - 동의
                        // 2 = 선택약관 - 미동의

                        List<String> type = new ArrayList<>();
                        type.add("nightpush");
                        NXToyTerm nightPushTerms = new NXToyTerm();
                        // Added as required (isOptional 0) so it is listed for agreement. onAgree
                        // later turns it into 1 or 2 and drops it from the list if it was not
                        // agreed.
                        nightPushTerms.isOptional = 0;
                        nightPushTerms.termID = FAKE_TERM_ID;
                        nightPushTerms.title = localeManager.getString(R.string.npres_night_push_terms_message);
                        nightPushTerms.type = type;
                        nightPushTerms.optional = 1;

                        // 1-2 야간정책푸시 항목을 리스트 최하단에 추가한다.
                        agreeTermsList.add(nightPushTerms);
                    }

                }
            }

            // 2. 한국의 경우에만 정책리스트를 가져온 후 번호수집 동의항목을 추가한다.
            if (localeManager.getCountry() == NXLocale.COUNTRY.Korea) {
                // 2-1. 정책리스트를 가져온다.
                policyManager.getPolicyListV1(activity, "terms", new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        // 2-2. 결과에 따라서 처리한다.
                        // 실패 - 약관리스트 노출로 이동
                        // 성공 - 번호수집 동의에 대한 약관이 포함되어 있는지를 확인한다.

                        if (result.errorCode == 0) {
                            List<NXToyPolicy> policyList = ((NXToyPolicyResult) result).result.policy;
                            if (policyList != null && policyList.size() != 0) {
                                for (NXToyPolicy policy : policyList) {
                                    // 1. 번호수집 동의정책이 활성화 된 경우
                                    // 2. 번호수집 동의정책에 terms항목이 있는 경우
                                    // 3. 번호수집 동의항목이 동의되지 않았다면
                                    if (policy.terms != null && policy.code == CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER && policy.isTermsAgree == 0) {
                                        for (NXToyTerm terms : policy.terms) {
                                            // These terms are forced to required (isOptional 0),
                                            // so isAgreeAllRequiredTerms counts them and onAgree
                                            // resolves them to 1 or 2.
                                            terms.isOptional = 0; // 0 = 필수약관
                                            terms.optional = 1;
                                        }

                                        // 2-3. 번호수집 동의 항목을 최하단에 약관항목을 추가한다.
                                        agreeTermsList.addAll(policy.terms);
                                    }
                                }
                            }
                        }

                        // Runs whether or not the policy request succeeded; on failure only the
                        // policy terms are missing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onShowTermsView(); // 2-2. 약관리스트 노출
                                dismissProgressDialog();
                            }
                        });
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onShowTermsView(); // 2-3. 비한국에서는 정책리스트를 호출하지 않고, 약관리스트 노출
                        dismissProgressDialog();
                    }
                });
            }
        }
    }

    @Override
    public void onShowTerms(String termsTitle, int termsId) {
        termsManager.showTermsDetail(getActivity(), termsId);
    }

    @Override
    public void onCheckBoxClick(NXToyTerm terms, NXPTermsItem termsItem) {
        for (NXToyTerm agreeTerms : agreeTermsList) {
            // Matching on both termID and isOptional, and stopping at the first hit, means only
            // one list entry changes per click.
            if (terms.termID == agreeTerms.termID && terms.isOptional == agreeTerms.isOptional) {
                boolean isAgree;
                int resId;

                // The toggle reads the clicked term's state: agreed (1) becomes 2 with the
                // disagreement icon, and anything else becomes 1 with the agreement icon.
                if (1 == terms.isAgree) {
                    isAgree = false;

                    resId = R.drawable.terms_disagreement;
                } else {
                    isAgree = true;

                    resId = R.drawable.terms_agreement;
                }

                // isAgree: 0 = 미동의, 1 = 동의, 2 = 선택약관 미동의
                agreeTerms.isAgree = isAgree ? 1 : 2;
                termsItem.setCheckBoxBackgroundResource(resId);
                break;
            }
        }

        // 체크박스 상태에 따라 버튼 활성화 처리.
        if (termsManager.isAgreeAllRequiredTerms(agreeTermsList)) {
            termsView.setLeftButtonEnabled(true);
        } else {
            termsView.setLeftButtonEnabled(false);
        }
    }

    @Override
    public void onRightButtonClick() {
        termsView.setAllCheckBoxBackgroundResource(R.drawable.terms_agreement);

        // Terms are looked up by termID, so each entry of agreeTermsList whose id appears among
        // the displayed terms is marked agreed. A term hidden because it was already agreed keeps
        // its own state.
        Map<Integer, NXToyTerm> displayedTermsMap = termsManager.termsListToTermsMap(displayedTermsList);
        // 1. 화면에 보여지는 약관들은 모두 동의된 상태로 처리
        for (NXToyTerm terms : agreeTermsList) {
            NXToyTerm displayedTerms = displayedTermsMap.get(terms.termID);
            if (displayedTerms != null) {
                terms.isAgree = 1;
            }
        }
        // The checkboxes are set to the agreed icon first, so the view matches the states onAgree
        // is about to submit.
        onAgree();
    }

    @Override
    public void onLeftButtonClick() {
        onAgree();
    }
    // endregion

    private void onAgree() {
        // 2. 동의된 약관과 미동의된 약관에 대해 정보를 갱신한다.
        ArrayList<NXToyTerm> removeTerms = new ArrayList<>();
        for (NXToyTerm terms : agreeTermsList) {
            // Only terms still marked required (isOptional 0) are resolved here: agreed ones
            // become 1 and the rest become 2. Terms that arrived already optional keep their
            // value.
            if (terms.isOptional == 0) {
                if (terms.isAgree == 1) {
                    terms.isOptional = 1;
                } else {
                    terms.isOptional = 2;

                    // 2-1. 비동의한 야간정책푸시 항목 삭제할 수 있도록 제거리스트에 추가.
                    if (terms.type != null && terms.type.contains("nightpush")) {
                        removeTerms.add(terms);
                    }
                }
            }
        }

        // 2-2. 비동의한 야간정책푸시 항목이 있으면 리스트에서 삭제한다.
        agreeTermsList.removeAll(removeTerms);

        NXLog.debug("currentTermList : " + agreeTermsList);

        if (agreeTermsList != null) {
            // If the check fails, a toast asks for agreement and the dialog stays open; otherwise
            // the list is either returned or sent.
            if (!isAgreeAllTerms()) {
                Toast.makeText(activity, localeManager.getString(R.string.need_terms_agree), Toast.LENGTH_LONG).show();
            } else {
                if (saveTermsListFlag) {
                    {
                        NXToyTermResult termsResult = new NXToyTermResult();
                        termsResult.errorCode = 0;
                        termsResult.errorText = "";
                        termsResult.errorDetail = "";
                        termsResult.result.terms = agreeTermsList;
                        // Title and contents are blanked on the shared term objects, so the
                        // returned list keeps ids and agreement flags but no display text.
                        for (NXToyTerm term : agreeTermsList) {
                            term.contents = "";
                            term.title = "";
                        }

                        if (viewToastFlag && isToastTermAgreed()) {
                            // No server agreement time exists on this path, so the empty string
                            // makes the toast use today's date.
                            showToastOfPushAgreement("");
                        }

                        resultListener.onResult(termsResult);
                        dismiss();
                    }
                } else {
                    // The server response arrives off the UI thread, so dismissing, showing toasts
                    // and closing are posted back to it.
                    NPListener agreeTermsListener = new NPListener() {
                        @Override
                        public void onResult(final NXToyResult result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    if (result.errorCode == 0) {
                                        NXToyAgreeTermResult nxToyResult = (NXToyAgreeTermResult) result;
                                        if (viewToastFlag && isToastTermAgreed()) {
                                            // The server's agreeAt, in yyyyMMddHHmmss, goes
                                            // through changeHour with UTC_KOREA (9) and is then
                                            // reformatted to yyyy-MM-dd for the toast.
                                            String currentDate = NXDateUtil.formattedDate(
                                                    NXDateUtil.changeHour(nxToyResult.result.agreeAt,
                                                            DATE_FORMAT_TYPE_A, UTC_KOREA),
                                                    DATE_FORMAT_TYPE_A, DATE_FORMAT_TYPE_B);
                                            showToastOfPushAgreement(currentDate);
                                        }
                                        resultListener.onResult(nxToyResult);
                                        dismiss();
                                    } else {
                                        NXLog.debug("NXToyAgreeTermResult \n:" + result.toString());
                                        // On failure the dialog stays open and shows the server
                                        // error text with its code in parentheses, so the user can
                                        // retry.
                                        String toastMsg = String.format("%s(%d)", result.errorText, result.errorCode);
                                        Toast.makeText(activity, toastMsg, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    };


                    showProgressDialog();
                    // The progress dialog also makes onBackPressed ignore presses until the agree
                    // result returns.
                    termsManager.agree(activity, agreeTermsList, agreeTermsListener);
                }
            }
        }
    }

    private void onShowTermsView() {
        // When there are no terms at all, the dialog closes at once without becoming visible.
        if (agreeTermsList.isEmpty()) {
            if (saveTermsListFlag) {
                NXToyTermResult termsResult = new NXToyTermResult();
                termsResult.requestTag = NXToyRequestTag.AgreeTerms.getValue();
                termsResult.result.terms = agreeTermsList;

                if (resultListener != null) {
                    resultListener.onResult(termsResult);
                }
            } else {
                // The empty list is still sent through termsManager.agree. Its result is ignored
                // and success (code 0) is always reported.
                termsManager.agree(getActivity(), agreeTermsList, new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        if (resultListener != null) {
                            resultListener.onResult(new NXToyResult(0, "", "", NXToyRequestTag.AgreeTerms.getValue()));
                        }
                    }
                });
            }
            // Called right after the listeners are set up, so the dialog closes without waiting
            // for the agree call to finish.
            dismiss();
        } else {
            // Runs before the filter below, so optional terms that do not need agreeing again
            // count as agreed and are not displayed.
            updateAgreementOfTermsState();

            // 1. 이미 동의한 약관들은 굳이 다시 보여줄 필요가 없기에 필터링한다.
            for (NXToyTerm terms : agreeTermsList) {
                // Only terms with isAgree 0 are shown; terms marked 1 or 2 are left out of the
                // view.
                if (terms.isAgree == 0) {
                    displayedTermsList.add(terms);
                    if(terms.type.contains("toast")) {
                        this.viewToastFlag = true;
                    }
                }
            }

            if (displayedTermsList.isEmpty()) {
                // When nothing needs showing, a copy of the list is sent to agree. In its
                // callback, resultListener receives the shared agreeTermsList as the result.
                termsManager.agree(getActivity(), new ArrayList<>(agreeTermsList), new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        NXToyTermResult termsResult = new NXToyTermResult();
                        termsResult.requestTag = NXToyRequestTag.AgreeTerms.getValue();
                        termsResult.result.terms = agreeTermsList;
                        resultListener.onResult(termsResult);
                    }
                });

                dismiss();
            } else {
                termsView.setVisibility(View.VISIBLE);
                termsView.setTermsList(displayedTermsList, NXToyLocaleManager.getInstance().getCountry());

                // 2. 모든 필수약관을 동의해야 게임시작 버튼이 활성화가 됨.
                boolean isAgreeAllRequired = termsManager.isAgreeAllRequiredTerms(agreeTermsList);
                // Example: if one required term is still unagreed, the start button stays
                // disabled, while the agree-all button is always enabled.
                termsView.setLeftButtonEnabled(isAgreeAllRequired);
                termsView.setRightButtonEnabled(true);
            }
        }
    }
}
