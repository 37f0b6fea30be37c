package com.orange.w2paris.activites;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.orange.w2paris.Screens.signedInWithCatalogue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DayTripJobTest extends AppTestCase {

    @Test
    public void creationListsTheItemTypesToPickFromThenThePlacesToSelect() throws Exception {
        signedInWithCatalogue();
        WtpMyDayTripCreationActivity trip = Robolectric.buildActivity(WtpMyDayTripCreationActivity.class).setup().get();
        assertEquals(Arrays.asList("Restaurants", "Culture", "Shopping", "Night out", "Hotels", "Useful contacts"),
                texts((ListView) trip.findViewById(R.id.lv_simple)));

        findByText(trip.getWindow().getDecorView(), trip.getString(R.string.str_ok)).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1", "Select place number 1", "2", "Select place number 2", "3", "Select place number 3"),
                texts((ListView) trip.getSupportFragmentManager().findFragmentByTag("mydaytrip_fragment_list").getView().findViewById(R.id.lv_simple)));
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) texts.addAll(AppTestCase.texts(adapter.getView(i, null, list)));
        return texts;
    }
}
