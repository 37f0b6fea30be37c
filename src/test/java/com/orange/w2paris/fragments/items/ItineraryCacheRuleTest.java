/*
 * Checks when the map reuses a cached route instead of asking the directions server, by counting
 * StandInServers.directions().routes() after each step. A route computed at one place is reused
 * for a fix within 500 m, a fix about 1 km away forces a new request, and with GPS off the transit
 * tab asks for the location settings without any request. Analytics hits containing
 * "Map-Itinerary-" are counted to show that the cached driving route is taken once when the steps
 * pager is swiped. WTPLocationService is created from the service intent Home started, so fixes
 * reach the map as they would in the app.
 */
package com.orange.w2paris.fragments.items;

import android.graphics.Color;

import android.content.Context;
import android.location.LocationManager;

import com.orange.w2paris.R;
import com.orange.w2paris.activites.HomeActivity;
import com.orange.w2paris.common.services.WTPLocationService;

import android.support.v4.view.ViewPager;

import com.google.analytics.tracking.android.EasyTracker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServers;

import static com.orange.w2paris.MapScreens.click;
import static com.orange.w2paris.MapScreens.draw;
import static com.orange.w2paris.MapScreens.home;
import static com.orange.w2paris.MapScreens.idle;
import static com.orange.w2paris.MapScreens.locate;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ItineraryCacheRuleTest extends ItemMapTestCase {

    @Test
    public void aRouteIsReadFromTheCacheWithin500mOfWhereItWasComputedAndGpsOffAsksForTheSettings() throws Exception {
        HomeActivity home = home();
        // Robolectric only records startService, so the service is built and created here from the
        // intent Home sent.
        Robolectric.buildService(WTPLocationService.class, shadowOf(home).getNextStartedService()).create();
        openMap(home, "c1");
        draw(detail.findViewById(R.id.ll_traveling_mode));
        int routes = StandInServers.directions().routes();
        route(R.id.rl_walking, 48.8566, 2.3522);
        route(R.id.rl_driving, 48.8566, 2.3522);
        // One request for each mode.
        assertEquals(routes + 2, StandInServers.directions().routes());
        click(detail.findViewById(R.id.rl_walking));
        // Walking again from the same place must come from the cache: no new request, yet a blue
        // line and its two steps are shown.
        assertEquals(routes + 2, StandInServers.directions().routes());
        assertEquals(Color.BLUE, map.getPolylines().get(0).getColor());
        assertEquals(2, steps(0).size());
        int hits = itineraryHits();
        ((ViewPager) detail.findViewById(R.id.vpItineraryInfos)).setCurrentItem(1); // the user swipes to the driving steps
        idle(1);
        assertEquals(hits + 1, itineraryHits()); // the route is taken once, from the cache
        assertEquals(routes + 2, StandInServers.directions().routes());
        assertEquals(Color.RED, map.getPolylines().get(0).getColor());

        idle(30); // half a minute later, as WTPLocationService asks for fixes
        locate(48.8476, 2.3522); // 1 km south
        // 48.8566 to 48.8476 is 0.009 degrees of latitude, about 1 km, beyond the 500 m rule, so
        // this takes a new request.
        route(R.id.rl_walking, 48.8476, 2.3522);
        assertEquals(routes + 3, StandInServers.directions().routes());
        idle(30);
        locate(48.8503, 2.3522); // 300 m from there
        click(detail.findViewById(R.id.rl_walking));
        // 48.8476 to 48.8503 is 0.0027 degrees, about 300 m, within 500 m, so the walking route is
        // reused.
        assertEquals(routes + 3, StandInServers.directions().routes());

        // With the GPS provider off, transit must show the location-service alert and send
        // nothing.
        shadowOf((LocationManager) detail.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(detail.findViewById(R.id.rl_transit));
        assertEquals(detail.getString(R.string.str_demand_locationservice),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(routes + 3, StandInServers.directions().routes());
    }

    private static int itineraryHits() {
        int n = 0;
        for (java.util.Map<String, String> hit : EasyTracker.getSentHits()) if (hit.toString().contains("Map-Itinerary-")) n++;
        return n;
    }
}
