package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.session.model.NXToyTerm;

import java.util.ArrayList;
import java.util.List;

/**
 * One policy of the policy API version 2: its type (1 phone number, 2 e-mail, 3 funds settlement,
 * then ad and night push), the user's status (0 none, 1 agree, 2 disagree), the terms linked to it,
 * and whether agreeing or disagreeing shows a toast.
 */
public class NXPPolicy extends NXClassInfo {
    private int type;
    private int status;
    /**
     * Starts as an empty list, but setTermsList can set it to null, so a reader cannot assume it
     * is non-null.
     */
    private List<NXToyTerm> termsList = new ArrayList<>();
    private boolean isAgreeToast;
    private boolean isDisagreeToast;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<NXToyTerm> getTermsList() {
        return termsList;
    }

    public void setTermsList(List<NXToyTerm> termsList) {
        this.termsList = termsList;
    }

    /**
     * The two toast flags have getters but no setters, and they read false unless filled some
     * other way.
     */
    public boolean getIsAgreeToast() {
        return isAgreeToast;
    }

    public boolean getIsDisagreeToast() {
        return isDisagreeToast;
    }
}
