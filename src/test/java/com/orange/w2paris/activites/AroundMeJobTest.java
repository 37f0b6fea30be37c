package com.orange.w2paris.activites;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.os.SystemClock;
import android.widget.SeekBar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.item.WtpItemDetailActivity;
import com.orange.w2paris.data.models.itinerary.ItemLocation;
import com.orange.w2paris.utils.Constantes;
import com.orange.w2paris.views.aroundme.ArrowImageView;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeSet;

import static com.orange.w2paris.MapScreens.click;
import static com.orange.w2paris.MapScreens.find;
import static com.orange.w2paris.MapScreens.home;
import static com.orange.w2paris.MapScreens.idle;
import static com.orange.w2paris.MapScreens.locate;
import static com.orange.w2paris.MapScreens.mapOf;
import static com.orange.w2paris.MapScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AroundMeJobTest extends AroundMeTestCase {

    @Test
    public void aroundMeShowsTheBackendsItemsNearTheUserPerTypeAndOpensTheirDetail() throws Exception {
        openAroundMe();
        locate(48.8606, 2.3376); // at the Louvre
        assertEquals(11f, map.getCameraPosition().zoom, 0);
        assertEquals(48.8606, map.getCameraPosition().target.latitude, 1e-4);

        click(find(aroundMe.getWindow().getDecorView(), ArrowImageView.class));
        waitFor("the items around", () -> map.getMarkers().size() == 12);
        Map<Integer, BitmapDescriptor> icons = new HashMap<>();
        for (Marker m : map.getMarkers()) {
            BitmapDescriptor icon = icons.put(ItemLocation.getInstanceFromJsonString(m.getTitle()).getItemTypeId(), m.getIcon());
            assertTrue(icon == null || icon == m.getIcon());
        }
        assertEquals(6, new HashSet<>(icons.values()).size());

        drag(0); // 500 m
        waitFor("the items within 500 m", () -> shown().equals(new TreeSet<>(Arrays.asList("a1", "c1"))));

        map.animateCamera(CameraUpdateFactory.newLatLngZoom(markerOf("c1").getPosition(), 17)); // the user zooms in
        idle(1);
        android.graphics.Point at = map.getProjection().toScreenLocation(markerOf("c1").getPosition());
        ViewGroup mapView = (ViewGroup) aroundMe.findViewById(R.id.mapContainer);
        tap(mapView.getChildAt(0), at.x, at.y);
        ViewGroup shownMap = (ViewGroup) ((ViewGroup) mapView).getChildAt(0);
        click(shownMap.getChildAt(shownMap.getChildCount() - 1)); // the info window
        Intent detail = shadowOf(aroundMe).getNextStartedActivity();
        assertEquals(WtpItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("itemObeject").contains("\"item_id\":\"c1\""));
    }
}
