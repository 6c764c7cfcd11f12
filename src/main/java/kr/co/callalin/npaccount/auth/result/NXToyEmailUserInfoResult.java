/*
 * Email user details are kept as flat public fields on the result itself rather than in a nested
 * ResultSet, with extra data in the NXToyEmailUserInfo model.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.toy.api.result.model.NXToyEmailUserInfo;

public class NXToyEmailUserInfoResult extends NXToyResult
{
    public String npsn;
    public String email;
    /**
     * Int flag that stays 0 unless set.
     */
    public int verified;
    public String auth_type;
    public NXToyEmailUserInfo extend;

    public NXToyEmailUserInfoResult(){}

    public NXToyEmailUserInfoResult(int status, String message) {
        super(status, message);
    }

    public NXToyEmailUserInfoResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
