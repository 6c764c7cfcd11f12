/*
 * Checks NXPBaseplateView on its own, with no server. A plate of two items must give two grid
 * children, the second child must show its title, and tapping it must hand that same item object
 * to the listener once.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.auth.result.model.NXToyPlateInfo;

@RunWith(RobolectricTestRunner.class)
public class NXPBaseplateViewTest {

    /**
     * Builds a plate item with the given title and code and an empty meta map.
     */
    private static NXToyPlateInfo item(String title, String code) {
        NXToyPlateInfo info = new NXToyPlateInfo();
        info.title = title;
        info.code = code;
        info.meta = new HashMap();
        return info;
    }

    @Test
    public void platesTwoItemsAndHandsTheTappedOneToTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXPBaseplateView view = (NXPBaseplateView) View.inflate(activity, R.layout.nxp_baseplate_view, null);
        NXToyBasePlate plate = new NXToyBasePlate();
        plate.title = "Menu";
        plate.items = new ArrayList<>();
        plate.items.add(item("Notice", "notice"));
        plate.items.add(item("Game", "meta_js"));
        final List<NXToyPlateInfo> clicked = new ArrayList<>();
        // Collects each item the view reports, so the number of taps and the items tapped can be
        // checked.
        view.setItemClickListener(clicked::add);

        view.setTitle(plate.title);
        view.setBaseplateInfo(plate);
        GridLayout grid = (GridLayout) view.findViewById(R.id.baseplate_container);
        View second = grid.getChildAt(1);
        second.performClick();

        assertEquals(2, grid.getChildCount());
        assertEquals("Game", ((TextView) second.findViewById(R.id.baseplate_item_title)).getText().toString());
        assertEquals(1, clicked.size());
        // assertSame requires the listener to get the very item object from the plate, not an
        // equal one.
        assertSame(plate.items.get(1), clicked.get(0));
    }
}
