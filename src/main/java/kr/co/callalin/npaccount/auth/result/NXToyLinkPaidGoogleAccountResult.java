package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Reply of /sdk/linkPaidGoogleAccount.nx, tagged LinkPaidGoogleAccount: only the error fields are
 * read.
 */
public class NXToyLinkPaidGoogleAccountResult extends NXToyResult {
    public NXToyLinkPaidGoogleAccountResult() {
        // The tag is fixed at construction, so every instance carries the LinkPaidGoogleAccount
        // value.
        super(0, "", "", NXToyRequestTag.LinkPaidGoogleAccount.getValue());
    }
}
