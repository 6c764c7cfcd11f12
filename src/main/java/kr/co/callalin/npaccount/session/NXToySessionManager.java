/*
 * Process-wide holder of the account session, a per-SNS-type enabled map and SNS user info. All
 * three are persisted as JSON strings in the private SharedPreferences file "NPSNSPref" under the
 * keys "toy", "snsStatus" and "snsUserinfo". The constructor loads them, and each mutator except
 * the lastSession methods saves right away. lastSession is a memory-only backup that is never
 * written to preferences.
 */
package kr.co.callalin.npaccount.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.session.model.NXToyUserInfo;
import com.callalin.core.session.model.NXToySession;

public class NXToySessionManager {
    private static NXToySessionManager instance = null;
    protected Context applicationContext;
    private NXToySession session;
    private SharedPreferences pref;
    private String serviceId;
    HashMap<String, Boolean> snsEnableMap;
    private NXToyUserInfo snsUserinfo;
    /**
     * Null until backupToLastSession or removeLastSession runs, so restoreLastSession must come
     * after one of them.
     */
    private NXToySession lastSession;


    protected SharedPreferences getPref() {
        if (pref == null) {
            synchronized (NXToySessionManager.class) {
                // Opened lazily on first use; this needs applicationContext to be set already.
                pref = applicationContext.getSharedPreferences("NPSNSPref", Context.MODE_PRIVATE);
            }
        }

        return pref;
    }

    protected SharedPreferences.Editor getEditor() {
        return getPref().edit();
    }

    /**
     * Later calls return the first instance and ignore the context they pass.
     */
    public static NXToySessionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NXToySessionManager.class) {
                instance = new NXToySessionManager(context);
            }
        }
        return instance;
    }

    private NXToySessionManager(Context context) {
        this.applicationContext = context;
        load();
        serviceId = session.getServiceId();
        // With no stored service id, this step writes a null service id into the session and saves.
        if (NXStringUtil.isNull(session.getServiceId())) {
            setServiceId(this.serviceId);
            session.setServiceId(this.serviceId);
            save();
        }
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
        session.setServiceId(serviceId);
        save();
    }

    public NXToySession getSession() {
        return session;
    }

    public void setSession(NXToySession session) {
        // Carries the temporary login info from the current session into the new one, which
        // mutates the caller's object before it is stored.
        session.setTempUserLoginInfo(this.session.getTempUserLoginInfo());
        this.session = session;
        save();
    }

    /**
     * Resets to an empty session but keeps the service id. Also clears SNS flags, user info and
     * the backup, then persists everything under the class lock.
     */
    public void remove() {
        synchronized (NXToySessionManager.class) {
            session = new NXToySession();
            session.setServiceId(serviceId);
            snsEnableMap.clear();
            snsUserinfo = new NXToyUserInfo();
            removeLastSession();
            save();
        }
    }

    public void save() {
        synchronized (NXToySessionManager.class) {
            // Each key goes through its own editor and a synchronous commit.
            getEditor().putString("toy", NXJsonUtil.toJsonString(session)).commit();
            getEditor().putString("snsStatus", NXJsonUtil.toJsonString(snsEnableMap)).commit();
            getEditor().putString("snsUserinfo", NXJsonUtil.toJsonString(snsUserinfo)).commit();
        }
    }

    public void load() {
        synchronized (NXToySessionManager.class) {
            // The "{}" defaults mean a fresh install deserializes to empty objects instead of
            // skipping the read.
            session = NXJsonUtil.fromObject(getPref().getString("toy", "{}"), NXToySession.class);
            snsEnableMap = NXJsonUtil.fromObject(getPref().getString("snsStatus", "{}"), HashMap.class);
            snsUserinfo = (NXToyUserInfo) NXJsonUtil.fromObject(getPref().getString("snsUserinfo", "{}"), NXToyUserInfo.class);
        }
    }

    public void setSnsEnable(int type, boolean enable) {
        // Keys are the type number as a string, for example type 3 is stored under "3", so the map
        // round-trips through JSON with string keys.
        snsEnableMap.put(String.valueOf(type), enable);
        save();
    }

    public boolean getSnsEnable(int type) {
        Boolean enable = snsEnableMap.get(String.valueOf(type));
        // Types never set read as false.
        return enable == null ? false : enable;
    }

    public void setSnsUserinfo(NXToyUserInfo info) {
        this.snsUserinfo = info;
        save();
    }

    public NXToyUserInfo getSnsUserinfo() {
        return this.snsUserinfo;
    }

    public void snsAllDisable() {
        snsEnableMap.clear();
        save();
    }

    public void backupToLastSession() {
        // Stores a copy, so later changes to session don't reach the backup.
        lastSession = session.copy();
    }

    public void restoreLastSession() {
        // Neither this nor the backup calls save, so the restored session stays in memory only
        // until some other mutator saves.
        session = lastSession.copy();
        removeLastSession();
    }

    public void removeLastSession() {
        lastSession = new NXToySession();
    }
}
