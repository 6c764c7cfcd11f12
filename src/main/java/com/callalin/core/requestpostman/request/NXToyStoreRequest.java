/*
 * Builds form-encoded requests for the store server. The constructor picks a base URL by
 * environment and sets the form content type and time zone headers, and setMessageBody turns the
 * argument map into a URL-encoded form body. A GET request gets no body, so setMethod must run
 * before setMessageBody for a POST body to be written.
 */
package com.callalin.core.requestpostman.request;

import android.support.v4.util.ArrayMap;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.constants.NXToyServerURL;
import com.callalin.core.util.NXDateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class NXToyStoreRequest extends NXToyRequest {
    // Domain Information
    public static final String LIVE_URL_WITHOUT_PATH = "https://stamp.example";
    public static final String STAGE_URL_WITHOUT_PATH = "http://pre-stamp.example";
    public static final String DEVELOPMENT_URL_WITHOUT_PATH = "http://alpha-stamp.example";
    public static String LOCAL_URL_WITHOUT_PATH = "http://alpha-stamp.example" ;

    private static final String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
    private static final String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/x-www-form-urlencoded";
    private static final String TIME_ZONE_UTC_HEADER_FIELD_NAME = "timeZone";
    private static final String CHARSET_HEADER_FIELD_VALUE = "UTF-8";

    /**
     * Public name only; this class never sets this header itself.
     */
    public static final String X_TOY_TICKET_HEADER_FIELD_NAME = "X-Toy-Ticket";

    public NXToyStoreRequest() {
        // Only Live, Stage, Development and Local set a base URL; any other environment leaves it
        // null.
        switch (NXToyServerURL.getServerEnvironments()) {
            case Live:
                super.setHttpURLWithoutPath(LIVE_URL_WITHOUT_PATH);
                break;
            case Stage:
                super.setHttpURLWithoutPath(STAGE_URL_WITHOUT_PATH);
                break;
            case Development:
                super.setHttpURLWithoutPath(DEVELOPMENT_URL_WITHOUT_PATH);
                break;
            case Local:
                super.setHttpURLWithoutPath(LOCAL_URL_WITHOUT_PATH);
                break;
        }

        Map<String, String> msgHeader = new ArrayMap<>();
        msgHeader.put(CONTENT_TYPE_HEADER_FIELD_NAME, CONTENT_TYPE_HEADER_FIELD_VALUE);
        msgHeader.put(TIME_ZONE_UTC_HEADER_FIELD_NAME, NXDateUtil.getCurrentTimeZoneOffset());
        NXLog.debug("Set message header : " + msgHeader.toString());
        super.putMessageHeader(msgHeader);
    }

    /**
     * body 를 설정한다.
     * 전달된 인수를 URL 인코딩된 폼 형식으로 body 에 넣는다.
     */
    protected void setMessageBody(Map<String, Object> bodyArguments) {
        // GET method 때는 body 를 추가하면 안된다.
        if (getMethod() == NXToyRequestMethod.GET || bodyArguments == null)
            return;

        NXLog.debug("BodyArguments : " + bodyArguments.toString());
        StringBuilder sb = new StringBuilder();
        byte[] messageBody = null;
        try {
            for (Map.Entry<String, Object> entry : bodyArguments.entrySet()) {
                // Keys and values are encoded as UTF-8 in the map's iteration order, and a space
                // becomes "+". For example, {a:"1", b:"x y"} becomes "a=1&b=x+y&", with the
                // trailing ampersand kept.
                sb.append(URLEncoder.encode(entry.getKey(), CHARSET_HEADER_FIELD_VALUE));
                sb.append('=');
                // Values are cast to String, so any other value type throws ClassCastException.
                sb.append(URLEncoder.encode((String) entry.getValue(), CHARSET_HEADER_FIELD_VALUE));
                sb.append('&');
            }
            messageBody = sb.toString().getBytes();
        } catch (UnsupportedEncodingException e) {
        }
        // If encoding throws, messageBody is still null here and the body is set to null.
        super.setMessageBody(messageBody);
    }
}
