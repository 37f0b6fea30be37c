/*
 * Exercises the item detail's map: opening it from Home and drawing the route for a chosen travel
 * mode, reporting a route request that no server answers, and falling back to Paris when an item's
 * first place has no coordinates. The fields detail and map come from ItemMapTestCase, where
 * openMap fills them in, so each map test opens the map before it reads markers or polylines.
 * Route checks take StandInServers.directions().routes() before and after a tap to show that
 * exactly one request was made, and use locate to supply the location fix the route waits for. The
 * failure test swaps the w2paris.directions.url system property and puts it back in finally.
 */
package com.orange.w2paris.fragments.items;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.item.WtpItemDetailActivity;
import com.orange.w2paris.common.geolocalisation.BoundsModel;
import com.orange.w2paris.common.geolocalisation.ItineraryObjectModel;
import com.orange.w2paris.common.geolocalisation.ItineraryTask;
import com.orange.w2paris.common.geolocalisation.StepModel;
import com.orange.w2paris.common.geolocalisation.TravelMode;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.utils.Constantes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServers;

import static com.orange.w2paris.MapScreens.click;
import static com.orange.w2paris.MapScreens.draw;
import static com.orange.w2paris.MapScreens.home;
import static com.orange.w2paris.MapScreens.idle;
import static com.orange.w2paris.MapScreens.locate;
import static com.orange.w2paris.MapScreens.mapOf;
import static com.orange.w2paris.Screens.itemDetailSignedIn;
import static org.junit.Assert.assertEquals;

public class ItemMapJobTest extends ItemMapTestCase {

    @Test
    public void itemMapShowsTheLocationAndTheRouteOfTheChosenMode() throws Exception {
        openMap(home(), "c1");
        // The marker appears asynchronously, so the test waits for exactly one before reading its
        // position.
        waitFor("the marker", () -> map.getMarkers().size() == 1);
        assertEquals(48.8606, map.getMarkers().get(0).getPosition().latitude, 1e-4);
        assertEquals("Musée du Louvre", text(R.id.tvItemTitre));
        assertEquals("Rue de Rivoli, 75001 Paris", text(R.id.tvAddresse));

        // Taking the count first lets the wait below insist on exactly one new directions request.
        int routes = StandInServers.directions().routes();
        draw(detail.findViewById(R.id.ll_traveling_mode)); // the tabs take clicks once drawn
        click(detail.findViewById(R.id.rl_driving));
        locate(48.8566, 2.3522); // the fix the route waits for, at the Hôtel de Ville
        // Both must hold: the request was served and a line was drawn from its answer.
        waitFor("the route", () -> StandInServers.directions().routes() == routes + 1 && !map.getPolylines().isEmpty());
        // A further second of idling lets any late drawing land before the check for exactly one
        // polyline.
        idle(1);
        assertEquals(1, map.getPolylines().size());
        // The driving route is drawn red; ItineraryCacheRuleTest expects blue for walking.
        assertEquals(Color.RED, map.getPolylines().get(0).getColor());
        assertEquals(2, map.getMarkers().size()); // and the start
        // Page 1 is the driving list; each entry is the arrow and the instruction joined by a
        // space, as ItemMapTestCase.steps builds it.
        assertEquals(Arrays.asList("\u2191 Head north", "\u2190 Turn left"), steps(1));
    }

    @Test
    public void aRouteRequestThatGetsNoAnswerIsReportedAsFailed() throws Exception {
        // Kept so the finally block can restore it for the tests that follow.
        String directions = System.getProperty("w2paris.directions.url");
        // Port 0 makes the OS pick a free port; once the socket closes at the end of the block,
        // connections to that port are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("w2paris.directions.url", "http://127.0.0.1:" + closed.getLocalPort() + "/"); // nothing answers there once closed
        }
        final List<String> failed = new ArrayList<>();
        try {
            // Built directly from the application context with origin and destination as "lat,lon"
            // strings, so no screen takes part.
            ItineraryTask task = new ItineraryTask(RuntimeEnvironment.getApplication(), null, "48.8566,2.3522", "48.8606,2.3376");
            task.setListener(new ItineraryTask.ItineraryTaskListener() {
                public void itineraryFinished(ItineraryObjectModel m, List<StepModel> steps, TravelMode mode, BoundsModel bounds, int type) {
                }

                public void onDrawTargetOnMap(GoogleMap gMap) {
                }

                public void onItineraryFailed(String body) {
                    // String.valueOf turns even a null body into "null", so the list fills
                    // whatever body the failure carries.
                    failed.add(String.valueOf(body));
                }
            });
            task.startTask(TravelMode.WALKING);
            waitFor("the failure", () -> !failed.isEmpty());
        } finally {
            System.setProperty("w2paris.directions.url", directions);
        }
    }

    @Test
    public void anItemWhoseFirstPlaceHasNoCoordinatesOpensItsMapOverParis() throws Exception {
        itemDetailSignedIn("c1");
        AbstractItemObject c1 = RoaminApplication.session.getAbstractItemObjectDao().load("c1");
        c1.getItemLocationList();
        JsonObject item = new JsonParser().parse(c1.toJsonString()).getAsJsonObject();
        JsonArray locations = new JsonArray();
        JsonObject online = new JsonObject();
        online.addProperty("name", "Online visit"); // a place without coordinates first
        locations.add(online);
        // The item's own places follow the new one, so the place without coordinates comes first.
        locations.addAll(item.getAsJsonArray("locations"));
        item.add("locations", locations);
        // Launched directly with the edited JSON in the itemObeject extra instead of through
        // Home's carousel.
        detail = launch(WtpItemDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), WtpItemDetailActivity.class).putExtra("itemObeject", item.toString()));
        idle(1);
        click(((ViewGroup) detail.findViewById(R.id.actionsMenu)).getChildAt(0)); // the map button
        idle(2);
        map = mapOf(detail.getSupportFragmentManager().findFragmentById(R.id.mapContainer));
        waitFor("the marker", () -> map.getMarkers().size() == 1); // the clustering renders off the main thread
        // With no coordinates to start from, the camera must be centred on
        // Constantes.PARIS_LOCATION, within 1e-4 degrees.
        assertEquals(Constantes.PARIS_LOCATION.latitude, map.getCameraPosition().target.latitude, 1e-4);
    }
}
