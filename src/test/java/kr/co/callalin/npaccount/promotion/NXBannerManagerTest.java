/*
 * Robolectric test that seeds the stub server's plate state with two banners for group 1 and
 * stores an ending banner in the common preferences. It then shows the group's full banner and the
 * ending banner through NPAccount. awaitScreen polls the activity's fragment manager by tag until
 * each dialog fragment exists. Clicking the ending banner's custom button must pass its landInfo
 * to the listener, and the server must count one click for sn 21. The test polls the plate state
 * for that click before asserting.
 */
package kr.co.callalin.npaccount.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;
import com.callalin.stubserver.PlateRoutes;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerTestSupport;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;

@RunWith(RobolectricTestRunner.class)
public class NXBannerManagerTest {

    /**
     * Idles before each lookup so posted fragment transactions have run; returns null if no
     * fragment with the tag appears within 1000 passes of about 10 ms.
     */
    private static DialogFragment awaitScreen(Activity activity, String tag) throws InterruptedException {
        DialogFragment screen = null;
        for (int i = 0; i < 1000 && screen == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            screen = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            Thread.sleep(10);
        }
        return screen;
    }

    @Test
    public void showsTheGroupsBannersAndTheEndingBannersClickReachesTheGame() throws Exception {
        StubServer server = StubServerTestSupport.startServerAndSdk();
        PlateRoutes.State plates = PlateRoutes.state(server);
        // Banners sn 11 and 12 go to group 1, the group that showBanner asks for below.
        plates.banners(1).add(JsonParser.parseString("{\"sn\":11,\"imgURL\":\"\",\"landType\":1,\"landInfo\":\"event\"}"));
        plates.banners(1).add(JsonParser.parseString("{\"sn\":12,\"imgURL\":\"\",\"landType\":1,\"landInfo\":\"shop\"}"));
        // What enterToy keeps of the service's ending banner.
        NXToyCommonPreferenceController.getInstance().setEndingBanner("{\"sn\":21,\"buttonText\":\"Play more\",\"landType\":1,\"landInfo\":\"sequel\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<NXToyResult> failed = new AtomicReference<>();
        AtomicReference<String> clicked = new AtomicReference<>();

        // failed is set only if onFailed runs; the test asserts it stays null.
        NPAccount.getInstance(activity).showBanner(activity, 1, new NPBannerListener() {
            public void onFailed(NXToyResult result) {
                failed.set(result);
            }

            public void onDismissBanner() {
            }

            public void onBannerClick(Activity bannerActivity, String landInfo) {
            }
        });
        // The full banner screen is awaited before the ending banner is requested, so the two are
        // shown in that order.
        DialogFragment banners = awaitScreen(activity, "NPFullBannerDialog");
        NPAccount.getInstance(activity).showEndingBanner(activity, new NPEndingBannerListener() {
            public void onFailed(NXToyResult result) {
            }

            public void onDismissBanner() {
            }

            // The stored ending banner's landInfo is "sequel", which the test expects here.
            public void onBannerClick(Activity bannerActivity, String landInfo) {
                clicked.set(landInfo);
            }

            public void onExit(Activity bannerActivity) {
            }
        });
        DialogFragment ending = awaitScreen(activity, "NXPClosingBannerDialog");
        // ending is null if awaitScreen ran out of passes, in which case this line throws.
        ending.getDialog().findViewById(R.id.closingBannerCustomButton).performClick();
        // The click report reaches the server asynchronously, so the plate state is polled until
        // it has a count for sn 21, the ending banner's sn.
        for (int i = 0; i < 1000 && !plates.bannerClicks.containsKey(21); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNotNull(banners);
        assertNull(failed.get());
        assertEquals("sequel", clicked.get());
        // Exactly one click must be counted for the ending banner.
        assertEquals(Integer.valueOf(1), plates.bannerClicks.get(21));
    }
}
