/*
 * Coordinates terms-of-service agreement through one lazily created shared instance. Each call
 * picks a terms implementation from the stored terms API version and forwards listing, agreement,
 * pre-agreement and display calls to it. Some results are reworked before they reach the caller's
 * listener: pre-agreement outcomes are saved in common preferences, and terms lists are merged so
 * one list takes titles from another by termID. Login-time checks use version-specific rules on
 * the optional and isAgree fields to decide whether terms must be shown again. Map, filter and
 * check helpers work on termID and isAgree, alongside dialogs and toasts for consent.
 */
package kr.co.callalin.npaccount.terms;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callalin.core.log.NXLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.constants.NXToyServerURL;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.terms.impl.NXPTermsV1;
import kr.co.callalin.npaccount.terms.impl.NXPTermsV2;
import kr.co.callalin.npaccount.terms.interfaces.NXPTerms;
import kr.co.callalin.toy.android.ui.auth.NXPAdInformationConsignmentDialog;
import kr.co.callalin.toy.android.ui.board.NPWebDialogFullScreen;
import kr.co.callalin.toy.android.ui.board.NPWebDialogTitleBar;
import kr.co.callalin.toy.listener.NPListener;

public class NXPTermsManager {
    public static final int TERMS_TYPE_REQUIRED = 0;
    public static final int TERMS_TYPE_OPTIONAL = 1;

    /**
     * Agreement states held in NXToyTerm.isAgree. Only TERMS_DISAGREE is used by name below; the
     * other checks compare against the literals 0 and 1, which equal TERMS_NONE and TERMS_AGREE.
     */
    public static final int TERMS_NONE = 0;
    public static final int TERMS_AGREE = 1;
    public static final int TERMS_DISAGREE = 2;

    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed object once
     * another thread has published it.
     */
    private static volatile NXPTermsManager instance = null;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check inside it stops two racing threads from each creating one.
     */
    public static NXPTermsManager getInstance() {
        if (instance == null) {
            synchronized (NXPTermsManager.class) {
                if (instance == null) {
                    instance = new NXPTermsManager();
                }
            }
        }
        return instance;
    }

    private NXPTermsManager() {
    }

    private int getTermsVersion() {
        return NXToyCommonPreferenceController.getInstance().getTermsApiVer();
    }

    /**
     * A version of exactly 1 selects V1; any other stored value, including 0, selects V2. A new
     * object is built on every call, so nothing carries over between calls through it.
     */
    private NXPTerms createNXPTerms() {
        return getTermsVersion() == 1 ? new NXPTermsV1() : new NXPTermsV2();
    }

    public void getTermsList(final NPListener listener) {
        NXPTerms nxpTerms = createNXPTerms();
        nxpTerms.getTermsList(listener);
    }

    public void agree(Activity activity, List<NXToyTerm> termsList, NPListener listener) {
        NXPTerms nxpTerms = createNXPTerms();
        nxpTerms.agree(activity, termsList, listener);
    }

    public void agreeTermsWithoutUpdateToyToken(List<NXToyTerm> termsList, NPListener npListener) {
        NXPTerms nxpTerms = createNXPTerms();
        nxpTerms.agreeTermsWithoutUpdateToyToken(termsList, npListener);
    }

    /**
     * Wraps the caller's listener so the outcome of the pre-agreement screen is saved before it is
     * passed on; the request tag is overwritten with SaveTermsOfAgree on both paths.
     */
    public void showTermsOfAgree(Activity activity, final NPListener listener) {
        final NPListener preAgreementListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                result.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();
                NXToyCommonPreferenceController commonPrefCtl = NXToyCommonPreferenceController.getInstance();
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // The cast assumes the implementation reports success with an NXToyTermResult.
                    NXToyTermResult termsResult = (NXToyTermResult) result;

                    NXLog.debug("showTermsOfAgree : " + new Gson().toJson(termsResult.result.terms));
                    // This flag and the saved ResultSet JSON are what getTermsList(List,
                    // NPListener) reads to skip the server request.
                    commonPrefCtl.setIsTermsOfAgree(true);
                    commonPrefCtl.setSaveTerms(new Gson().toJson(termsResult.result));
                } else {
                    commonPrefCtl.setIsTermsOfAgree(false);
                    // Any failure code is replaced by SAVE_TERMS_OF_AGREE_FAIL and its text and
                    // detail are blanked, so the caller cannot see the underlying cause.
                    result.errorCode =  NXToyErrorCode.SAVE_TERMS_OF_AGREE_FAIL.getCode();
                    result.errorText = "";
                    result.errorDetail = "";
                }

                if (listener != null) {
                    listener.onResult(result);
                }
            }
        };

        NXPTerms nxpTerms = createNXPTerms();
        nxpTerms.showPreAgreement(activity, preAgreementListener);
    }

    public void goTermsAgree(Activity activity, List<NXToyTerm> termList, boolean isCanceledConfirm, NPListener listener) {
        NXPTerms nxpTerms = createNXPTerms();
        nxpTerms.show(activity, termList, isCanceledConfirm, listener);
    }

    public void showTermsDetail(Activity activity, int termsID) {
        // Opens the term page full screen by ID; the titled overload below uses the "/term/text/"
        // path and a title-bar dialog instead.
        String url = NXToyServerURL.getPageServerURL() + "/term/" + termsID;

        NPWebDialogFullScreen.newInstance(activity, url).showDialog(activity, "NPWebDialogFullScreen");
    }

    public void showTermsDetail(Activity activity, String title, int termsID) {
        String url = NXToyServerURL.getPageServerURL() + "/term/text/" + termsID;

        NPWebDialogTitleBar.newInstance(activity, title, url).showDialog(activity, "NPWebDialogTitleBar");
    }

    /**
     * Uses saved terms when an earlier pre-agreement succeeded, otherwise fetches from the server.
     */
    public void getTermsList(final List<NXToyTerm> termsListFromLoginResult, final NPListener listener) {
        NXToyCommonPreferenceController commonPrefCtl= NXToyCommonPreferenceController.getInstance();

        if (commonPrefCtl.getIsTermsOfAgree()) {
            final NXToyTermResult.ResultSet storedAgreementTermsRsult = NXJsonUtil.fromObject(commonPrefCtl.getSaveTerms(), NXToyTermResult.ResultSet.class);
            if (listener != null) {
                NXToyTermsListResult storedTermsListResult = new NXToyTermsListResult(0, "", "");
                storedTermsListResult.requestTag = NXToyRequestTag.GetTermsList.getValue();
                // The argument order differs from the server path below: here the saved terms are
                // the list that is returned, and the login list only supplies titles.
                storedTermsListResult.result.terms = compareCurrentTermsListToLoginTermsList(termsListFromLoginResult, storedAgreementTermsRsult.terms);

                listener.onResult(storedTermsListResult);
            }
        } else {
            getTermsList(new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    if (listener == null) {
                        NXLog.debug("NPListener is null");
                    } else {
                        // Failures are passed on unchanged; only a successful list is merged.
                        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            NXLog.debug("Get terms list errorCode : " + result.errorCode + " / errorText : " + result.errorText);
                            listener.onResult(result);
                        } else {
                            NXToyTermsListResult termsListResult = (NXToyTermsListResult) result;
                            // Here the login list is the returned list, with titles taken from the
                            // server list.
                            termsListResult.result.terms = compareCurrentTermsListToLoginTermsList(termsListResult.result.terms, termsListFromLoginResult);
                            listener.onResult(termsListResult);
                        }
                    }
                }
            });
        }
    }

    /**
     * 현재 서버로부터 받은 최신 약관과 저장된 약관 또는 로그인 약관의 정보를 비교해서 공통 정보를 키로 매핑 후 변경된 약관 타이틀을 동기화 시킨다.
     */
    private List<NXToyTerm> compareCurrentTermsListToLoginTermsList(List<NXToyTerm> termsList, List<NXToyTerm> loginTermsList) {
        // Null inputs become empty lists, so a null second argument yields a new empty list.
        // Titles are copied in place onto the second list's objects, and that same list is
        // returned. Example: first list [{3,"A2"}], second [{3,"A"},{5,"B"}] gives
        // [{3,"A2"},{5,"B"}].
        if (termsList == null) {
            termsList = new ArrayList<>();
        }

        if (loginTermsList == null) {
            loginTermsList = new ArrayList<>();
        }

        HashMap<Integer, NXToyTerm> termsMap = new HashMap<>();
        // If termIDs repeat, the last entry wins as the title source.
        for (NXToyTerm terms : termsList) {
            termsMap.put(terms.termID, terms);
        }

        for (NXToyTerm loginTerms : loginTermsList) {
            NXToyTerm terms = termsMap.get(loginTerms.termID);

            if (terms != null) {
                loginTerms.title = terms.title;
            }
        }

        return loginTermsList;
    }

    public void checkAdditionalTermsFromEnterToy(final Activity activity, final List<NXToyTerm> terms, final int isOptional,
                                                 final NPListener listener) {
        NXToyCommonPreferenceController nxToyCommonPreferenceController = NXToyCommonPreferenceController.getInstance();
        // Version 1 checks only the isAgree field for 0; other versions apply the
        // required/optional rules in didCheckAllTerms.
        if (nxToyCommonPreferenceController.getTermsApiVer() == 1) {
            final List<NXToyTerm> additionalTermsList = getAdditionalTermsList(terms);

            // Dialog is skipped only when nothing is unagreed and isOptional is non-zero. Example:
            // all isAgree 1 with isOptional 1 reports EnterToy at once; with isOptional 0 the
            // agreement screen is still shown, with an empty list.
            if (additionalTermsList.size() <= 0 && 0 != isOptional) {
                NXToyResult nxToyResult = new NXToyResult();
                nxToyResult.requestTag = NXToyRequestTag.EnterToy.getValue();
                listener.onResult(nxToyResult);
            } else {
                // The pending list is saved as JSON before the screen opens, so it is stored even
                // if the user cancels.
                nxToyCommonPreferenceController.setAdditionalTermsAgree(NXJsonUtil.toJsonString(additionalTermsList));
                goTermsAgree(activity, additionalTermsList, true, listener);
            }
        } else {
            if(didCheckAllTerms(terms)){
                NXToySessionManager sm = NXToySessionManager.getInstance();

                NXToySession session = sm.getSession();
                // The checked terms become the session's login terms and are saved before the
                // policy update starts.
                session.setLoginTermsList(terms);
                sm.saveSession();

                final NXToyResult nxToyResult = new NXToyResult();
                nxToyResult.requestTag = NXToyRequestTag.EnterToy.getValue();

                NXPPolicyManager.getInstance().setAllEnabledPolicy(activity, terms, new ArrayList<>(), new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        // The policy call's own result is ignored; the caller always receives the
                        // prebuilt EnterToy result.
                        listener.onResult(nxToyResult);
                    }
                });
            }
            else {
                // When any term still fails the check, the whole list is shown, not just the
                // failing entries.
                goTermsAgree(activity, terms, true, listener);
            }
        }
    }

    /**
     * {@link NXToyTerm}의 리스트 중 {@link NXToyTerm#isAgree}가 0인것만 리턴한다.
     */
    public List<NXToyTerm> getAdditionalTermsList(List<NXToyTerm> termsList) {
        List<NXToyTerm> addTermsList = new ArrayList<>();

        // A null or empty input returns a new empty list rather than null.
        if (termsList == null || termsList.size() == 0) {
            return addTermsList;
        }
        
        for (NXToyTerm terms : termsList) {
            if (terms.isAgree == 0) {
                addTermsList.add(terms);
            }
        }
        
        return addTermsList;
    }

    /**
     * 서버로부터 받아온 로그인 약관 리스트를 현재 로컬에서 들고있는 약관 리스트와 비교해서 추가약관인지 구분한다.
     *
     * @param loginTermsList    로그인 API 결과로 받은 약관 리스트
     * @param storedTermsList   현재 유저가 가지고 있는 약관 리스트
     */
    public List<NXToyTerm> getAdditionalTermsList(List<NXToyTerm> loginTermsList, List<NXToyTerm> storedTermsList) {
        List<NXToyTerm> newTermsList = new ArrayList<>();

        // A null or empty stored list gives an empty map, so then every login term counts as
        // additional.
        HashMap<Integer, NXToyTerm> storedTermsMap = termsListToTermsMap(storedTermsList);

        for (NXToyTerm loginTerms : loginTermsList) {
            boolean isAdditionalTerms = false;

            NXToyTerm storedTerms = storedTermsMap.get(loginTerms.termID);

            // Only terms unknown locally or stored as TERMS_DISAGREE (2) count; a stored isAgree
            // of 0 or 1 does not. Example: login IDs 1,2,3 with stored {1:1, 2:2} returns terms 2
            // and 3.
            if (storedTerms == null || storedTerms.isAgree == TERMS_DISAGREE) {
                isAdditionalTerms = true;
            }

            if (isAdditionalTerms) {
                newTermsList.add(loginTerms);
            }
        }

        return newTermsList;
    }

    public List<NXToyTerm> getLoginTermsList() {
        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        NXToySession session = sessionManager.getSession();

        // Without a session a fresh empty list is returned; with one, the session's own list is
        // handed back.
        if (session != null) {
            return session.getLoginTermsList();
        } else {
            return new ArrayList<>();
        }
    }

    public void showTermsAgreementFromPolicyDialog(final Activity activity, final List<NXToyTerm> policyTermsList, final List<NXToyTerm> agreeTermsList, final NPListener listener) {
        // Dialog work is posted to the UI thread so callers can invoke this from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPAdInformationConsignmentDialog adInformationConsignmentDialog = NXPAdInformationConsignmentDialog.newInstance(activity);
                // The dialog takes the agreed list first and the policy list second, the reverse
                // of this method's parameter order.
                adInformationConsignmentDialog.setTermsList(agreeTermsList, policyTermsList);
                adInformationConsignmentDialog.setResultListener(listener);
                adInformationConsignmentDialog.showDialog(activity, "NXPAdInformationConsignmentDialog");
            }
        });
    }

    public void showPersonalInformationConsignment(final Activity activity, final String titleString, final int personalInfoConsignmentId, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                View innerView = activity.getLayoutInflater().inflate(R.layout.nxp_personal_info_consignment_alert_view, null);
                final TextView title = (TextView) innerView.findViewById(R.id.personal_info_consignment_title);
                Button agreeButton = (Button) innerView.findViewById(R.id.personal_info_consignment_agree);
                Button disagreeButton = (Button) innerView.findViewById(R.id.personal_info_consignment_disagree);
                final TextView showTermsContents = (TextView) innerView.findViewById(R.id.personal_info_consignment_contents);

                title.setText(titleString);

                SpannableString termsViewTitle = new SpannableString(activity.getResources().getString(R.string.npres_privacy_information_consigment_contents_view_btn));
                // The underline covers the whole label so that it reads as a tappable link to the
                // full terms.
                termsViewTitle.setSpan(new UnderlineSpan(), 0, termsViewTitle.length(), 0);

                showTermsContents.setText(termsViewTitle);

                // The dialog is not cancelable, so it can only be closed with the agree or
                // disagree button.
                builder.setView(innerView).setCancelable(false).create();

                final AlertDialog alertDialog = builder.show();

                agreeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is notified before the dialog is dismissed; agree reports
                        // SUCCESS and disagree reports USER_CANCEL.
                        listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "agree", ""));
                        alertDialog.dismiss();
                    }
                });

                disagreeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onResult(new NXToyResult(NXToyErrorCode.USER_CANCEL.getCode(), "disagree", ""));
                        alertDialog.dismiss();
                    }
                });

                showTermsContents.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the full-screen detail on top of this dialog without closing it or
                        // notifying the listener.
                        NXPTermsManager.getInstance().showTermsDetail(activity, personalInfoConsignmentId);
                    }
                });
            }
        });
    }

    /**
     * @return : true : 이미 정책 동의가 완료 됨 false : 정책 동의가 되어있지 않음
     */
    public boolean didCheckAllTerms(List<NXToyTerm> termsList){
        // Null or empty counts as already complete, so callers skip the agreement screen.
        if(termsList == null || termsList.isEmpty()){
            return true;
        }

        for(NXToyTerm terms : termsList){
            // Required terms (optional 0) must be exactly 1; optional terms (1) fail only while
            // unanswered (0), so a disagreement (2) passes. Other optional values never fail.
            // Example: [{0,1},{1,2}] returns true, while [{1,0}] returns false.
            if(( terms.optional == 0 && terms.isAgree != 1)
                    || (terms.optional == 1 && terms.isAgree == 0)){
                return false;
            }
        }

        return true;
    }

    /**
     * 기존 원본 약관 리스트 설정 및 기본 설정 값을 멀티가입 리스트와 병합하여 변경된 리스트를 리턴함
     * @param originalTermsList : 원본 약관 리스트
     * @param policyTermsList : 멀티가입 약관 리스트
     * @return : 변경된 동의 상태의 약관
     */
    public List<NXToyTerm> changeTermsAgreementStatus(List<NXToyTerm> originalTermsList, List<NXToyTerm> policyTermsList){
        HashMap<Integer,NXToyTerm> policyTermsMap = termsListToTermsMap(policyTermsList);

        // Only sets isAgree to 1, in place; terms missing from the policy list keep their current
        // state, never reset to 0.
        for(NXToyTerm originalTerms : originalTermsList){
            if(policyTermsMap.containsKey(originalTerms.termID)){
                originalTerms.isAgree = 1;
            }
        }

        return originalTermsList;
    }

    public HashMap<Integer, NXToyTerm> termsListToTermsMap(List<NXToyTerm> termsList){
        HashMap<Integer, NXToyTerm> termsMap =new HashMap<>();
        if(termsList == null || termsList.isEmpty()){
            return termsMap;
        }

        for(NXToyTerm terms : termsList){
            // A repeated termID keeps the last entry in list order.
            termsMap.put(terms.termID, terms);
        }

        return termsMap;
    }

    /**
     * 약관 리스트 내 필수 항목이 동의 됐는지 체크함
     * @param agreeTermsList : 약관 리스트
     * @return : true -> 모두 동의. false -> 필수 약관 미동의 항목 존재
     */
    public boolean isAgreeAllRequiredTerms(List<NXToyTerm> agreeTermsList){
        boolean result = true;
        if (agreeTermsList == null || agreeTermsList.isEmpty()) {
            return result;
        }

        for (NXToyTerm terms : agreeTermsList) {
            // Optional terms are skipped entirely, unlike didCheckAllTerms. The loop stops at the
            // first required term whose isAgree is not 1.
            if (terms.optional == 0) {
                if (terms.isAgree == 1) {
                    continue;
                }
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * 야간푸시, 광고성 정보 토스트 메세지 출력함
     */
    public void showToastWithTerms(Activity activity, List<NXToyTerm> agreeTermsList){
        if (agreeTermsList == null || agreeTermsList.isEmpty()) {
            return;
        }

        // Each message is loaded at most once, from the first agreed term whose type list holds
        // the matching tag.
        String adToastMessage = null;
        String nightToastMessage = null;
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);
        for (NXToyTerm terms : agreeTermsList) {
            if (terms.type == null || terms.type.isEmpty()) {
                continue;
            }

            for (String type : terms.type) {
                if (type.equals("adToast")) {
                    if (adToastMessage == null && terms.isAgree == 1) {
                        adToastMessage = localeManager.getStringEx(R.string.npres_ad_information_toast_on, "");
                    }
                } else if (type.equals("nightToast")) {
                    if (nightToastMessage == null && terms.isAgree == 1) {
                        nightToastMessage = localeManager.getStringEx(R.string.npres_night_push_receive_on, "");
                    }
                }
            }

            // Once both messages are found, the remaining terms need not be scanned.
            if (adToastMessage != null && nightToastMessage != null) {
                break;
            }
        }

        // The {%DATE} placeholder in each message is replaced with today's date as yyyy-MM-dd; the
        // ad toast is shown before the night-push toast.
        String currentDate = NXDateUtil.getCurrentTimeFormat("yyyy-MM-dd");
        if (NXStringUtil.isNotNull(adToastMessage)) {
            adToastMessage = adToastMessage.replace("{%DATE}", currentDate);
            Toast.makeText(activity, adToastMessage, Toast.LENGTH_SHORT).show();
        }

        if (NXStringUtil.isNotNull(nightToastMessage)) {
            nightToastMessage = nightToastMessage.replace("{%DATE}", currentDate);
            Toast.makeText(activity, nightToastMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
