package com.orange.w2paris.fragments.items;

import android.graphics.Color;

import com.orange.w2paris.R;

import org.junit.Test;

import java.util.Arrays;

import standin.StandInServers;

import static com.orange.w2paris.MapScreens.click;
import static com.orange.w2paris.MapScreens.draw;
import static com.orange.w2paris.MapScreens.home;
import static com.orange.w2paris.MapScreens.idle;
import static com.orange.w2paris.MapScreens.locate;
import static org.junit.Assert.assertEquals;

public class ItemMapJobTest extends ItemMapTestCase {

    @Test
    public void itemMapShowsTheLocationAndTheRouteOfTheChosenMode() throws Exception {
        openMap(home(), "c1");
        waitFor("the marker", () -> map.getMarkers().size() == 1);
        assertEquals(48.8606, map.getMarkers().get(0).getPosition().latitude, 1e-4);
        assertEquals("Musée du Louvre", text(R.id.tvItemTitre));
        assertEquals("Rue de Rivoli, 75001 Paris", text(R.id.tvAddresse));

        int routes = StandInServers.directions().routes();
        draw(detail.findViewById(R.id.ll_traveling_mode)); // the tabs take clicks once drawn
        click(detail.findViewById(R.id.rl_driving));
        locate(48.8566, 2.3522); // the fix the route waits for, at the Hôtel de Ville
        waitFor("the route", () -> StandInServers.directions().routes() == routes + 1 && !map.getPolylines().isEmpty());
        idle(1);
        assertEquals(1, map.getPolylines().size());
        assertEquals(Color.RED, map.getPolylines().get(0).getColor());
        assertEquals(2, map.getMarkers().size()); // and the start
        assertEquals(Arrays.asList("\u2191 Head north", "\u2190 Turn left"), steps(1));
    }
}
