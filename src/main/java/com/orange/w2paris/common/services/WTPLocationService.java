/*
 * Started service that tracks the device position into a static field. It seeds that field from
 * the providers' last known fix and then updates it on each location callback until the service is
 * destroyed.
 */
package com.orange.w2paris.common.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.lorvotor.common.utiles.PLog;

/**
 * Keeps the last known position of the user while the screens that need it are open
 */
public class WTPLocationService extends Service implements LocationListener {

    private static final String TAG = "WTPLocationService";
    /**
     * Updates are requested no more often than every 30 s and only after a move of at least 50 m.
     */
    private static final long MIN_TIME_MS = 30000;
    private static final float MIN_DISTANCE_M = 50f;

    /**
     * A static field read from elsewhere. It keeps its last value for as long as the process
     * lives, even after the service stops.
     */
    public static Location currentUserLocation;

    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Without the fine location permission, no provider is queried and the field stays as it
        // was.
        if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Only the first non-null last known fix in provider order is used, and only while
                // the field is still empty.
                if (location != null && currentUserLocation == null)
                    currentUserLocation = location;
                // Each enabled provider reports to this same listener, so the latest fix from any
                // of them wins.
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removing the updates stops the location manager from calling this listener once the
        // service is gone.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is only started.
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        PLog.d(TAG, "onLocationChanged: " + location);
        currentUserLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
