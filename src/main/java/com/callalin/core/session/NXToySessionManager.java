/*
 * Keeps the signed-in session in memory and mirrors it into a private SharedPreferences file as
 * three JSON strings: the session, the per-type SNS enable flags and the SNS user info. initialize
 * must run before any other call, because it opens the preferences and loads all three; until then
 * the preference and session fields are null. Every setter that changes persisted state calls
 * saveSession at once, and saving, loading and clearing all lock on the class object. lastSession
 * is an in-memory backup only and is never written to the preferences.
 */
package com.callalin.core.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.callalin.core.log.NXLog;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.session.model.NXToyUserInfo;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToyApplicationInfoUtil;

import java.util.HashMap;

/**
 * NXToySessionManager는 넥슨 플랫폼 SDK의 세션을 관리합니다. 게임 구동 중에 유저가 로그인하여 사용하는 nptoken의 보관, 불러오기,
 * 삭제를 담당하고 getEditor()를 이용해 별도의 정보들을 담을 수 있습니다.
 */
public class NXToySessionManager {
    /**
     * Current session, replaced as a whole by setSession, loadSession, removeSession and
     * restoreLastSession.
     */
    private NXToySession session;
    /**
     * SNS enable flags keyed by the SNS type number as a string, so type 3 is stored under "3" and
     * the stored JSON has string keys.
     */
    HashMap<String, Boolean> snsEnableMap;
    private NXToyUserInfo snsUserinfo;
    private SharedPreferences preference;
    /**
     * Starts null, so restoreLastSession needs backupToLastSession or removeSession to have run
     * first.
     */
    private NXToySession lastSession;
    /**
     * Cached service id, put back into the fresh session by removeSession so that clearing keeps
     * it.
     */
    private String serviceId;

    /**
     * The instance comes from the holder class and is created on the first call.
     */
    public static NXToySessionManager getInstance() {
        return SingleTone.instance;
    }

    /**
     * Returns a new editor on each call; saveSession takes a separate one for each key.
     */
    protected SharedPreferences.Editor getEditor() {
        return preference.edit();
    }

    /**
     * A missing stored service id is read from the application info, set on both the field and the
     * session, and persisted.
     */
    public void initialize(Context context) {
        preference = context.getSharedPreferences("NPSNSPref", Context.MODE_PRIVATE);
        NXLog.debug("Load preference : \n" + preference);

        loadSession();
        serviceId = session.getServiceId();

        if (NXStringUtil.isNull(session.getServiceId())) {
            NXToyApplicationInfoUtil infoUtil = new NXToyApplicationInfoUtil();
            // This local serviceId shadows the field; setServiceId below copies it into the field.
            String serviceId = infoUtil.getServiceID(context);
            NXLog.debug("Set service id : " + serviceId);

            setServiceId(serviceId);
            session.setServiceId(serviceId);

            saveSession();
        }
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
        session.setServiceId(serviceId);
        saveSession();
    }

    public NXToySession getSession() {
        return session;
    }

    /**
     * The new session inherits the current session's temporary login info, so that value survives
     * a re-login and any value the caller set there is overwritten.
     */
    public void setSession(NXToySession toySession) {
        toySession.setTempUserLoginInfo(session.getTempUserLoginInfo());
        session = toySession;
        saveSession();
    }

    /**
     * Resets the session, SNS flags, SNS user info and backup, keeping only the service id, then
     * writes the emptied state.
     */
    public void removeSession() {
        synchronized (NXToySessionManager.class) {
            NXLog.debug("Remove session.");
            session = new NXToySession();
            session.setServiceId(serviceId);
            snsEnableMap.clear();
            snsUserinfo = new NXToyUserInfo();
            lastSession = new NXToySession();
            saveSession();
        }
    }

    public void saveSession() {
        synchronized (NXToySessionManager.class) {
            NXLog.debug("Save session.");
            // Three synchronous commits, one per key, with the session under "toy".
            getEditor().putString("toy", NXJsonUtil.toJsonString(session)).commit();
            getEditor().putString("snsStatus", NXJsonUtil.toJsonString(snsEnableMap)).commit();
            getEditor().putString("snsUserinfo", NXJsonUtil.toJsonString(snsUserinfo)).commit();
        }
    }

    public void loadSession() {
        synchronized (NXToySessionManager.class) {
            NXLog.debug("Load session.");
            // A missing key falls back to "{}", which yields an empty object rather than null, so
            // later calls can dereference these fields.
            session = NXJsonUtil.fromObject(preference.getString("toy", "{}"), NXToySession.class);
            // Raw HashMap lets Gson choose value types; JSON true and false come back as Boolean,
            // which getSnsEnable reads.
            snsEnableMap = NXJsonUtil.fromObject(preference.getString("snsStatus", "{}"), HashMap.class);
            snsUserinfo = NXJsonUtil.fromObject(preference.getString("snsUserinfo", "{}"), NXToyUserInfo.class);
        }
    }

    public void setSnsEnable(int type, boolean status) {
        snsEnableMap.put(String.valueOf(type), status);
        saveSession();
    }

    public boolean getSnsEnable(int type) {
        Boolean status = snsEnableMap.get(String.valueOf(type));
        // A type that was never set reads as false.
        return status == null ? false : status;
    }

    public NXToyUserInfo getSnsUserinfo() {
        return snsUserinfo;
    }

    public void setSnsUserinfo(NXToyUserInfo info) {
        this.snsUserinfo = info;
        saveSession();
    }

    public void snsAllDisable() {
        snsEnableMap.clear();
        saveSession();
    }

    /**
     * Not saved; copy() leaves out the temporary login info, terms list, npa code and email id.
     */
    public void backupToLastSession() {
        lastSession = session.copy();
    }

    /**
     * Swaps in a copy of the backup and empties the backup, so a second restore yields a blank
     * session; the restored state is not saved here.
     */
    public void restoreLastSession() {
        session = lastSession.copy();
        lastSession = new NXToySession();
    }

    /**
     * Holder idiom: JVM class initialization creates the instance once, on first use.
     */
    private static class SingleTone {
        private static final NXToySessionManager instance = new NXToySessionManager();
    }
}
