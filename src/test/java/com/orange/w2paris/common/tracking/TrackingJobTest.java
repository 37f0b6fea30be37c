/*
 * Opens Home, clicks the first item type and stops Home, then waits until analytics has recorded
 * the screen views and the click, and checks their fields. hit() looks through
 * EasyTracker.getSentHits() by hit type and, optionally, screen name. The last check is that
 * nothing has bound a service to the application.
 */
package com.orange.w2paris.common.tracking;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.HomeActivity;
import com.orange.w2paris.utils.Constantes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrackingJobTest extends AppTestCase {

    @Test
    public void homeScreenAndItemTypeClickReachAnalyticsWhileCapptainStaysOff() throws Exception {
        ActivityController<HomeActivity> home = openHome();
        clickTheFirstItemType(home.get());
        home.pause().stop();

        // Hits may arrive after the calls return, so the test waits for an event and a screen view
        // named "Accueil-" plus the system language.
        waitFor("the screen and the click", () -> hit("event") != null && hit("appview", "Accueil-" + Constantes.LANGSYS) != null);
        // A second screen view carries the activity class name as its screen name, so Home sends
        // two screen views.
        assertEquals(HomeActivity.class.getName(), hit("appview", HomeActivity.class.getName()).get("&cd"));
        Map<String, String> click = hit("event");
        assertEquals("Accueil", click.get("&ec"));
        assertEquals("Accueil-click", click.get("&ea"));
        // The label is the clicked type's name, "Restaurant" here, plus the language.
        assertEquals("Restaurant-" + Constantes.LANGSYS, click.get("&el"));
        // BuildConfig.CAPPTAIN_APPID is "": the engagement service is never bound
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    /**
     * Public and static so other tests can click the first item type the same way.
     */
    public static void clickTheFirstItemType(HomeActivity home) throws Exception {
        final ListView itemTypes = (ListView) home.findViewById(R.id.lv_itemTypes);
        // The list must hold more than one row; the row view is built from the wrapped adapter,
        // skipping the header, and clicked directly, so only the row's own click listener runs,
        // not the list's item-click handler.
        waitFor("item types", () -> itemTypes.getAdapter() != null && itemTypes.getAdapter().getCount() > 1);
        ((HeaderViewListAdapter) itemTypes.getAdapter()).getWrappedAdapter().getView(0, null, itemTypes).performClick();
    }

    /**
     * Returns the first hit that matches, or null; screen is an optional argument, and only
     * screen[0] is read.
     */
    private static Map<String, String> hit(String type, String... screen) {
        for (Map<String, String> hit : EasyTracker.getSentHits()) {
            if (type.equals(hit.get("&t")) && (screen.length == 0 || screen[0].equals(hit.get("&cd")))) return hit;
        }
        return null;
    }
}
