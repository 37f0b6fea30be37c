/*
 * Base for around-me tests: opens the screen from Home, keeps the activity and its GoogleMap in
 * fields, and offers steps on them, such as dragging the distance seekbar, listing the ids of the
 * shown markers, finding a marker by item id and opening its info window. openAroundMe must run
 * first, since every other helper reads aroundMe or map.
 */
package com.orange.w2paris.activites;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.data.models.itinerary.ItemLocation;
import com.orange.w2paris.utils.Constantes;

import java.util.TreeSet;

import static com.orange.w2paris.MapScreens.click;
import static com.orange.w2paris.MapScreens.home;
import static com.orange.w2paris.MapScreens.idle;
import static com.orange.w2paris.MapScreens.mapOf;
import static com.orange.w2paris.MapScreens.tap;

/** Around me, opened from Home's drawer. */
public abstract class AroundMeTestCase extends AppTestCase {

    protected AroundMeActivity aroundMe;
    protected GoogleMap map;

    protected void openAroundMe() throws Exception {
        HomeActivity home = home();
        click(home.findViewById(R.id.ll_aroundme));
        aroundMe = launchNext(home);
        idle(1);
        map = mapOf(aroundMe.getSupportFragmentManager().findFragmentByTag(Constantes.FRAG_AROUNDME));
    }

    /** Drags the distance seekbar's thumb to a dot, as a finger would. */
    protected void drag(int dot) {
        SeekBar bar = (SeekBar) aroundMe.findViewById(R.id.sb_map);
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float from = bar.getPaddingLeft() + width * bar.getProgress() / (float) bar.getMax();
        // The thumb goes from its current progress to 5, 20, 40 or 100 percent of the track
        // between the paddings: a 400 px bar with 20 px padding each side has a 360 px track, so
        // dot 1 lands at 20 + 360 * 20 / 100 = 92.
        float to = bar.getPaddingLeft() + width * new int[]{5, 20, 40, 100}[dot] / 100f, y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one downTime, so the bar sees them as one drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
        idle(1);
    }

    protected TreeSet<String> shown() {
        TreeSet<String> ids = new TreeSet<>();
        // Each marker holds its item as JSON in its title; the sorted set of main item ids lets
        // tests compare with equals whatever the marker order.
        for (Marker m : map.getMarkers()) ids.add(ItemLocation.getInstanceFromJsonString(m.getTitle()).getMain_item_id());
        return ids;
    }

    /** Zooms in on the item's marker, taps it and then its info window. */
    protected void openInfoWindowOf(String itemId) {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(markerOf(itemId).getPosition(), 17)); // the user zooms in
        idle(1);
        // The marker is projected after the zoom, so the tap lands on it at zoom 17.
        android.graphics.Point at = map.getProjection().toScreenLocation(markerOf(itemId).getPosition());
        ViewGroup shownMap = (ViewGroup) ((ViewGroup) aroundMe.findViewById(R.id.mapContainer)).getChildAt(0);
        tap(shownMap, at.x, at.y);
        click(shownMap.getChildAt(shownMap.getChildCount() - 1)); // the info window
    }

    protected Marker markerOf(String itemId) {
        // Matches the JSON text in the title; null when no marker has this main_item_id.
        for (Marker m : map.getMarkers()) if (m.getTitle().contains("\"main_item_id\":\"" + itemId + "\"")) return m;
        return null;
    }
}
