package kr.co.callalin.android.sns.nxnet.api.request;

import com.callalin.core.requestpostman.constants.NXToyServerURL;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

/**
 * The Nexon.net API calls: path and request code. The host follows the SDK's server environment;
 * in the Local one it is the server that the LocalServer setting names.
 */
public enum NPNXNetRequestType {
    /**
     * The codes run from 9101 up and tell the requests apart, so keep them unique.
     */
    getToken(9101, "/nxnet/auth/token"),
    refreshToken(9102, "/nxnet/auth/token/refresh"),
    validateToken(9103, "/nxnet/auth/token/validate"),
    logout(9104, "/nxnet/auth/logout"),
    getUserId(9105, "/nxnet/users/me"),
    getProfilename(9106, "/nxnet/users/me/profile");

    public static final String LIVE_URL_WITHOUT_PATH = "https://api.nexon-net.example";

    private final int code;
    private final String path;

    NPNXNetRequestType(int code, String path) {
        this.code = code;
        this.path = path;
    }

    public int getCode() {
        return code;
    }

    public String getURL() {
        // Only Local switches host. Every other environment uses LIVE_URL_WITHOUT_PATH, so
        // getToken becomes LIVE_URL_WITHOUT_PATH + "/nxnet/auth/token".
        if (NXToyServerURL.getServerEnvironments() == NXToyServerURL.ServerEnvironments.Local) {
            return NXToyBoltRequest.LOCAL_URL_WITHOUT_PATH + path;
        }
        return LIVE_URL_WITHOUT_PATH + path;
    }
}
