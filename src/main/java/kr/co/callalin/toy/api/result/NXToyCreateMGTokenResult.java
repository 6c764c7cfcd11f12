package kr.co.callalin.toy.api.result;

import kr.co.callalin.mdev.reflect.NXClassInfo;

/**
 * Same shape as the Gcid variant: one mgToken, with the ResultSet constructor package-private.
 */
public class NXToyCreateMGTokenResult  extends NXToyResult
{
    public class ResultSet extends NXClassInfo {
        public String mgToken;

        ResultSet(){}
    }

    public ResultSet result = new ResultSet();


    public NXToyCreateMGTokenResult(){}

    public NXToyCreateMGTokenResult(int status, String message) {
        super(status, message);
    }

    public NXToyCreateMGTokenResult(int status, String message, String responseString) {
        super(status, message, responseString);
    }
}
