/*
 * Holds one server request: method, full URL, body bytes, headers and the result class a response
 * should map to. It starts as GET with an empty header map. Subclasses set the base URL, callers
 * then append a path, and header maps are merged in rather than replaced.
 */
package com.callalin.core.requestpostman.request;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 서버에 요청할 정보를 담는 클래스
 */
public class NXToyRequest {
    private NXToyRequestMethod method;
    private String httpURL;
    private byte[] messageBody;
    private Map<String, String> messageHeader;
    private Class<? extends NXToyResult> resultClass;

    public NXToyRequest() {
        messageHeader = new HashMap<>();
        method = NXToyRequestMethod.GET;
    }

    public NXToyRequestMethod getMethod() {
        return method;
    }

    public void setMethod(NXToyRequestMethod method) {
        NXLog.debug("Set Request Method : " + method);
        this.method = method;
    }

    public String getHttpURL() {
        return httpURL;
    }

    public void setHttpURLWithoutPath(String uri) {
        httpURL = uri;
    }

    public void addPathToHttpURL(String path) {
        httpURL += path;
        NXLog.debug("Request Http URL : " + httpURL);
    }

    public byte[] getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(byte[] bodyParameters) {
        // The array reference is stored as given, with no copy.
        this.messageBody = bodyParameters;
    }

    public Map<String, String> getMessageHeader() {
        return messageHeader;
    }

    public void putMessageHeader(Map<String, String> messageHeader) {
        // A null or empty map is ignored; otherwise each entry is copied in, overwriting any
        // header with the same key.
        if (messageHeader == null || messageHeader.size() == 0) {
            return;
        }
        NXLog.debug("Message Header : " + '\n' + messageHeader.toString());
        for (String key : messageHeader.keySet()) {
            this.messageHeader.put(key, messageHeader.get(key));
        }
    }

    public Class<? extends NXToyResult> getResultClass() {
        return resultClass;
    }

    public void setResultClass(Class<? extends NXToyResult> resultClass) {
        NXLog.debug("Target result class : " + '\n' + resultClass);
        this.resultClass = resultClass;
    }
}
