/*
 * Result of a GCID login: the nested ResultSet carries npSN, memType, the terms-agreement list,
 * npToken, umKey, isNewUser and npaCode.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.session.model.NXToyTerm;

public class NXToyLoginWithGCIDResult  extends NXToyResult
{
    public class ResultSet extends NXClassInfo {
        public long npSN;
        /**
         * Starts at -1 rather than Java's default 0, so a memType that is never filled in stays -1
         * and can be told apart from 0.
         */
        public int memType = -1;
        public List<NXToyTerm> termsAgree;
        public String npToken;
        public String umKey;
        /**
         * Int flag, 0 unless set.
         */
        public int isNewUser;
        public String npaCode;
    }

    public ResultSet result = new ResultSet();

    public NXToyLoginWithGCIDResult(){}

    public NXToyLoginWithGCIDResult(int status, String message) {
        super(status, message);
    }

    public NXToyLoginWithGCIDResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }

}
