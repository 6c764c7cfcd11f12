/*
 * Checks that changing the user ID on a stats manager holding an AppsFlyer tracker makes later
 * events carry the new ID instead of the one the tracker was built with.
 */
package kr.co.callalin.npaccount.stats;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NPAStatsManagerTest {

    @Test
    public void eventsAfterANewUserIdAreTrackedUnderIt() {
        NPAStatsManager manager = new NPAStatsManager();
        manager.addStats(NPAStatsAppsFlyer.getDefaultStats(RuntimeEnvironment.getApplication(), "guest-1"));

        // The tracker was created for guest-1, so this change has to reach an already-added
        // tracker.
        manager.setUserID("player-2");
        manager.sendEvent("shop", "buy", "gem_100", "1");

        // The newest entry is the one the sendEvent call just produced.
        List<Map<String, Object>> events = AppsFlyerLib.getInstance().getTrackedEvents();
        assertEquals("player-2", events.get(events.size() - 1).get("customerUserId"));
    }
}
