/*
 * Robolectric tests of the day-trip screens: the creation activity's two list stages, and how the
 * select adapter binds and reuses rows. Tests read what the user would see by rendering adapter
 * rows and collecting their texts. The restaurants helper gets real place objects by opening the
 * first item-type list through the home screen, so the adapters are fed the same models the app
 * builds.
 */
package com.orange.w2paris.activites;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.droidfu.widgets.WebImageView;
import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.adapters.daytrip.MyDayTripSelectAdapter;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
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
        // setup() carries the activity through create, start, resume and visible, so the type list
        // exists and has an adapter before it is read.
        WtpMyDayTripCreationActivity trip = Robolectric.buildActivity(WtpMyDayTripCreationActivity.class).setup().get();
        assertEquals(Arrays.asList("Restaurants", "Culture", "Shopping", "Night out", "Hotels", "Useful contacts"),
                texts((ListView) trip.findViewById(R.id.lv_simple)));

        // Tapping OK brings up the fragment tagged "mydaytrip_fragment_list". The main looper is
        // idled so that fragment transaction has committed before the lookup below.
        findByText(trip.getWindow().getDecorView(), trip.getString(R.string.str_ok)).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Each empty slot gives two texts, its number and its prompt, so three slots produce six
        // strings.
        assertEquals(Arrays.asList("1", "Select place number 1", "2", "Select place number 2", "3", "Select place number 3"),
                texts((ListView) trip.getSupportFragmentManager().findFragmentByTag("mydaytrip_fragment_list").getView().findViewById(R.id.lv_simple)));
    }

    @Test
    public void picksAndEmptySlotsKeepTheirOwnRowsAsTheListScrolls() throws Exception {
        List<AbstractItemObject> restaurants = restaurants();
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // Two picked places followed by two nulls. A null entry is an unpicked slot, which the
        // adapter shows numbered by its position.
        list.setAdapter(new MyDayTripSelectAdapter(list.getContext(), Arrays.asList(restaurants.get(0), restaurants.get(1), null, null)));
        int row = list.getResources().getDimensionPixelSize(R.dimen.dm_list_item_height);
        // The list is exactly one row tall, so a single child is on screen and every one-row
        // scroll must recycle it for the next entry.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(row, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, row);
        for (int i = 0; i < 3; i++) list.scrollListBy(row); // one row high: the row leaving at the top is handed to the place coming in
        // After three scrolls the last child shows index 3, a null slot. Its texts must be "4" and
        // its prompt, not the texts of a pick that used the row earlier.
        assertEquals(Arrays.asList("4", "Select place number 4"), AppTestCase.texts(list.getChildAt(list.getChildCount() - 1)));
    }

    @Test
    public void aReusedRowShowsThePlaceItIsGivenNotThePreviousOne() throws Exception {
        List<AbstractItemObject> restaurants = restaurants();
        // This place has no picture and shares the first restaurant's item type, so the picture is
        // the main thing that differs from a pictured row.
        AbstractItemObject unpictured = new AbstractItemObject("picnic");
        unpictured.setItemtype_id(restaurants.get(0).getItemtype_id());
        restaurants.add(unpictured);
        MyDayTripSelectAdapter trip = new MyDayTripSelectAdapter(RuntimeEnvironment.getApplication(), restaurants);
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // A null convertView makes the adapter inflate a new row; the later calls hand this same
        // row back to it.
        View row = trip.getView(0, null, list);
        WebImageView picture = (WebImageView) row.findViewById(R.id.wv_item);
        assertEquals("Le Procope", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // Idling gives the image load time to start. waitFor then polls until the WebImageView
        // shows child 1, the loaded picture.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor("the picture", () -> picture.getDisplayedChild() == 1);

        // The adapter must return the very row it was given; that is what makes the stale-content
        // checks that follow meaningful.
        assertEquals(row, trip.getView(1, row, list));
        assertEquals("Le Jules Verne", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The reduction badge must be hidden for this place even though the row was bound to
        // another place before.
        assertEquals(View.GONE, row.findViewById(R.id.ivReduction).getVisibility());
        trip.getView(2, row, list);
        // Binding the unpictured place must reset the WebImageView to child 0 instead of keeping
        // the previous picture.
        assertEquals(0, picture.getDisplayedChild());
    }

    /** The places of the Restaurants list (the first of each tab), downloaded as the user opens it. */
    private static List<AbstractItemObject> restaurants() throws Exception {
        // Jobs.tab waits until each tab's adapter holds at least one item, so getItem(0) returns a
        // loaded place for both tabs.
        DetailItemsListActivity list = Jobs.itemList(0);
        // Copied into an ArrayList because Arrays.asList is fixed-size, and one test appends a
        // place to the result.
        return new ArrayList<>(Arrays.asList(Jobs.tab(list, 0).adapter.getItem(0), Jobs.tab(list, 1).adapter.getItem(0)));
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Rows are taken from the adapter, each inflated fresh with a null convertView, so entries
        // outside the visible area are included too.
        for (int i = 0; i < adapter.getCount(); i++) texts.addAll(AppTestCase.texts(adapter.getView(i, null, list)));
        return texts;
    }
}
