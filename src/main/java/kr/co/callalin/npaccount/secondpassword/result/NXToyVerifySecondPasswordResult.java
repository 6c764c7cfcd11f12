package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Reply of /sdk/verify2ndPassword.nx: the state and the tries left before the lock.
 */
public class NXToyVerifySecondPasswordResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        public int authStatus;
        /**
         * The number of tries left; read it only after checking that result is non-null.
         */
        public int remainedCount;

        ResultSet() {}
    }

    public ResultSet result;

    public NXToyVerifySecondPasswordResult() {}
}
