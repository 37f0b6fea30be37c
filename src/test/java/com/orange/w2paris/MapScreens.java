/*
 * Helpers for the map tests. home() grants fine location and then opens Home. locate pushes a GPS
 * fix into the shadow LocationManager. mapOf takes the GoogleMap from the SupportMapFragment that
 * mapHolder holds under mapContainer. tap, click, draw and find act on views. Most of these steps
 * end in idle, which moves the main looper's clock ahead so that posted work runs.
 */
package com.orange.w2paris;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.orange.w2paris.activites.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** What the map job tests share: Home with the location permission, the user's position, the map of a map fragment, taps. */
public final class MapScreens {

    private MapScreens() {
    }

    public static HomeActivity home() throws Exception {
        // The permission is granted before Home opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = AppTestCase.openHome().get();
        // One second of looper time lets the work Home posts at startup run.
        idle(1);
        return home;
    }

    /** The device reports the user at lat, lon. */
    public static void locate(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // The fix is stamped with the current wall-clock and elapsed times; a new Location carries
        // zero for both.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idle(1);
    }

    public static GoogleMap mapOf(Fragment mapHolder) {
        // A one-slot array holds the result, because the lambda can only capture effectively final
        // locals.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapHolder.getChildFragmentManager().findFragmentById(R.id.mapContainer)).getMapAsync(m -> map[0] = m);
        // idle(0) runs only tasks that are already due, so map[0] stays null if the callback is
        // not delivered by then.
        idle(0);
        return map[0];
    }

    public static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t; the up event comes 50 ms later at the same point,
        // with no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1);
    }

    /** Draws the view as the screen would (Robolectric lays out but does not draw). */
    public static void draw(View v) {
        // Math.max(1, …) keeps createBitmap from getting a zero side, as for a view not yet laid
        // out.
        v.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    public static void click(View v) {
        v.performClick();
        idle(1);
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** The first view of that class. */
    public static View find(View v, Class<?> cls) {
        // Searches depth first, checking v itself before its children, and returns null when no
        // view matches.
        if (cls.isInstance(v)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View x = find(((ViewGroup) v).getChildAt(i), cls);
            if (x != null) return x;
        }
        return null;
    }
}
