/*
 * Sends two tutorial_start funnels and one Mobile_Stage log through NexonLog, then polls the
 * server's recorded logs up to 100 times, 100 ms apart, until two have arrived. It waits a further
 * 300 ms so that a late duplicate would still be counted. Exactly two logs, with the funnel's step
 * 1, show that only the first funnel of a stage is sent.
 */
package kr.co.callalin.npaccount.stats;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.callalin.stubserver.AnalyticsRoutes;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerTestSupport;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Funnels and logs go to the log server (the stand-in, by the manifest's LocalServer setting) under
 * the service key's analytics id; each funnel stage is sent once per install.
 */
@RunWith(RobolectricTestRunner.class)
public class NexonLogTest {

    @Test
    public void funnelIsSentOnceOnly() throws Exception {
        StubServer server = StubServerTestSupport.startServerAndSdk();
        AnalyticsRoutes.State sent = server.state().area(AnalyticsRoutes.State.class);
        Context context = RuntimeEnvironment.getApplication();

        NexonLog.getInstance().sendFunnel(context, "tutorial_start", "{\"step\":1}");
        NexonLog.getInstance().sendFunnel(context, "tutorial_start", "{\"step\":2}");
        NexonLog.getInstance().sendNXLog(context, "Mobile_Stage", "{\"stage\":3}");

        List<JsonObject> logs = new ArrayList<>();
        for (int i = 0; i < 100 && logs.size() < 2; i++) {
            Thread.sleep(100);
            // Copies the list under the state's lock, because server threads append to it.
            synchronized (sent) {
                logs = new ArrayList<>(sent.logs);
            }
        }
        Thread.sleep(300);

        assertEquals(2, sent.logs.size());
        // The two logs can arrive in either order, so the funnel is picked out by its
        // Mobile_Funnel key.
        JsonObject funnel = logs.get(0).has("Mobile_Funnel") ? logs.get(0) : logs.get(1);
        JsonObject stage = logs.get(0).has("Mobile_Funnel") ? logs.get(1) : logs.get(0);
        assertEquals("tutorial_start", funnel.getAsJsonObject("Mobile_Funnel").get("funnelStageName").getAsString());
        assertEquals(1, funnel.getAsJsonObject("Mobile_Funnel").getAsJsonObject("funnelInfo").get("step").getAsInt());
        assertEquals("da3", funnel.get("serviceId").getAsString());
        assertEquals("2003", funnel.get("toyServiceId").getAsString());
        assertEquals(3, stage.getAsJsonObject("Mobile_Stage").get("stage").getAsInt());
    }
}
