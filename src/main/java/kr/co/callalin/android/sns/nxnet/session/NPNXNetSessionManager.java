package kr.co.callalin.android.sns.nxnet.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

/**
 * Keeps the Nexon.net session in memory and in the preferences (NPSNSPref, key nexonNetSession),
 * so a login survives a restart. The saved session is read when the manager is made.
 */
public class NPNXNetSessionManager {
    /**
     * The preferences file and key are where the session lives across restarts; renaming either
     * loses the saved login.
     */
    private static final String PREF_NAME = "NPSNSPref";
    private static final String PREF_KEY_SESSION = "nexonNetSession";

    private static NPNXNetSessionManager instance;

    private final SharedPreferences pref;
    private NPNXNetSession session;

    private NPNXNetSessionManager(Context context) {
        // Holds the application context, so the singleton keeps no activity alive.
        pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        load();
    }

    /**
     * Synchronized so only one manager is made and the saved session is read once.
     */
    public static synchronized NPNXNetSessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new NPNXNetSessionManager(context);
        }
        return instance;
    }

    public NPNXNetSession getSession() {
        return session;
    }

    public void setSession(NPNXNetSession session) {
        this.session = session;
        // commit writes before returning, so the session is on disk as soon as setSession ends.
        pref.edit().putString(PREF_KEY_SESSION, NXJsonUtil.toJsonString(session)).commit();
    }

    /**
     * Reads the saved session; an empty one when none was saved.
     */
    public void load() {
        String saved = pref.getString(PREF_KEY_SESSION, "");
        // Nothing saved gives a fresh empty session instead of null.
        session = NXStringUtil.isNotNull(saved) ? NXJsonUtil.fromObject(saved, NPNXNetSession.class) : new NPNXNetSession();
    }

    /**
     * Forgets the session, saved and in memory; an empty one takes its place.
     */
    public void remove() {
        // The saved copy is removed first, then memory is reset.
        pref.edit().remove(PREF_KEY_SESSION).commit();
        session = new NPNXNetSession();
    }
}
