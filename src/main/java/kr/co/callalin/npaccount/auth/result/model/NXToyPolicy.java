package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.session.model.NXToyTerm;
import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * terms may be null when the response omits it.
 */
public class NXToyPolicy extends NXClassInfo {
    public int code;
    public List<NXToyTerm> terms;
    /**
     * 1 when the user already agreed to the policy's terms.
     */
    public int isTermsAgree;
}
