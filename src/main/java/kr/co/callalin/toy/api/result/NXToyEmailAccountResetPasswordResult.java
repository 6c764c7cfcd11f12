/*
 * Result type with no payload of its own: it adds no fields, so callers read only what NXToyResult
 * holds, set through the forwarded constructors.
 */
package kr.co.callalin.toy.api.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyEmailAccountResetPasswordResult  extends NXToyResult
{

    public NXToyEmailAccountResetPasswordResult(){}

    public NXToyEmailAccountResetPasswordResult(int status, String message) {
        super(status, message);
    }

    public NXToyEmailAccountResetPasswordResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
