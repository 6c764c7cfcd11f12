/*
 * Validates an email and a nickname before requesting encrypted data, whose reply is parsed as
 * NXToyNXKEncryptResult. set stores both values, and onPreExec checks them in order, reporting the
 * first missing one to listener with error code 10005.
 */
package kr.co.callalin.toy.api.request;

import com.callalin.core.util.NXStringUtil;
import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyNXKEncryptResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyEncryptForJoinNXKWithGPlus extends NXToyRequest {
    private static final String kEmail = "email";
    private static final String kNexonName = "nexonName";

    private String email;
    private String nexonName;
    private String birthDay;

    public NXToyEncryptForJoinNXKWithGPlus(NXToySession session, NXToyRequestType type, NXToyRequestTools tools) {
        super(session, type, tools);
    }

    public void set(String email, String nexonName) {
        this.email = email;
        this.nexonName = nexonName;
    }

    @Override
    protected Class getResultClass() {
        return NXToyNXKEncryptResult.class;
    }

    @Override
    public boolean onPreExec() {
        boolean ret = false;

        // The email is checked first. When it is missing, the nickname is not examined and no
        // parameters are added.
        if(NXStringUtil.isNull(this.email)) {
            if (listener != null) {
                NXToyResult callbackResult = tools.getResultMaker().makeBaseResult(getResultClass());
                callbackResult.errorCode = 10005;
                callbackResult.errorDetail = "Need email information";

                this.listener.onComplete(callbackResult);
            }
        } else {
            // The email parameter is added before the nickname check. A missing nickname therefore
            // returns false with the email parameter already in place.
            this.addParam(kEmail, this.email);

            // Both null and "" count as missing for the nickname. The email check relies on
            // NXStringUtil.isNull instead.
            if(this.nexonName == null || this.nexonName.equals("")) {
                if (listener != null) {
                    NXToyResult callbackResult = tools.getResultMaker().makeBaseResult(getResultClass());
                    callbackResult.errorCode = 10005;
                    callbackResult.errorDetail = "Need nickname information";

                    this.listener.onComplete(callbackResult);
                }
            } else {
                this.addParam(kNexonName, this.nexonName);

                ret = true;
            }
        }

        return ret;
    }
}
