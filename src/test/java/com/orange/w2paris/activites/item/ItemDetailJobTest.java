/*
 * Opens `WtpItemDetailActivity` from an item list row and from the home carousel, then inspects
 * the fragment tagged "WhatYouGetTabFragment": its title, images, badges, tag dialog and HTML
 * blocks. The `Jobs` helpers reach the list and its tab, and `content` waits for the tagged
 * fragment to appear. A separate test hosts `ItemDetailTabFragment` in a bare activity to check
 * that its text survives recreation.
 */
package com.orange.w2paris.activites.item;

import android.app.Dialog;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.DetailItemsListActivity;
import com.orange.w2paris.activites.HomeActivity;
import com.orange.w2paris.activites.Jobs;
import com.orange.w2paris.fragments.items.DetailItemFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ItemDetailJobTest extends AppTestCase {

    @Test
    public void restaurantFromTheListShowsImagesPriceBadgeTagsAndBlocks() throws Exception {
        // The first list's first tab has Le Procope as its row 0.
        DetailItemsListActivity list = Jobs.itemList(0);
        DetailItemFragment bistros = Jobs.tab(list, 0);
        ListView rows = (ListView) bistros.getView().findViewById(android.R.id.list);
        // Row 0 is built straight from the adapter and clicked, rather than waiting for the
        // `ListView` to lay out its rows.
        bistros.adapter.getView(0, null, rows).findViewById(R.id.rl_itemlist).performClick();
        WtpItemDetailActivity detail = launchNext(list);
        Fragment content = content(detail);

        View view = content.getView();
        assertEquals("Le Procope", ((CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        // Le Procope has a single image, so the pager holds one page.
        assertEquals(1, ((ViewPager) view.findViewById(R.id.vp_images)).getAdapter().getCount());
        // The translated title is hidden for this item, while the carousel item below shows it.
        assertEquals(View.GONE, view.findViewById(R.id.tvTitreTr).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_discount).getVisibility());
        List<String> texts = texts(view);
        assertTrue(texts.toString(), texts.contains("Menu from 32 €"));
        List<String> blocks = new ArrayList<>();
        // Blocks are gathered in view-tree order, so the checks below depend on the order of the
        // blocks in the layout.
        for (WebView web : webViews(view.findViewById(R.id.llWebViews))) blocks.add(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(3, blocks.size());
        // The blocks are expected as offer, then hours, then a text containing "1686".
        assertTrue(blocks.get(0).contains("10% off the bill") && blocks.get(1).contains("11:30") && blocks.get(2).contains("1686"));

        Jobs.click(findByText(view, "Free coffee"));
        // The tag dialog may appear after the click returns, so the test polls for it.
        waitFor("tag dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("A coffee with every menu"));
    }

    @Test
    public void carouselItemGivenWholeShowsItsTranslatedTitleWithoutCommentButton() throws Exception {
        HomeActivity home = openHome().get();
        final ViewPager carousel = (ViewPager) home.findViewById(R.id.vp_carrousel);
        // The carousel adapter is set asynchronously once home data arrives.
        waitFor("carousel", () -> carousel.getAdapter() != null);
        ((android.support.v4.app.FragmentStatePagerAdapter) carousel.getAdapter()).getItem(0).getView().findViewById(R.id.iv_carousel).performClick();
        WtpItemDetailActivity detail = launchNext(home);
        View view = content(detail).getView();
        assertEquals("Louvre Museum", texts(view.findViewById(R.id.tvTitreTr)).get(0));
        // Null, not hidden: the comment button is absent from the detail screen for a carousel
        // item.
        assertNull(detail.findViewById(R.id.actionBtnComment));
    }

    @Test
    public void aDetailTabRecreatedWithItsScreenShowsItsTextAgain() throws Exception {
        // A plain `FragmentActivity` host isolates the tab fragment from the item screens.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ItemDetailTabFragment.getInstance("<p>Open every day.</p>"), "tab").commit();
        host.recreate(); // a rotation
        // After recreation, the restored fragment's transaction must run before its view can be
        // found by tag.
        host.get().getSupportFragmentManager().executePendingTransactions();
        View tab = host.get().getSupportFragmentManager().findFragmentByTag("tab").getView();
        // The HTML given to `getInstance` is still loaded into `tv_description` after the rebuild.
        assertEquals("<p>Open every day.</p>", shadowOf((WebView) tab.findViewById(R.id.tv_description)).getLastLoadData().data);
    }

    private static Fragment content(final WtpItemDetailActivity detail) throws Exception {
        // The fragment is added after the activity starts, so its tag is polled before it is read
        // again.
        waitFor("content", () -> detail.getSupportFragmentManager().findFragmentByTag("WhatYouGetTabFragment") != null);
        return detail.getSupportFragmentManager().findFragmentByTag("WhatYouGetTabFragment");
    }

    private static List<WebView> webViews(View view) {
        List<WebView> found = new ArrayList<>();
        // A `WebView` is itself a `ViewGroup`, so testing it first keeps its inner children out of
        // the result.
        if (view instanceof WebView) found.add((WebView) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(webViews(((ViewGroup) view).getChildAt(i)));
        return found;
    }
}
