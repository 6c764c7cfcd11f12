/*
 * Implements the terms interface by fetching the terms list, showing a terms dialog and posting
 * agreements. showPreAgreement builds on getTermsList: it opens the dialog on the UI thread when
 * terms come back, and answers with an empty term result when none do. show displays a
 * caller-supplied list without fetching. agree and agreeTermsWithoutUpdateToyToken post the terms
 * and, on success, store the agreed list and the new npToken in the session and save it. agree
 * alone also sets a phone-number flag keyed by npsn. Both report every result to a listener that
 * may be null.
 */
package kr.co.callalin.npaccount.terms.impl;

import android.app.Activity;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.request.NXPAgreeTermsWithoutUpdateToyTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXToyAgreeTermsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest;
import kr.co.callalin.npaccount.auth.result.NXPAgreeTermsWithoutUpdateToyTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import kr.co.callalin.npaccount.terms.interfaces.NXPTerms;
import kr.co.callalin.toy.android.ui.auth.NXPTermsDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPTermsV2 implements NXPTerms {

    @Override
    public void getTermsList(final NPListener listener) {
        NXToyGetTermsListRequest getTermsListRequest = new NXToyGetTermsListRequest("app");
        NXToyRequestPostman.getInstance().postRequest(getTermsListRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    @Override
    public void showPreAgreement(final Activity activity, final NPListener listener) {
        // The fetch result drives the choice below: error, non-empty list or empty list.
        getTermsList(new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // A failed result goes to the listener, if there is one, and never reaches the
                // cast below.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                } else {
                    final NXToyTermsListResult termsListResult = (NXToyTermsListResult) result;
                    if (termsListResult.result.terms != null && !termsListResult.result.terms.isEmpty()) {
                        // Dialog creation is moved onto the main thread, whatever thread delivered
                        // this callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The flags here are true and false, while show passes false and
                                // isCanceledConfirm in the same positions.
                                NXPTermsDialog termsDialog = NXPTermsDialog.newInstance(activity, true, false);
                                termsDialog.setAgreeTermsList(termsListResult.result.terms);
                                termsDialog.setResultListener(listener);
                                termsDialog.showDialog(activity, "NXPTermsDialog");
                            }
                        });
                    } else {
                        if (listener != null) {
                            // When the list is null or empty, the listener still gets an answer: a
                            // fresh term result with an empty list. It carries the fetch's
                            // requestTag, so the caller can match it to its request.
                            NXToyTermResult termsResult = new NXToyTermResult();
                            List<NXToyTerm> termsList = new ArrayList<>();
                            termsResult.result.terms = termsList;
                            termsResult.requestTag = result.requestTag;
                            listener.onResult(termsResult);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void show(Activity activity, final List<NXToyTerm> termsList, boolean isCanceledConfirm, final NPListener listener) {
        // Nothing is fetched: the given list is shown as it is.
        NXPTermsDialog termsDialog = NXPTermsDialog.newInstance(activity, false, isCanceledConfirm);
        termsDialog.setAgreeTermsList(termsList);
        termsDialog.setResultListener(listener);
        termsDialog.showDialog(activity, "NXPTermsDialog");
    }

    @Override
    public void agree(Activity activity, final List<NXToyTerm> termsList, final NPListener listener) {
        NXToyAgreeTermsRequest agreeTermsRequest = new NXToyAgreeTermsRequest(termsList);
        NXToyRequestPostman.getInstance().postRequest(agreeTermsRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyAgreeTermResult agreeTermResult = (NXToyAgreeTermResult) result;
                    NXToySessionManager sessionManager = NXToySessionManager.getInstance();
                    // The list and the token are set first, then saveSession stores both together.
                    sessionManager.getSession().setLoginTermsList(termsList);
                    sessionManager.getSession().setNPToken(agreeTermResult.result.npToken);
                    sessionManager.saveSession();

                    // The npsn is read from the session only after it has been saved with the new
                    // token.
                    NXToyCommonPreferenceController.getInstance().setHasPhoneNumberFlag(NXToySessionManager.getInstance().getSession().getNpsn(), true);
                }

                // The listener is told on success and on failure alike.
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    @Override
    public void agreeTermsWithoutUpdateToyToken(final List<NXToyTerm> termsList, final NPListener listener) {
        // This mirrors agree but uses a different request and result type, and it does not set the
        // phone-number flag.
        NXPAgreeTermsWithoutUpdateToyTokenRequest agreeTermsWithoutUpdateToyTokenRequest = new NXPAgreeTermsWithoutUpdateToyTokenRequest(termsList);
        NXToyRequestPostman.getInstance().postRequest(agreeTermsWithoutUpdateToyTokenRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXPAgreeTermsWithoutUpdateToyTokenResult agreeTermResult = (NXPAgreeTermsWithoutUpdateToyTokenResult) result;
                    NXToySessionManager sessionManager = NXToySessionManager.getInstance();
                    sessionManager.getSession().setLoginTermsList(termsList);
                    sessionManager.getSession().setNPToken(agreeTermResult.result.npToken);
                    sessionManager.saveSession();
                }

                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

}
