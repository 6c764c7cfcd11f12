/*
 * Login result: the nested ResultSet carries npSN, umKey, an int isNewUser flag, npToken and the
 * list of terms-agreement entries.
 */
package kr.co.callalin.toy.api.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.session.model.NXToyTerm;

public class NXToyLoginResult extends NXToyResult
{
    public class ResultSet extends NXClassInfo {
        /**
         * Long, so 0 when never set.
         */
        public long npSN;
        public String umKey;
        public int isNewUser;
        public String npToken;
        /**
         * Null until assigned, not an empty list.
         */
        public List<NXToyTerm> termsAgree;
    }

    public ResultSet result = new ResultSet();
    public NXToyLoginResult(){}

    public NXToyLoginResult(int status, String message) {
        super(status, message);
    }

    public NXToyLoginResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }

}
