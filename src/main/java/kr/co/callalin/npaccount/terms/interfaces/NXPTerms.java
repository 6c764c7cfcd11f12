/*
 * Declares the operations a terms implementation offers, and every one of them reports its outcome
 * through the NPListener it is given instead of a return value.
 */
package kr.co.callalin.npaccount.terms.interfaces;

import android.app.Activity;

import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

import kr.co.callalin.toy.listener.NPListener;

/**
 * Listing, showing and agreeing to the terms for one terms API version.
 */
public interface NXPTerms {
    void getTermsList(NPListener listener);

    void showPreAgreement(Activity activity, NPListener listener);

    void show(Activity activity, List<NXToyTerm> termsList, boolean isCanceledConfirm, NPListener listener);

    void agree(Activity activity, List<NXToyTerm> termsList, NPListener listener);

    /**
     * Unlike show and agree, this takes no Activity, so it needs no screen to run from.
     */
    void agreeTermsWithoutUpdateToyToken(List<NXToyTerm> termsList, NPListener listener);
}
