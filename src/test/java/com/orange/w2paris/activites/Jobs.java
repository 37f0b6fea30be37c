package com.orange.w2paris.activites;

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

import java.util.ArrayList;
import java.util.List;

/** The user's way to the screens of the catalogue jobs. */
public final class Jobs {

    /** Clicks the view or the nearest clickable parent, as a tap would. */
    public static void click(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        // A view with no clickable ancestor makes the walk fail once it passes the root.
        view.performClick();
    }

    /** Home, then a tap on the item type at that place of the list. */
    public static DetailItemsListActivity itemList(int place) throws Exception {
        HomeActivity home = AppTestCase.openHome().get();
        final ListView types = (ListView) home.findViewById(R.id.lv_itemTypes);
        // The types arrive asynchronously, so wait until the list has a row at this place.
        AppTestCase.waitFor("item types", () -> types.getAdapter() != null && types.getAdapter().getCount() > place);
        ((HeaderViewListAdapter) types.getAdapter()).getWrappedAdapter().getView(place, null, types).performClick();
        return AppTestCase.launchNext(home);
    }

    /** The list fragment of a tab, once it shows its items. */
    public static DetailItemFragment tab(DetailItemsListActivity list, int tab) throws Exception {
        final ViewPager pager = (ViewPager) list.findViewById(R.id.vp_items);
        // Tabs are added once their categories are known, so wait until the requested one exists.
        AppTestCase.waitFor("tabs", () -> pager.getAdapter().getCount() > tab);
        final DetailItemFragment fragment = (DetailItemFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        // The fragment's adapter is null until its first items are set, so both conditions are
        // needed.
        AppTestCase.waitFor("items", () -> fragment.adapter != null && fragment.adapter.getCount() > 0);
        return fragment;
    }

    /** Texts of the rows of a list adapter. */
    public static List<String> rows(ListAdapter adapter, ViewGroup parent) {
        List<String> rows = new ArrayList<>();
        // Only the first text of each row is kept.
        for (int i = 0; i < adapter.getCount(); i++) rows.add(AppTestCase.texts(adapter.getView(i, null, parent)).get(0));
        return rows;
    }
}
