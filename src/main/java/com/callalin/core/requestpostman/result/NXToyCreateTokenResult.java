/*
 * Result type for a token-creation call: status and message go to NXToyResult, and the returned
 * npToken sits in the nested result object.
 */
package com.callalin.core.requestpostman.result;


public class NXToyCreateTokenResult extends NXToyResult
{
    public class ResultSet extends NXClassInfo
    {
        public String npToken;
    }

    /**
     * Set at construction, so result is never null unless something reassigns it.
     */
    public ResultSet result = new ResultSet();


    public NXToyCreateTokenResult(){}

    public NXToyCreateTokenResult(int status, String message) {
        super(status, message);
    }

    public NXToyCreateTokenResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
