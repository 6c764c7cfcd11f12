/*
 * Builds typed NXToyRequest objects through NXToyRequestFactory. Every request gets a network
 * logger that drops elapsed-time reports and writes events to the debug log.
 */
package kr.co.callalin.npaccount.request;

import com.callalin.core.log.NXLog;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.api.request.NXToyRequest;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.request.tools.net.logger.NXToyNetworkLogger;
import kr.co.callalin.toy.app.NXToyRequestFactory;
import com.callalin.core.session.model.NXToySession;

public class NXToyRequestUtil {
    /**
     * Reads the session from the manager at call time, so the request carries whatever session is
     * current then. The cast to T is unchecked: a type mismatch surfaces as ClassCastException
     * where the caller assigns the result.
     */
    public static <T extends NXToyRequest> T create(NXToyRequestType requestType, NXToySessionManager sessionManager) {
        return (T) NXToyRequestFactory.createRequest(requestType, sessionManager.getSession(), new NXToyNetworkLogger() {
            @Override
            public void sendElapsedTime(String forUrl, long millis) {
            }

            @Override
            public void sendEvent(String category, String action) {
                NXLog.debug(category + " " + action);
            }
        });
    }

    /**
     * Same as the other overload, but uses the given session directly instead of asking a session
     * manager.
     */
    public static <T extends NXToyRequest> T create(NXToyRequestType requestType, NXToySession session) {
        return (T) NXToyRequestFactory.createRequest(requestType, session, new NXToyNetworkLogger() {
            @Override
            public void sendElapsedTime(String forUrl, long millis) {
            }

            @Override
            public void sendEvent(String category, String action) {
                NXLog.debug(category + " " + action);
            }
        });
    }
}
