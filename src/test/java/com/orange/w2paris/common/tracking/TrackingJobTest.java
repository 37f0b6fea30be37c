package com.orange.w2paris.common.tracking;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.HomeActivity;
import com.orange.w2paris.activites.WTPStartActivity_;
import com.orange.w2paris.utils.Constantes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrackingJobTest extends AppTestCase {

    @Test
    public void homeScreenAndItemTypeClickReachAnalyticsWhileCapptainStaysOff() throws Exception {
        ActivityController<HomeActivity> home = openHome();
        clickTheFirstItemType(home.get());
        home.pause().stop();

        waitFor("the screen and the click", () -> hit("event") != null && hit("appview", "Accueil-" + Constantes.LANGSYS) != null);
        assertEquals(HomeActivity.class.getName(), hit("appview", HomeActivity.class.getName()).get("&cd"));
        Map<String, String> click = hit("event");
        assertEquals("Accueil", click.get("&ec"));
        assertEquals("Accueil-click", click.get("&ea"));
        assertEquals("Restaurant-" + Constantes.LANGSYS, click.get("&el"));
        // BuildConfig.CAPPTAIN_APPID is "": the engagement service is never bound
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    /** The user's way in: the start button, then Home (started as the system does: start paused, Home resumed, start stopped). */
    public static ActivityController<HomeActivity> openHome() throws Exception {
        ActivityController<WTPStartActivity_> startController = Robolectric.buildActivity(WTPStartActivity_.class, launcherIntent()).setup();
        final Activity start = startController.get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        ArrayList<View> button = new ArrayList<>();
        start.getWindow().getDecorView().findViewsWithText(button, start.getString(R.string.str_start), View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        waitFor("Home", () -> shadowOf(start).peekNextStartedActivity() != null);

        startController.pause();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        startController.stop();
        final ListView itemTypes = (ListView) home.get().findViewById(R.id.lv_itemTypes);
        waitFor("item types", () -> itemTypes.getAdapter() != null && itemTypes.getAdapter().getCount() > 1);
        return home;
    }

    public static void clickTheFirstItemType(HomeActivity home) {
        ListView itemTypes = (ListView) home.findViewById(R.id.lv_itemTypes);
        ((HeaderViewListAdapter) itemTypes.getAdapter()).getWrappedAdapter().getView(0, null, itemTypes).performClick();
    }

    private static Map<String, String> hit(String type, String... screen) {
        for (Map<String, String> hit : EasyTracker.getSentHits()) {
            if (type.equals(hit.get("&t")) && (screen.length == 0 || screen[0].equals(hit.get("&cd")))) return hit;
        }
        return null;
    }
}
