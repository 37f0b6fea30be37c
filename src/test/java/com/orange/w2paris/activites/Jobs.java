package com.orange.w2paris.activites;

import android.app.Activity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.fragments.items.DetailItemFragment;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The user's way to the screens of the catalogue jobs. */
public final class Jobs {

    /** Start screen, start button (anonymous token), Home. */
    public static HomeActivity home() throws Exception {
        return AppTestCase.launchNext(started());
    }

    /** Start screen, once the start button has got the anonymous token and started Home. */
    public static Activity started() throws Exception {
        final Activity start = Robolectric.buildActivity(WTPStartActivity_.class, AppTestCase.launcherIntent()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        AppTestCase.findByText(start.getWindow().getDecorView(), start.getString(R.string.str_start)).performClick();
        AppTestCase.waitFor("Home", () -> shadowOf(start).peekNextStartedActivity() != null);
        return start;
    }

    /** Clicks the view or the nearest clickable parent, as a tap would. */
    public static void click(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    /** Home, then a tap on the item type at that place of the list. */
    public static DetailItemsListActivity itemList(int place) throws Exception {
        HomeActivity home = home();
        final ListView types = (ListView) home.findViewById(R.id.lv_itemTypes);
        AppTestCase.waitFor("item types", () -> types.getAdapter() != null && types.getAdapter().getCount() > place);
        ((HeaderViewListAdapter) types.getAdapter()).getWrappedAdapter().getView(place, null, types).performClick();
        return AppTestCase.launchNext(home);
    }

    /** The list fragment of a tab, once it shows its items. */
    public static DetailItemFragment tab(DetailItemsListActivity list, int tab) throws Exception {
        final ViewPager pager = (ViewPager) list.findViewById(R.id.vp_items);
        AppTestCase.waitFor("tabs", () -> pager.getAdapter().getCount() > tab);
        final DetailItemFragment fragment = (DetailItemFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        AppTestCase.waitFor("items", () -> fragment.adapter != null && fragment.adapter.getCount() > 0);
        return fragment;
    }

    /** Texts of the rows of a list adapter. */
    public static List<String> rows(ListAdapter adapter, ViewGroup parent) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) rows.add(AppTestCase.texts(adapter.getView(i, null, parent)).get(0));
        return rows;
    }
}
