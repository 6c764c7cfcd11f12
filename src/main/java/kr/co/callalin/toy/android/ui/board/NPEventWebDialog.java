/*
 * Opens a caller-supplied event URL in a full-screen web dialog, storing the URL and theme in the
 * argument Bundle. Every load sends the session's npsn, token and npa code, plus country, language
 * and OS, as x-toy-* request headers.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NPEventWebDialog extends NPWebDialogFullScreen {
    public static final String TAG = "NPEventWebDialog";

    /**
     * NPEventWebDialog의 새로운 객체를 생성한다.
     *
     * @param activity 액티비티
     * @return NPEventWebDialog 객체
     */
    public static NPEventWebDialog newInstance(Activity activity, String eventUrl) {


        NPEventWebDialog eventWebDialog = new NPEventWebDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString("url", eventUrl);
        eventWebDialog.setArguments(args);
        return eventWebDialog;
    }

    /**
     * The headers are rebuilt on each call, so a load always uses the session and locale current
     * at that moment. A null session would throw at the first put. The npsn is converted with
     * String.valueOf, and x-toy-os takes the form "Android_9".
     */
    private Map<String, String> getEventToyExtraHeader() {
        Map<String, String> extraHeaders = new HashMap<>();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());
        NXToySession session = NXToySessionManager.getInstance().getSession();
        extraHeaders.put("x-toy-npsn", String.valueOf(session.getNpsn()));
        extraHeaders.put("x-toy-nptoken", session.getNptoken());
        extraHeaders.put("x-toy-npacode", session.getNpaCode());
        extraHeaders.put("x-toy-country", localeManager.getCountry().getCountryCode());
        extraHeaders.put("x-toy-language", localeManager.getLocale().getLocaleCode());
        extraHeaders.put("x-toy-os", "Android_"+Build.VERSION.RELEASE);


        return extraHeaders;
    }

    @Override
    protected void loadURL(String url) {
        // Uses the event-specific headers in place of getToyHeader.
        currentWebView.loadUrl(url, getEventToyExtraHeader());
    }
}
