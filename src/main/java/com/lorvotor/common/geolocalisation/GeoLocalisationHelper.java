/*
 * Static location helpers: one checks whether the GPS provider is on and, if not, shows a dialog
 * whose OK button opens the system location settings; the other returns the distance between two
 * coordinates.
 */
package com.lorvotor.common.geolocalisation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

public class GeoLocalisationHelper {

    /**
     * Tells whether the GPS provider is on; if not, offers to open the location settings
     */
    public static boolean checkGpsProviderIsEnabled(final Context cxt, String title, String msg) {
        LocationManager locationManager = (LocationManager) cxt.getSystemService(Context.LOCATION_SERVICE);
        boolean isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // The dialog does not block: false is returned at once and the user's choice is not
        // reported back, so callers must check again later. cxt must be able to show a dialog,
        // such as an activity.
        if (!isEnabled) {
            new AlertDialog.Builder(cxt).setTitle(title).setMessage(msg)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cxt.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
        return isEnabled;
    }

    /**
     * Distance in meters between two points
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        // One slot is enough because distanceBetween writes only the distance, in meters, into
        // results[0]; longer arrays would also receive bearings.
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }
}
