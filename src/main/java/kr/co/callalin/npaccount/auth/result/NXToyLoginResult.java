/*
 * Result type for Login requests, with named constants for the login result type and an inner
 * ResultSet that holds the account number, token, key, terms, result type, withdrawal expiry and
 * new-user flag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

public class NXToyLoginResult extends NXToyResult {
    /**
     * The values 0, 1 and 2 are named for loginResultType below, but nothing in this class checks
     * that the field holds one of them.
     */
    public static final int LOGIN_RESULT_TYPE_LOGIN = 0x00;
    public static final int LOGIN_RESULT_TYPE_LINK = 0x01;
    public static final int LOGIN_RESULT_TYPE_CHANGE = 0x02;

    public NXToyLoginResult() {
        this(0, "", "");
    }

    public NXToyLoginResult(int resultCode, String resultMessage) {
        this(resultCode, resultMessage, "");
    }

    public NXToyLoginResult(int resultCode, String resultMessage, String data) {
        super(resultCode, resultMessage, data, NXToyRequestTag.Login.getValue());
    }

    /**
     * Lets a caller reuse this result shape under a request tag other than Login.
     */
    public NXToyLoginResult(int resultCode, String resultMessage, String data, int requestTag) {
        super(resultCode, resultMessage, data, requestTag);
    }

    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public long npSN;
        public String npToken;
        public String umKey;
        public List<NXToyTerm> termsAgree;
        public int loginResultType;
        public int withdrawExpiresIn;
        /**
         * An int flag, 0 by default when the reply leaves it out.
         */
        public int isNewUser;
    }
}
