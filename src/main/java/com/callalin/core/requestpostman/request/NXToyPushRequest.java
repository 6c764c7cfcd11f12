/*
 * Builds requests for the push server. The constructor chooses a base URL from the server
 * environment and sets a JSON content type and the device time zone offset as headers, and
 * setMessageBody sends the argument map as plain, unencrypted JSON.
 */
package com.callalin.core.requestpostman.request;

import android.support.v4.util.ArrayMap;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyServerURL;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;

import java.util.Map;

/**
 * 푸시 서버 요청 정보를 담을 요청 클래스
 */
public class NXToyPushRequest extends NXToyRequest {
    // 도메인 정보
    public static final String LIVE_URL_WITHOUT_PATH = "https://push.example";
    public static final String STAGE_URL_WITHOUT_PATH = "http://203.0.113.10:8080";
    public static final String QA_URL_WITHOUT_PATH = "http://qa-push.example";
    public static final String DEVELOPMENT_URL_WITHOUT_PATH = "http://203.0.113.10:8080";
    public static String LOCAL_URL_WITHOUT_PATH = "http://203.0.113.10:8080" ;

    private static final String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
    private static final String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/json";
    private static final String TIME_ZONE_UTC_HEADER_FIELD_NAME = "timeZone";

    public NXToyPushRequest() {
        // Only the Live, Stage, Development and Local environments set a base URL here; any other
        // leaves it null.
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
        // The offset is read once, when the request is constructed.
        msgHeader.put(TIME_ZONE_UTC_HEADER_FIELD_NAME, NXDateUtil.getCurrentTimeZoneOffset());
        NXLog.debug("Set message header : " + msgHeader.toString());
        super.putMessageHeader(msgHeader);
    }

    /**
     * body 를 설정한다.
     */
    protected void setMessageBody(Map<String, Object> bodyArguments) {
        // A null map throws here, whereas the store request returns early on null.
        NXLog.debug("BodyArguments : " + bodyArguments.toString());
        NXJsonUtil jsonUtil = new NXJsonUtil();
        // getBytes uses the platform default charset.
        byte[] messageBody = jsonUtil.toJsonString(bodyArguments).getBytes();
        super.setMessageBody(messageBody);
    }
}
