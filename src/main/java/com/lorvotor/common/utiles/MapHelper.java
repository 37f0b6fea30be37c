/*
 * Animates a Google Map camera to a position at a given zoom level, and does nothing when no map
 * is passed.
 */
package com.lorvotor.common.utiles;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class MapHelper {

 
    public static void zoomToPositionWithZoomLevel(float Zoom,LatLng position, GoogleMap googleMap) {
        if (googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, Zoom));
        }
    }

 
   
}
