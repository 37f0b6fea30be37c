package com.orange.w2paris.activites;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.item.WtpItemDetailActivity;
import com.orange.w2paris.data.models.itinerary.ItemLocation;
import com.orange.w2paris.utils.Constantes;
import com.orange.w2paris.views.aroundme.ArrowImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AroundMeJobTest extends AppTestCase {

    private AroundMeActivity aroundMe;
    private GoogleMap map;

    @Test
    public void aroundMeShowsTheBackendsItemsNearTheUserPerTypeAndOpensTheirDetail() throws Exception {
        openAroundMe();
        locate(aroundMe, 48.8606, 2.3376); // at the Louvre
        assertEquals(11f, map.getCameraPosition().zoom, 0);
        assertEquals(48.8606, map.getCameraPosition().target.latitude, 1e-4);

        find(aroundMe.getWindow().getDecorView(), ArrowImageView.class).performClick();
        waitFor("the items around", () -> map.getMarkers().size() == 12);
        Map<Integer, BitmapDescriptor> icons = new HashMap<>();
        for (Marker m : map.getMarkers()) {
            ItemLocation l = ItemLocation.getInstanceFromJsonString(m.getTitle());
            if (icons.containsKey(l.getItemTypeId())) assertTrue(icons.get(l.getItemTypeId()) == m.getIcon());
            else assertTrue(icons.put(l.getItemTypeId(), m.getIcon()) == null && !icons.values().contains(null));
        }
        assertEquals(6, new java.util.HashSet<>(icons.values()).size());

        drag(0); // 500 m
        waitFor("the items within 500 m", () -> shownItems().equals(new TreeSet<>(java.util.Arrays.asList("a1", "c1"))));

        map.animateCamera(CameraUpdateFactory.newLatLngZoom(markerOf("c1").getPosition(), 17)); // the user zooms in
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        android.graphics.Point at = map.getProjection().toScreenLocation(markerOf("c1").getPosition());
        tap(mapView(), at.x, at.y);
        ViewGroup mapView = (ViewGroup) mapView();
        mapView.getChildAt(mapView.getChildCount() - 1).performClick();
        Intent detail = shadowOf(aroundMe).getNextStartedActivity();
        assertEquals(WtpItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("itemObeject").contains("\"item_id\":\"c1\""));
    }

    private void openAroundMe() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final Activity start = Robolectric.buildActivity(WTPStartActivity_.class, launcherIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        StartJobTest.findByText(start.getWindow().getDecorView(), start.getString(R.string.str_start)).performClick();
        waitFor("Home", () -> shadowOf(start).peekNextStartedActivity() != null);
        final HomeActivity home = launchNext(start);
        waitFor("item types", () -> home.findViewById(R.id.lv_itemTypes) != null);
        home.findViewById(R.id.ll_aroundme).performClick();
        aroundMe = launchNext(home);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Fragment f = aroundMe.getSupportFragmentManager().findFragmentByTag(Constantes.FRAG_AROUNDME);
        ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.mapContainer)).getMapAsync(m -> map = m);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void locate(Activity activity, double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** Drags the distance seekbar's thumb to a dot, as a finger would. */
    private void drag(int dot) throws Exception {
        SeekBar bar = (SeekBar) aroundMe.findViewById(R.id.sb_map);
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float from = bar.getPaddingLeft() + width * bar.getProgress() / (float) bar.getMax();
        float to = bar.getPaddingLeft() + width * new int[]{5, 20, 40, 100}[dot] / 100f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, bar.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        System.out.println(System.currentTimeMillis() + " bar " + bar.getWidth() + " " + from + " -> " + to + " progress " + bar.getProgress() + " markers " + map.getMarkers().size());
    }

    private TreeSet<String> shownItems() {
        TreeSet<String> ids = new TreeSet<>();
        for (Marker m : map.getMarkers()) ids.add(ItemLocation.getInstanceFromJsonString(m.getTitle()).getMain_item_id());
        return ids;
    }

    private Marker markerOf(String itemId) {
        for (Marker m : map.getMarkers()) if (m.getTitle().contains("\"main_item_id\":\"" + itemId + "\"")) return m;
        return null;
    }

    private View mapView() {
        Fragment f = aroundMe.getSupportFragmentManager().findFragmentByTag(Constantes.FRAG_AROUNDME);
        return f.getChildFragmentManager().findFragmentById(R.id.mapContainer).getView();
    }

    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    static View find(View v, Class<?> c) {
        if (c.isInstance(v)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View x = find(((ViewGroup) v).getChildAt(i), c);
            if (x != null) return x;
        }
        return null;
    }
}
