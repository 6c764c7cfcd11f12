/*
 * Holds the registration reply: the inherited error fields plus a ResultSet whose authStatus code
 * NXPSecondPasswordState.getStateByCode can turn into a state.
 */
package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Reply of /sdk/register2ndPassword.nx.
 */
public class NXToyRegisterSecondPasswordResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        public int authStatus;

        ResultSet() {}
    }

    /**
     * This field is not initialised, so it stays null until it is filled.
     */
    public ResultSet result;

    public NXToyRegisterSecondPasswordResult() {}
}
