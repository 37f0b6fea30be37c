/*
 * Checks the around-me filter panel: without a position a toast asks for one, and once located
 * only the markers of ticked types within the distance picked on the seekbar stay on the map, with
 * a warning when none are in range. It opens the screen, sets the simulated location and drags the
 * seekbar through the helpers of AroundMeTestCase and MapScreens.
 */
package com.orange.w2paris.activites;

import com.orange.w2paris.R;
import com.orange.w2paris.views.aroundme.ArrowImageView;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.TreeSet;

import static com.orange.w2paris.MapScreens.click;
import static com.orange.w2paris.MapScreens.find;
import static com.orange.w2paris.MapScreens.locate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AroundMeFilterRuleTest extends AroundMeTestCase {

    @Test
    public void theTickedTypesWithinTheDotsDistanceAreShownAndNoPositionOrNothingNearWarns() throws Exception {
        openAroundMe();
        click(find(aroundMe.getWindow().getDecorView(), ArrowImageView.class));
        assertEquals(aroundMe.getString(R.string.str_try_to_get_position), ShadowToast.getTextOfLatestToast());
        assertTrue(map.getMarkers().isEmpty());

        locate(48.8049, 2.1204); // at Versailles, 17 km from Paris
        ListView types = (ListView) aroundMe.findViewById(R.id.lv_checkbox);
        // Clicking the row that holds the Culture label unticks that type, which is why c1 is
        // missing from every set expected below.
        click((View) findByText(types, "Culture").getParent());
        View warning = aroundMe.findViewById(R.id.tv_warn_msg);
        waitFor("nothing within the preselected 10 km, and the warning", () -> shown().isEmpty() && warning.getVisibility() == View.VISIBLE);

        locate(48.8606, 2.3376); // at the Louvre
        // Dots sit at 5, 20, 40 and 100 percent of the bar (see drag); dot 1 is the 2 km stop and
        // dot 0 the 500 m stop.
        drag(1);
        waitFor("2 km, all but culture", () -> shown().equals(new TreeSet<>(Arrays.asList("a1", "a2", "k1", "k2", "n2", "r1", "v1", "v2"))));
        drag(0);
        waitFor("500 m", () -> shown().equals(new TreeSet<>(Arrays.asList("a1"))));
        assertEquals(View.INVISIBLE, warning.getVisibility());
        openInfoWindowOf("a1"); // a hotel's detail opens too
        assertTrue(shadowOf(aroundMe).getNextStartedActivity().getStringExtra("itemObeject").contains("\"item_id\":\"a1\""));
        drag(2);
        waitFor("4 km", () -> shown().size() == 10);

        locate(48.8049, 2.1204); // at Versailles
        drag(1);
        waitFor("nothing within 2 km, and the warning", () -> shown().isEmpty() && warning.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anUntickedTypeShowsUntickedInARowReusedFromATickedOne() throws Exception {
        openAroundMe();
        click(find(aroundMe.getWindow().getDecorView(), ArrowImageView.class));
        ListView types = (ListView) aroundMe.findViewById(R.id.lv_checkbox);
        click(types.getChildAt(0));
        // Row 1's view, still showing a ticked box, is handed back as convertView for position 0,
        // which the click above unticked; the box must follow the data, not the recycled view.
        View reused = types.getAdapter().getView(0, types.getChildAt(1), types); // as the list hands a row on when it scrolls
        assertFalse(((CheckBox) reused.findViewById(R.id.checkbox)).isChecked());
    }
}
