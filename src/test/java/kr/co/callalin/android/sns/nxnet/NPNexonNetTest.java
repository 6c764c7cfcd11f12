/*
 * Checks that NPNexonNet.validateToken reports NETWORK_CONNECTION_LOST when the server the SDK was
 * set up with is gone.
 */
package kr.co.callalin.android.sns.nxnet;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.stubserver.StubServerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.nxnet.session.NPNXNetSession;
import kr.co.callalin.android.sns.nxnet.session.NPNXNetSessionManager;

@RunWith(RobolectricTestRunner.class)
public class NPNexonNetTest {

    @Test
    public void aServerThatCannotBeReachedIsReportedAfterTheRetries() throws Exception {
        // The server is started so the SDK is configured with its address, then stopped at once so
        // every request fails to connect.
        StubServerTestSupport.startServerAndSdk().stop();
        Context context = RuntimeEnvironment.getApplication();
        NPNexonNet nexonNet = new NPNexonNet(context);
        NPNXNetSession session = NPNXNetSessionManager.getInstance(context).getSession();
        // A token is set on the session so validateToken has something to send.
        session.setAccessToken("access-1");
        AtomicReference<Integer> code = new AtomicReference<>();

        nexonNet.validateToken(context, (errorCode, detail, bundle) -> code.set(errorCode));

        assertEquals(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(), (int) StubServerTestSupport.await(code));
    }
}
