/*
 * Checks the plate flow from server to listener. Plate 3 with two items is put in the plates area
 * of the StubServer, and NPAccount.showPlate shows it in a dialog. Tapping the second item must
 * report that item's meta as JSON under the plate-button-click tag.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridLayout;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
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

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult;

@RunWith(RobolectricTestRunner.class)
public class NXPBasePlateDialogTest {

    @Test
    public void showsTheServersPlateAndHandsTheTappedActionToTheListener() throws Exception {
        StubServer server = StubServerTestSupport.startServerAndSdk();
        // Only the second item has non-empty meta, so the reported result shows which item was
        // tapped.
        server.state().area(PlateRoutes.State.class).plates.put(3, JsonParser.parseString(
                "{\"title\":\"Menu\",\"items\":[{\"code\":\"notice\",\"title\":\"Notice\",\"meta\":{}},"
                        + "{\"code\":\"meta_js\",\"title\":\"Event\",\"meta\":{\"event\":\"summer\"}}]}").getAsJsonObject());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<NXToyResult> action = new AtomicReference<>();

        // Asks for plate 3 with no extra parameters; the result of a tap lands in action.
        NPAccount.getInstance(activity).showPlate(activity, 3, new HashMap<String, Object>(), action::set);
        NXPBasePlateDialog dialog = null;
        // Runs up to 1000 rounds of idling and 10 ms sleeps while the plate is fetched and the
        // dialog fragment is added under its TAG.
        for (int i = 0; i < 1000 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (NXPBasePlateDialog) activity.getFragmentManager().findFragmentByTag(NXPBasePlateDialog.TAG);
            Thread.sleep(10);
        }
        GridLayout grid = (GridLayout) dialog.getDialog().findViewById(R.id.baseplate_container);
        // Taps the second item, and the idle after it delivers the listener call before the
        // asserts.
        grid.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, grid.getChildCount());
        NXToyPlateActionPerformedResult result = (NXToyPlateActionPerformedResult) action.get();
        assertEquals(NXToyRequestTag.PlateButtonClick.getValue(), result.requestTag);
        assertEquals("{\"event\":\"summer\"}", result.result);
    }
}
