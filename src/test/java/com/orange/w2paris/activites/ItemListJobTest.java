/*
 * Robolectric tests of the item list opened from a home item type: its tabs, pull-to-refresh,
 * opening a detail, the day-trip fragment, recovery after a failed download, and rebuilding after
 * process death. Jobs.itemList taps the type at a given home position, and Jobs.tab waits until a
 * tab's adapter has items, so the assertions run on filled lists. pull drives a refresh with raw
 * touch events instead of calling the refresh code.
 */
package com.orange.w2paris.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.item.WtpItemDetailActivity;
import com.orange.w2paris.fragments.items.DetailItemFragment;
import com.orange.w2paris.fragments.items.daytrip.DayTripDetailItemsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import standin.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ItemListJobTest extends AppTestCase {

    @Test
    public void hotelsListShowsItsCategoryByWeightRefreshesOnPullAndOpensTheDetail() throws Exception {
        // Position 4 in home's type list is Hotels.
        DetailItemsListActivity list = Jobs.itemList(4);
        ViewPager pager = (ViewPager) list.findViewById(R.id.vp_items);
        final DetailItemFragment hotels = Jobs.tab(list, 0);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Hotels", pager.getAdapter().getPageTitle(0));
        ListView rows = (ListView) hotels.getView().findViewById(android.R.id.list);
        // Jobs.rows keeps the first text of each row, here the hotel names in display order.
        assertEquals(Arrays.asList("Hôtel du Louvre", "Hôtel de la Bretonnerie"), Jobs.rows(hotels.adapter, rows));

        // With the item-category relations emptied, the count check below can only pass once the
        // pull has downloaded the items again.
        RoaminApplication.session.getItemCategoryRelationDao().deleteAll();
        pull(hotels.getView().findViewById(R.id.lv_items));
        waitFor("items downloaded again", () -> RoaminApplication.session.getItemCategoryRelationDao().count() > 0);
        // Two rows again shows the adapter was rebuilt from that new download.
        waitFor("refreshed list", () -> hotels.adapter.getCount() == 2);

        // The click goes to the row's rl_itemlist view. Robolectric records the resulting start
        // instead of running it, so getNextStartedActivity can read the intent.
        hotels.adapter.getView(1, null, rows).findViewById(R.id.rl_itemlist).performClick();
        android.content.Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(WtpItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is asked for by item_id, here a2 for the second hotel that was
        // clicked.
        assertEquals("a2", detail.getStringExtra("item_id"));
    }

    @Test
    public void dayTripsListThroughItsOwnFragmentInTheSuggestionsTab() throws Exception {
        // Position 5 in home's type list is Day trips, as StartJobTest's expected titles show.
        DetailItemsListActivity list = Jobs.itemList(5);
        DetailItemFragment trips = Jobs.tab(list, 0);
        assertTrue(trips instanceof DayTripDetailItemsFragment);
        assertEquals(list.getString(R.string.str_suggestions_category), trips.getTabName());
    }

    static void pull(View view) {
        // All three events share the down time t, as one gesture needs. The finger moves from y 10
        // to y 400, a 390-pixel downward drag.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    public void aTabWhoseItemsAreNotDownloadedYetAsksTheServerForThem() throws Exception {
        // The route is matched as a regular expression, which is why the dot is escaped.
        StandInServers.backend().failNext("GET v1/itemtypes\\.json/2/items", 500, 1); // the list's own download fails once
        DetailItemsListActivity list = Jobs.itemList(1); // Culture: the category of the carousel's Louvre is known
        // Jobs.tab only returns once the tab has items, so reading its name proves the list
        // recovered from the failed request.
        assertEquals("Museums", Jobs.tab(list, 0).getTabName()); // once its items are shown
    }

    @Test
    public void aListRebuiltAfterItsProcessWasKilledShowsItsItems() throws Exception {
        HomeActivity home = AppTestCase.openHome().get();
        final ListView types = (ListView) home.findViewById(R.id.lv_itemTypes);
        // The wait asks for more than four types because index 4 is tapped next. The list has a
        // header, so its adapter is unwrapped to index item types without the header offset.
        waitFor("item types", () -> types.getAdapter() != null && types.getAdapter().getCount() > 4);
        ((HeaderViewListAdapter) types.getAdapter()).getWrappedAdapter().getView(4, null, types).performClick();
        Intent hotels = shadowOf(home).getNextStartedActivity();
        // The intent home would have started is given to a fresh controller, so the rebuilt
        // activity below receives the same extras.
        ActivityController<DetailItemsListActivity> controller = Robolectric.buildActivity(DetailItemsListActivity.class, hotels).setup();
        Jobs.tab(controller.get(), 0);
        Bundle saved = new Bundle();
        // Saving state between pause and stop and then destroying imitates the system killing the
        // process while the screen is in the background.
        controller.pause().saveInstanceState(saved).stop().destroy();

        // Passing the bundle to create lets the fragment manager restore the saved tabs, so the
        // loop checks restored fragments rather than newly built ones.
        ActivityController<DetailItemsListActivity> again = Robolectric.buildActivity(DetailItemsListActivity.class, hotels)
                .create(saved).start().restoreInstanceState(saved).postCreate(saved).resume().visible();
        for (Fragment tab : again.get().getSupportFragmentManager().getFragments()) {
            final DetailItemFragment restored = (DetailItemFragment) tab;
            // Each restored tab must reload its two hotels by itself.
            waitFor("hotels", () -> restored.adapter.getCount() == 2);
        }
        again.pause().stop().destroy();
    }
}
