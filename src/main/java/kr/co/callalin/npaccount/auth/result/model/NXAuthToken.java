/*
 * Data model for one token entry in the token list result.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXAuthToken extends NXClassInfo {
    public String accessToken;
    public String sns;
    public String secretToken;
}
