/*
 * Data holder for one login: account number and token, external-auth and game-service ids,
 * temporary login parameters and login terms. The session manager stores it as JSON through Gson,
 * so these field names become the stored keys, and renaming one stops that value from loading out
 * of sessions already saved. The getters for external auth id, external auth token and npa code
 * turn null into "". copy() carries over only the identity and token fields, not the temporary
 * maps, terms list, npa code or email id.
 */
package com.callalin.core.session.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NXToySession {
    private long npsn;
    private String name;
    private String nptoken;
    private String umKey;
    private String serviceId;
    private String emailAccountId;
    /**
     * Stays -1 until setType; Gson uses the implicit no-arg constructor, so a stored session
     * without "type" also loads as -1.
     */
    private int type = -1;
    private String externalAuthId;
    private String externalAuthToken;
    private String gcId;
    private String gpgId;
    private String agcId;
    private String emailId;
    /**
     * One map shared with the manager, whose setSession moves it from the old session to the new
     * one.
     */
    private Map<String, Object> tempUserLoginInfo;
    /**
     * Per-npsn login parameters; the map is created on the first put and is absent from the JSON
     * until then.
     */
    private Map<Long, Map<String, Object>> tempUserLoginInfoForNpsn;
    private List<NXToyTerm> loginTermsList;
    private String npacode;

    public long getNpsn() {
        return npsn;
    }

    public String getNptoken() {
        return nptoken;
    }

    public String getServiceId() {
        return serviceId;
    }

    /**
     * Returns emailAccountId, which is separate from emailId.
     */
    public String getAccountId() {
        return emailAccountId;
    }

    public int getType() {
        return type;
    }

    public void setNPToken(String npToken) {
        this.nptoken = npToken;
    }

    public void setNpsn(long npsn) {
        this.npsn = npsn;
    }

    public void setUMKey(String umKey) {
        this.umKey = umKey;
    }

    public void setAccountId(String accountId) {
        this.emailAccountId = accountId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setExternalAuthId(String externalAuthId) {
        this.externalAuthId = externalAuthId;
    }

    public String getExternalAuthId() {
        // Null is reported as "", so callers need no null check.
        return externalAuthId == null ? "" : externalAuthId;
    }

    public void setExternalAuthToken(String externalAuthToken) {
        this.externalAuthToken = externalAuthToken;
    }

    public String getExternalAuthToken() {
        return externalAuthToken == null ? "" : externalAuthToken;
    }

    /**
     * Copies identity and token fields only: the copy of a session holding temp login info, terms
     * or npacode has those as null. restoreLastSession rebuilds the session from such a copy.
     */
    public NXToySession copy() {
        NXToySession copy = new NXToySession();
        copy.npsn = npsn;
        copy.nptoken = nptoken;
        copy.serviceId = serviceId;
        copy.umKey = umKey;
        copy.emailAccountId = emailAccountId;
        copy.type = type;
        copy.externalAuthId = externalAuthId;
        copy.externalAuthToken = externalAuthToken;
        copy.gcId = gcId;
        copy.gpgId = gpgId;
        copy.agcId = agcId;
        copy.name = name;
        return copy;
    }

    public void setTempUserLoginInfo(Map<String, Object> params) {
        this.tempUserLoginInfo = params;
    }

    public Map<String, Object> getTempUserLoginInfo() {
        return this.tempUserLoginInfo;
    }

    /**
     * A later put for the same npsn replaces the earlier map, and params may be null.
     */
    public void setTempUserLoginInfoForNpsn(long npsn, Map<String, Object> params) {
        if (tempUserLoginInfoForNpsn == null) {
            tempUserLoginInfoForNpsn = new HashMap<>();
        }
        tempUserLoginInfoForNpsn.put(npsn, params);
    }

    /**
     * Returns null both when nothing has been stored for any npsn and when this npsn has no entry.
     */
    public Map<String, Object> getTempUserLoginInfoForNpsn(long npsn) {
        Map<String, Object> params = null;
        if (tempUserLoginInfoForNpsn != null) {
            params = tempUserLoginInfoForNpsn.get(npsn);
        }
        return params;
    }

    public String getNpaCode() {
        return npacode == null ? "" : npacode;
    }

    public void setNpaCode(String npacode) {
        this.npacode = npacode;
    }

    public void setGcId(String gcId) {
        this.gcId = gcId;
    }

    public String getGcId() {
        return this.gcId;
    }

    public void setGpgId(String gpgId) {
        this.gpgId = gpgId;
    }

    public String getGpgId() {
        return this.gpgId;
    }

    public void setAgcId(String agcId) {
        this.agcId = agcId;
    }

    public String getAgcId() {
        return this.agcId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailId() {
        return this.emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getName() {
        return this.name;
    }

    public void setLoginTermsList(List<NXToyTerm> terms) {
        this.loginTermsList = terms;
    }

    public List<NXToyTerm> getLoginTermsList() {
        return loginTermsList;
    }
}
