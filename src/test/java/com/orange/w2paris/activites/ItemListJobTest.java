package com.orange.w2paris.activites;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.item.WtpItemDetailActivity;
import com.orange.w2paris.fragments.items.DetailItemFragment;
import com.orange.w2paris.fragments.items.daytrip.DayTripDetailItemsFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ItemListJobTest extends AppTestCase {

    @Test
    public void hotelsListShowsItsCategoryByWeightRefreshesOnPullAndOpensTheDetail() throws Exception {
        DetailItemsListActivity list = Jobs.itemList(4);
        ViewPager pager = (ViewPager) list.findViewById(R.id.vp_items);
        final DetailItemFragment hotels = Jobs.tab(list, 0);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Hotels", pager.getAdapter().getPageTitle(0));
        ListView rows = (ListView) hotels.getView().findViewById(android.R.id.list);
        assertEquals(Arrays.asList("Hôtel du Louvre", "Hôtel de la Bretonnerie"), Jobs.rows(hotels.adapter, rows));

        RoaminApplication.session.getItemCategoryRelationDao().deleteAll();
        pull(hotels.getView().findViewById(R.id.lv_items));
        waitFor("items downloaded again", () -> RoaminApplication.session.getItemCategoryRelationDao().count() > 0);
        waitFor("refreshed list", () -> hotels.adapter.getCount() == 2);

        hotels.adapter.getView(1, null, rows).findViewById(R.id.rl_itemlist).performClick();
        android.content.Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(WtpItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a2", detail.getStringExtra("item_id"));
    }

    @Test
    public void dayTripsListThroughItsOwnFragmentInTheSuggestionsTab() throws Exception {
        DetailItemsListActivity list = Jobs.itemList(5);
        DetailItemFragment trips = Jobs.tab(list, 0);
        assertTrue(trips instanceof DayTripDetailItemsFragment);
        assertEquals(list.getString(R.string.str_suggestions_category), trips.getTabName());
    }

    static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
    }
}
