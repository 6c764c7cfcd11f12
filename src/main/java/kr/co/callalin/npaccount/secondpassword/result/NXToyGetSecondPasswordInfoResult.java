package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Reply of /sdk/get2ndPasswordInfo.nx: the state, the flags (1 = true) and the registered email and terms.
 */
public class NXToyGetSecondPasswordInfoResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        /**
         * A NXPSecondPasswordState code; map it with getStateByCode.
         */
        public int authStatus;
        public int isRequired;
        public int isReleased;
        public String email;
        public NXToyTerm terms;

        ResultSet() {}
    }

    /**
     * Unlike NXToySecondPasswordResult, result starts null; check it before reading.
     */
    public ResultSet result;

    public NXToyGetSecondPasswordInfoResult() {}
}
