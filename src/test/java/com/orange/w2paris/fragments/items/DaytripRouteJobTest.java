/*
 * Opens the map of daytrip item "d2" through ItemMapTestCase's openMap and checks that the blue
 * route passes within 1e-4 degrees of each of three places. Closing and reopening the map must
 * draw the route again without another directions request. map and detail are fields set by
 * ItemMapTestCase.
 */
package com.orange.w2paris.fragments.items;

import android.graphics.Color;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.HomeActivity;

import org.junit.Test;

import standin.StandInServers;

import static com.orange.w2paris.MapScreens.click;
import static com.orange.w2paris.MapScreens.home;
import static com.orange.w2paris.MapScreens.idle;
import static com.orange.w2paris.MapScreens.mapOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DaytripRouteJobTest extends ItemMapTestCase {

    @Test
    public void daytripMapShowsTheWalkingRouteThroughItsPlacesOnceComputedPerItem() throws Exception {
        HomeActivity home = home();
        openMap(home, "d2");
        // The route is requested and drawn asynchronously, so the test waits for a polyline.
        waitFor("the route", () -> !map.getPolylines().isEmpty());
        idle(1);
        // The request count is read only after idle(1), so late requests are already counted.
        int routes = StandInServers.directions().routes();
        // The last polyline is taken as the route, so lines drawn before it do not matter.
        Polyline route = map.getPolylines().get(map.getPolylines().size() - 1);
        assertEquals(Color.BLUE, route.getColor());
        for (double[] place : new double[][]{{48.8867, 2.3431}, {48.8865, 2.3408}, {48.8875, 2.3374}}) {
            boolean passes = false;
            // A point within 1e-4 degrees, about 11 m of latitude, counts as passing the place.
            for (LatLng p : route.getPoints()) passes |= Math.abs(p.latitude - place[0]) < 1e-4 && Math.abs(p.longitude - place[1]) < 1e-4;
            assertTrue(passes);
        }

        click(((ViewGroup) detail.findViewById(R.id.actionsMenu)).getChildAt(0)); // closes the map
        click(((ViewGroup) detail.findViewById(R.id.actionsMenu)).getChildAt(0)); // and opens it again
        idle(2);
        // Reopening builds a new map, so map is fetched again from mapContainer.
        map = mapOf(detail.getSupportFragmentManager().findFragmentById(R.id.mapContainer));
        waitFor("the route", () -> !map.getPolylines().isEmpty());
        // An unchanged count shows the route for this item was kept and drawn again, not computed
        // anew.
        assertEquals(routes, StandInServers.directions().routes());
    }
}
