package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Reply of /sdk/checkPaidGoogleAccount.nx, tagged CheckPaidGoogleAccount: only the error fields
 * are read.
 */
public class NXToyCheckPaidGoogleAccountResult extends NXToyResult {
    public NXToyCheckPaidGoogleAccountResult() {
        // Starts at code 0 with empty messages and this request's tag until a reply fills it.
        super(0, "", "", NXToyRequestTag.CheckPaidGoogleAccount.getValue());
    }
}
