/*
 * Result type for auth calls that return tokens as a list of NXAuthToken. Every constructor
 * creates result up front, so only result.list may be null.
 */
package kr.co.callalin.npaccount.auth.result;

import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import kr.co.callalin.npaccount.auth.result.model.NXAuthToken;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXAuthTokenResult extends NXToyResult {
    public ResultSet result;

    public NXAuthTokenResult() {
        this.result = new ResultSet();
    }

    public NXAuthTokenResult(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
        this.result = new ResultSet();
    }

    public NXAuthTokenResult(int errorCode, String errorMessage, String detailErrorMessage) {
        super(errorCode, errorMessage, detailErrorMessage);
        this.result = new ResultSet();
    }

    public class ResultSet extends NXClassInfo {
        /**
         * Stays null until filled. An empty response and an unfilled result both show up as null
         * here.
         */
        public List<NXAuthToken> list;
    }
}
