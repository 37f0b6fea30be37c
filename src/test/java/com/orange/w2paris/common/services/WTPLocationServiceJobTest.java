/*
 * Checks that Home starts the location service and that, while the service lives, each reported
 * position becomes WTPLocationService.currentUserLocation. After the service is destroyed, a new
 * position must leave the stored one unchanged. MapScreens supplies home, locate and idle.
 */
package com.orange.w2paris.common.services;

import android.content.Intent;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.activites.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static com.orange.w2paris.MapScreens.home;
import static com.orange.w2paris.MapScreens.idle;
import static com.orange.w2paris.MapScreens.locate;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WTPLocationServiceJobTest extends AppTestCase {

    @Test
    public void homeKeepsTheUsersPositionUpToDateUntilTheServiceStops() throws Exception {
        HomeActivity home = home();
        // Home may start several services; the loop skips intents until it reaches
        // WTPLocationService, and if none comes, started turns null and the loop throws.
        Intent started = shadowOf(home).getNextStartedService();
        while (!WTPLocationService.class.getName().equals(started.getComponent().getClassName())) started = shadowOf(home).getNextStartedService();
        // The service is built from the very intent Home sent, so it sees the same extras.
        ServiceController<WTPLocationService> service = Robolectric.buildService(WTPLocationService.class, started).create();

        locate(48.8606, 2.3376);
        assertEquals(48.8606, WTPLocationService.currentUserLocation.getLatitude(), 1e-6);
        idle(30);
        locate(48.8566, 2.3522);
        assertEquals(48.8566, WTPLocationService.currentUserLocation.getLatitude(), 1e-6);

        service.destroy();
        idle(30);
        locate(48.8738, 2.2950);
        // The latitude stays at 48.8566, the last fix before destroy, rather than the 48.8738 sent
        // afterwards.
        assertEquals(48.8566, WTPLocationService.currentUserLocation.getLatitude(), 1e-6);
    }
}
