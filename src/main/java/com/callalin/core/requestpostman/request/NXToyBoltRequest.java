/*
 * Builds requests for one backend. The constructor picks a base URL from the current server
 * environment, setMessageBody turns an argument map into encrypted JSON, and setRequestHeader
 * fills session, device and encrypted parameter headers. Both the body and the npparams header are
 * encrypted with encryptType, which starts as NONE, so setEncryptType must be called before either
 * of them to take effect. The body key is cryptoKey when it is 1 or more, otherwise the session's
 * npsn, while the npparams header always uses the npsn of the session in use.
 */
package com.callalin.core.requestpostman.request;

import com.callalin.core.log.NXLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyServerURL;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 볼트 서버 요청 정보를 담을 요청 클래스
 */
public class NXToyBoltRequest extends NXToyRequest {
    // 도메인 정보
    public static final String LIVE_URL_WITHOUT_PATH = "https://api.example";
    public static final String STAGE_URL_WITHOUT_PATH = "https://alpha-api.example";
    public static final String DEVELOPMENT_URL_WITHOUT_PATH = "https://dev-api.example";
    /**
     * Not final, so it can be reassigned; each constructor reads whatever value it holds at that
     * moment.
     */
    public static String LOCAL_URL_WITHOUT_PATH = "https://alpha-api.example" ;

    private static final String CHARSET_HEADER_FIELD_NAME = "charset";
    private static final String CHARSET_HEADER_FIELD_VALUE = "utf-8";

    private static final String NPSN_HEADER_FIELD_NAME = "npsn";
    private static final String NPPARAMS_HEADER_FIELD_NAME = "npparams";

    private static final String SDK_VERSION_HEADER_FIELD_NAME = "sdkVer";
    private static final String OS_TYPE_HEADER_FIELD_NAME = "os";
    private static final String SERVICE_ID_HEADER_FIELD_NAME = "svcID";
    private static final String NPTOKEN_HEADER_FIELD_NAME = "npToken";
    private static final String APP_VERSION_CODE_HEADER_FILED_NAME = "appVersionNumber";
    private static final String APP_ID_HEADER_FIELD_NAME = "appId";
    private static final String TIME_ZONE_UTC_HEADER_FIELD_NAME = "timeZone";

    private static final String ACCEPT_LANGUAGE_HEADER_FIELD_NAME = "acceptLanguage";
    private static final String ACCEPT_COUNTRY_HEADER_FIELD_NAME = "acceptCountry";
    private static final String UUID_HEADER_FIELD_NAME = "uuid";
    private static final String UUID2_HEADER_FIELD_NAME = "uuid2";

    private static final String GAID_HEADER_FIELD_NAME = "gaid";
    /**
     * Key for the HMAC-SHA256 that replaces a non-empty advertising id before it is sent in the
     * gaid header.
     */
    private static final String GAID_ENCODING_KEY = "YOUR_GAID_HMAC_KEY";

    /**
     * Body encryption key; values below 1, including the default 0, make setMessageBody fall back
     * to the session's npsn.
     */
    protected long cryptoKey;
    protected NXToyCryptoType encryptType;
    /**
     * Only stored and returned here; nothing in this class decrypts with it.
     */
    protected NXToyCryptoType decryptType;

    public NXToyBoltRequest() {
        // Only Live, Stage, Development and Local set a base URL; for any other environment the
        // URL stays null.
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
        encryptType = NXToyCryptoType.NONE;
        decryptType = NXToyCryptoType.NONE;
    }

    /**
     * body 를 설정한다.
     */
    protected void setMessageBody(Map<String, Object> bodyArguments) {
        NXLog.debug("BodyArguments : " + bodyArguments.toString());
        // For example, cryptoKey 0 with a session npsn of 123 encrypts with 123, while cryptoKey 7
        // encrypts with 7.
        long key = cryptoKey < 1 ? NXToySessionManager.getInstance().getSession().getNpsn() : cryptoKey;
        NXCrypto crypto = new NXCrypto();
        NXJsonUtil jsonUtil = new NXJsonUtil();
        // The JSON is turned into bytes with the platform default charset, then encrypted with the
        // chosen type and key.
        byte[] messageBody = crypto.encrypt(jsonUtil.toJsonString(bodyArguments).getBytes(), encryptType, key);
        super.setMessageBody(messageBody);
    }

    public NXToyCryptoType getDecryptType() {
        return decryptType;
    }

    public void setEncryptType(NXToyCryptoType encryptType) {
        this.encryptType = encryptType;
    }

    public void setDecryptType(NXToyCryptoType decryptType) {
        this.decryptType = decryptType;
    }

    public void setRequestHeader(NXToySession requestSession) {
        NXToySession session;
        // A null session means the manager's current session is used, which is what the
        // no-argument overload passes.
        if (requestSession == null) {
            session = NXToySessionManager.getInstance().getSession();
        } else {
            session = requestSession;
        }
        Map<String, String> httpHeader = new HashMap<>();

        NXToyCommonPreferenceController commonPreference = NXToyCommonPreferenceController.getInstance();

        // The npsn goes out as a decimal string, and the same value is the key for the npparams
        // encryption below.
        httpHeader.put(NPSN_HEADER_FIELD_NAME, Long.toString(session.getNpsn()));

        HashMap<String, Object> npParams = new HashMap<>();
        npParams.put(SDK_VERSION_HEADER_FIELD_NAME, "1.4.4");
        npParams.put(OS_TYPE_HEADER_FIELD_NAME, commonPreference.getOs());
        // The service id always comes from the manager's current session, even when a different
        // session was passed in.
        npParams.put(SERVICE_ID_HEADER_FIELD_NAME, NXToySessionManager.getInstance().getSession().getServiceId());
        npParams.put(NPTOKEN_HEADER_FIELD_NAME, session.getNptoken());
        npParams.put(APP_VERSION_CODE_HEADER_FILED_NAME, commonPreference.getAppVersionCode());
        npParams.put(APP_ID_HEADER_FIELD_NAME, commonPreference.getAppId());
        npParams.put(TIME_ZONE_UTC_HEADER_FIELD_NAME, NXDateUtil.getCurrentTimeZoneOffset());

        // These seven values travel together as one JSON object, which is encrypted and
        // hex-encoded into the single npparams header.
        String npParamsString = NXJsonUtil.toJsonString(npParams);

        try {
            byte[] encryptedBytes = new NXCrypto().encrypt(npParamsString.getBytes(), encryptType, session.getNpsn());
            String encryptedHexString = NXByteUtil.bytesToHexString(encryptedBytes);
            httpHeader.put(NPPARAMS_HEADER_FIELD_NAME, encryptedHexString);
        } catch (Exception e) {
            NXLog.error("Catch exception. message is " + e.getMessage());
            e.printStackTrace();
        }

        httpHeader.put(ACCEPT_LANGUAGE_HEADER_FIELD_NAME, commonPreference.getLocale());
        httpHeader.put(ACCEPT_COUNTRY_HEADER_FIELD_NAME, commonPreference.getCountry());
        httpHeader.put(UUID_HEADER_FIELD_NAME, commonPreference.getUUID());
        httpHeader.put(UUID2_HEADER_FIELD_NAME, commonPreference.getUUID2());
        httpHeader.put(CHARSET_HEADER_FIELD_NAME, CHARSET_HEADER_FIELD_VALUE);

        String gaid = commonPreference.getAdvertisingId();
        // An empty id is sent as an empty gaid header; otherwise the hex HMAC replaces it, and if
        // hashing throws, the raw id is kept.
        if (!gaid.isEmpty()) {
            try {
                gaid = NXCrypto.encodeHmacSha256ToHexString(GAID_ENCODING_KEY, gaid);
            } catch (Exception e) {
                NXLog.error("Catch exception. message is " + e.getMessage());
                e.printStackTrace();
            }
        }
        httpHeader.put(GAID_HEADER_FIELD_NAME, gaid);
        NXLog.debug("Set message header : " + httpHeader);
        // Merged into the headers set so far, so keys already present are overwritten.
        super.putMessageHeader(httpHeader);
    }

    protected void setRequestHeader() {
        setRequestHeader(null);
    }

    public long getCryptoKey() {
        return cryptoKey;
    }

    public void setCryptoKey(long cryptoKey) {
        // Set this before setMessageBody to encrypt the body with this key instead of the npsn.
        this.cryptoKey = cryptoKey;
    }
}
