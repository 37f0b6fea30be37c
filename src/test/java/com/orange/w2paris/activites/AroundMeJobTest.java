/*
 * Exercises the around-me screen against the backend of StandInServers: markers for the items near
 * a simulated location, one icon per item type, filtering by distance and opening an item's detail
 * from its info window. Other tests cover a cluster tap just before the screen is destroyed, a
 * renewed token after the items have loaded, and a failed items request. Filter events are counted
 * from the hits EasyTracker recorded, and openFilterPanel makes the server answer only once the
 * loading dialog shows.
 */
package com.orange.w2paris.activites;

import android.content.Intent;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.algo.StaticCluster;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.item.WtpItemDetailActivity;
import com.orange.w2paris.data.models.itinerary.ItemLocation;
import com.orange.w2paris.fragments.AroundMeFragment;
import com.orange.w2paris.utils.Constantes;
import com.orange.w2paris.views.aroundme.ArrowImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeSet;

import standin.StandInServers;

import static com.orange.w2paris.MapScreens.click;
import static com.orange.w2paris.MapScreens.find;
import static com.orange.w2paris.MapScreens.home;
import static com.orange.w2paris.MapScreens.idle;
import static com.orange.w2paris.MapScreens.locate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AroundMeJobTest extends AroundMeTestCase {

    @Test
    public void aroundMeShowsTheBackendsItemsNearTheUserPerTypeAndOpensTheirDetail() throws Exception {
        openAroundMe();
        locate(48.8606, 2.3376); // at the Louvre
        // Locating the user centres the camera on them at zoom 11.
        assertEquals(11f, map.getCameraPosition().zoom, 0);
        assertEquals(48.8606, map.getCameraPosition().target.latitude, 1e-4);

        click(find(aroundMe.getWindow().getDecorView(), ArrowImageView.class));
        waitFor("the items around", () -> map.getMarkers().size() == 12);
        Map<Integer, BitmapDescriptor> icons = new HashMap<>();
        for (Marker m : map.getMarkers()) {
            // Map.put returns the icon stored earlier for this type, so a non-null result must be
            // the very same descriptor: markers of one type share one icon object.
            BitmapDescriptor icon = icons.put(ItemLocation.getInstanceFromJsonString(m.getTitle()).getItemTypeId(), m.getIcon());
            assertTrue(icon == null || icon == m.getIcon());
        }
        // Six distinct descriptor objects across the types show that the types do not share icons.
        assertEquals(6, new HashSet<>(icons.values()).size());

        drag(0); // 500 m
        waitFor("the items within 500 m", () -> shown().equals(new TreeSet<>(Arrays.asList("a1", "c1"))));

        openInfoWindowOf("c1");
        Intent detail = shadowOf(aroundMe).getNextStartedActivity();
        assertEquals(WtpItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("itemObeject").contains("\"item_id\":\"c1\""));
    }

    @Test
    public void aClusterTappedJustBeforeTheUserLeavesZoomsNowhereAndDoesNotCrash() throws Exception {
        HomeActivity home = home();
        click(home.findViewById(R.id.ll_aroundme));
        // Keeping the ActivityController lets the test drive pause, stop and destroy itself below.
        ActivityController<AroundMeActivity> screen = Robolectric.buildActivity(AroundMeActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        idle(1);
        AroundMeFragment fragment = (AroundMeFragment) screen.get().getSupportFragmentManager().findFragmentByTag(Constantes.FRAG_AROUNDME);
        fragment.onClusterClick(new StaticCluster<ItemLocation>(new LatLng(48.8606, 2.3376)));
        screen.pause().stop().destroy(); // back, within the zoom's delay
        // Running the delayed work after destroy is the point of the test; it passes if nothing
        // throws.
        idle(1);
    }

    @Test
    public void aTokenSavedOnceTheItemsAreHereSendsOneFilterEventAndLeavesNoLoadingDialog() throws Exception {
        openAroundMe();
        locate(48.8606, 2.3376);
        openFilterPanel();
        waitFor("the items around", () -> map.getMarkers().size() == 12);
        // Count before the renewal, captured by the lambdas below.
        final int events = filterEvents();

        aroundMe.onNewTokenSaved(); // a token granted again, as after an expiry
        waitFor("filter event", () -> filterEvents() > events);
        // Gives a second, duplicate event time to arrive, so the exact count below would catch it.
        Thread.sleep(300);
        assertEquals(events + 1, filterEvents());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedAroundMeRequestClosesItsLoadingDialogWithAMessage() throws Exception {
        openAroundMe();
        locate(48.8606, 2.3376);
        // Makes one matching items request answer 502; the pattern is a regular expression, hence
        // the escaped dot.
        StandInServers.backend().failNext("GET v1/Items\\.json", 502, 1);
        openFilterPanel();
        waitFor("message", () -> aroundMe.getString(R.string.str_internal_server_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the filter panel, which asks for the items around; the server answers once the loading dialog is up. */
    private void openFilterPanel() throws Exception {
        // The click and the wait stay inside the backend's monitor, so the answer cannot come
        // before the dialog is up and its dismissal is tested on a showing dialog.
        synchronized (StandInServers.backend()) {
            click(find(aroundMe.getWindow().getDecorView(), ArrowImageView.class));
            waitFor("loading dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        }
    }

    private static int filterEvents() {
        int n = 0;
        // The whole hit map is turned into a string, so Filter_click may match in any of its
        // fields.
        for (Map<String, String> hit : EasyTracker.getSentHits()) if (hit.toString().contains("Filter_click")) n++;
        return n;
    }
}
