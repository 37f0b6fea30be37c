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

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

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

public class AroundMeFilterRuleTest extends AroundMeTestCase {

    @Test
    public void theTickedTypesWithinTheDotsDistanceAreShownAndNoPositionOrNothingNearWarns() throws Exception {
        openAroundMe();
        click(find(aroundMe.getWindow().getDecorView(), ArrowImageView.class));
        assertEquals(aroundMe.getString(R.string.str_try_to_get_position), ShadowToast.getTextOfLatestToast());
        assertTrue(map.getMarkers().isEmpty());

        locate(48.8606, 2.3376); // at the Louvre
        ListView types = (ListView) aroundMe.findViewById(R.id.lv_checkbox);
        click((View) find(types, "Culture").getParent());
        waitFor("all but culture", () -> shown().size() == 10 && !shown().contains("c1"));
        drag(1);
        waitFor("2 km", () -> shown().equals(new TreeSet<>(Arrays.asList("a1", "a2", "k1", "k2", "n2", "r1", "v1", "v2"))));
        drag(0);
        waitFor("500 m", () -> shown().equals(new TreeSet<>(Arrays.asList("a1"))));
        View warning = aroundMe.findViewById(R.id.tv_warn_msg);
        assertEquals(View.INVISIBLE, warning.getVisibility());
        drag(2);
        waitFor("4 km", () -> shown().size() == 10);

        locate(48.8049, 2.1204); // at Versailles
        drag(1);
        waitFor("nothing within 2 km", () -> shown().isEmpty());
        assertEquals(View.VISIBLE, warning.getVisibility());
    }
}
