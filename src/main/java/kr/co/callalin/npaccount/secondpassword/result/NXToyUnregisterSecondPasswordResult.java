/*
 * Holds the unregistration reply: the inherited error fields plus a ResultSet whose authStatus
 * code maps to an NXPSecondPasswordState.
 */
package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Reply of /sdk/unregister2ndPassword.nx.
 */
public class NXToyUnregisterSecondPasswordResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        public int authStatus;

        ResultSet() {}
    }

    /**
     * This field is not initialised, so it stays null until it is filled.
     */
    public ResultSet result;

    public NXToyUnregisterSecondPasswordResult() {}
}
