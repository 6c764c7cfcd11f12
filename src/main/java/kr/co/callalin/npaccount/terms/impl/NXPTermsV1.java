/*
 * Implements the terms interface by posting requests through the request postman and by opening a
 * consent dialog. getTermsList fetches the list for "app" and hands back whatever result arrives.
 * showPreAgreement and show open the same dialog. agree first strips out any term whose isOptional
 * is set, posts the remaining terms and, on success, puts the returned npToken into the session.
 * If an optional term was seen, agree hands its value to the policy manager before answering the
 * caller. agreeTermsWithoutUpdateToyToken only logs.
 */
package kr.co.callalin.npaccount.terms.impl;

import android.app.Activity;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.request.NXToyAgreeTermsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.terms.interfaces.NXPTerms;
import kr.co.callalin.toy.android.ui.auth.NXPAgreeTermsDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPTermsV1 implements NXPTerms {

    @Override
    public void getTermsList(final NPListener listener) {
        NXToyGetTermsListRequest getTermsListRequest = new NXToyGetTermsListRequest("app");
        NXToyRequestPostman.getInstance().postRequest(getTermsListRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The listener may be null here, and any result, success or failure, is passed
                // through unchanged.
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    @Override
    public void showPreAgreement(final Activity activity, final NPListener listener) {
        // The dialog gets a null ID list and the save-terms-list flag, whereas show passes term
        // IDs and the cancel-confirm flag.
        final NXPAgreeTermsDialog agreeTermsDialog = NXPAgreeTermsDialog.newInstance(activity, null);
        agreeTermsDialog.setResultListener(listener);
        agreeTermsDialog.setSaveTermsListFlag(true);
        agreeTermsDialog.showDialog(activity, "NXPAgreeTermsDialog");
    }

    @Override
    public void show(final Activity activity, List<NXToyTerm> termsList, boolean isCanceledConfirm, final NPListener listener) {
        // Only the termID of each term reaches the dialog, in list order.
        ArrayList<Integer> newTermsList = new ArrayList<>();
        for (NXToyTerm terms : termsList) {
            newTermsList.add(terms.termID);
        }
        final NXPAgreeTermsDialog agreeTermsDialog = NXPAgreeTermsDialog.newInstance(activity, newTermsList);
        agreeTermsDialog.setResultListener(listener);
        agreeTermsDialog.setIsCancelConfirmFlag(isCanceledConfirm);
        agreeTermsDialog.showDialog(activity, "NXPAgreeTermsDialog");
    }

    @Override
    public void agree(final Activity activity, final List<NXToyTerm> termsList, final NPListener listener) {
        List<NXToyTerm> termsListForRemove = new ArrayList<>();
        int isOptional = -1; // remember the isOptional value when optional terms exist in the list
        // A term counts as optional when isOptional is anything but -1. If several are, the last
        // one's value wins: values 1 then 0 leave isOptional at 0.
        for (NXToyTerm terms : termsList) {
            if (terms.isOptional != -1) {
                NXLog.debug("optional terms:" + terms);
                termsListForRemove.add(terms);
                isOptional = terms.isOptional;
            }
        }
        if (termsListForRemove.size() > 0) {
            NXLog.debug("before remove : " + termsList);
            // removeAll changes the caller's own list, matching by equals, so after agree the
            // caller's termsList holds only the non-optional terms; an unmodifiable list would
            // throw here.
            termsList.removeAll(termsListForRemove);
            NXLog.debug("after remove : " + termsList);
        }
        // The value is copied into a final local so the anonymous listener can capture it.
        final int isOptionalTerms = isOptional;
        NXToyAgreeTermsRequest agreeTermsRequest = new NXToyAgreeTermsRequest(termsList);
        NXToyRequestPostman.getInstance().postRequest(agreeTermsRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(final NXToyResult agreeTermsResult) {
                // The listener is called without a null check on every path below, so callers must
                // pass one.
                if (agreeTermsResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(agreeTermsResult);
                } else {
                    // On success the result is cast to the agree-terms type and its npToken
                    // replaces the session token; the session is not saved in this method.
                    NXToyAgreeTermResult agreeTermResult = (NXToyAgreeTermResult) agreeTermsResult;
                    NXToySessionManager.getInstance().getSession().setNPToken(agreeTermResult.result.npToken);

                    NXPPolicyManager policyManager = NXPPolicyManager.getInstance();
                    // The caller receives the agree result, not the policy call's result, and only
                    // once the policy listener has answered.
                    if (isOptionalTerms != -1) {
                        policyManager.setPersonalInformationConsingenmentState(activity, isOptionalTerms, new NPListener() {
                            @Override
                            public void onResult(NXToyResult validateResult) {
                                listener.onResult(agreeTermsResult);
                            }
                        });
                    } else {
                        listener.onResult(agreeTermsResult);
                    }
                }
            }
        });
    }

    @Override
    public void agreeTermsWithoutUpdateToyToken(List<NXToyTerm> termsList, NPListener listener) {
        // No request is made and the listener is never called.
        NXLog.debug("Not using this API. AgreeTermsWithoutUpdateToyToken API is only used terms version 2");
    }

}
