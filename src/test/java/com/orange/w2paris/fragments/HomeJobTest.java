/*
 * Drives HomeActivity on the data the test backend serves. It checks that the carousel turns by
 * itself and opens an item, that the item type list opens a list screen, and that the drawer
 * starts each screen. It also checks that back must be pressed twice in quick succession, that
 * recreation keeps the types and carousel, and that failed type loads show a refresh page. Further
 * cases cover a carousel reload on a local broadcast and a themeless item type left off Home and
 * the Around Me filter. openHome, launchNext, waitFor and findByText are inherited, and the counts
 * (3 carousel pages, 6 types, 8 drawer rows) follow from the served data.
 */
package com.orange.w2paris.fragments;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.MapScreens;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.AroundMeActivity;
import com.orange.w2paris.activites.BookMarksActivity;
import com.orange.w2paris.activites.DetailItemsListActivity;
import com.orange.w2paris.activites.SettingActivity;
import com.orange.w2paris.activites.HomeActivity;
import com.orange.w2paris.activites.Jobs;
import com.orange.w2paris.activites.contact.WtpSubjectEditActivity;
import com.orange.w2paris.activites.item.FAQItemActivity;
import com.orange.w2paris.activites.item.ShoppingItemDetailActivity;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.views.aroundme.ArrowImageView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import standin.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobTest extends AppTestCase {

    @Test
    public void homeTurnsTheCarouselAndOpensItemsAndTypes() throws Exception {
        HomeActivity home = openHome().get();
        final ViewPager carousel = (ViewPager) home.findViewById(R.id.vp_carrousel);
        // The adapter is set after an asynchronous load, so the test waits for it.
        waitFor("carousel", () -> carousel.getAdapter() != null);
        assertEquals(3, carousel.getAdapter().getCount());
        assertEquals(0, carousel.getCurrentItem());
        // Moving the main looper clock 6 seconds turns the carousel exactly one page, from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertEquals(1, carousel.getCurrentItem());

        View page = ((android.support.v4.app.Fragment) ((android.support.v4.app.FragmentStatePagerAdapter) carousel.getAdapter()).getItem(1)).getView();
        page.findViewById(R.id.iv_carousel).performClick();
        ShoppingItemDetailActivity detail = launchNext(home);
        // The item travels as JSON in the "itemObeject" extra; the regex pulls out its item_id,
        // which must be "v1" for the second page.
        assertEquals("v1", detail.getIntent().getStringExtra("itemObeject").replaceAll(".*\"item_id\":\"(\\w+)\".*", "$1"));

        ListView types = (ListView) home.findViewById(R.id.lv_itemTypes);
        ((HeaderViewListAdapter) types.getAdapter()).getWrappedAdapter().getView(1, null, types).performClick();
        DetailItemsListActivity list = launchNext(home);
        assertEquals(2, list.getIntent().getIntExtra("itemtype_id", 0));
    }

    @Test
    public void drawerOpensEachScreenAndTypeAndBackTwiceExits() throws Exception {
        HomeActivity home = openHome().get();
        final ListView menu = (ListView) home.findViewById(R.id.lv_menu);
        // Waits until the drawer has all 8 rows; rows 6 and 7 are item types.
        waitFor("drawer", () -> menu.getAdapter() != null && menu.getAdapter().getCount() == 8);
        View drawer = (View) menu.getParent();
        // Each pair is a drawer label and the activity its click must start; the label doubles as
        // the assertion message.
        String[][] entries = {
                {home.getString(R.string.str_aroundMe), AroundMeActivity.class.getName()},
                {home.getString(R.string.str_bookmark), BookMarksActivity.class.getName()},
                {home.getString(R.string.str_contact_us), WtpSubjectEditActivity.class.getName()},
                {home.getString(R.string.str_setting_title), SettingActivity.class.getName()},
                {home.getString(R.string.str_legal_information), FAQItemActivity.class.getName()},
        };
        // Keeps the last intent, the legal information one, to check that it opens FAQItemActivity
        // with config_type 3.
        Intent legal = null;
        for (String[] entry : entries) {
            Jobs.click(findByText(drawer, entry[0]));
            legal = shadowOf(home).getNextStartedActivity();
            assertEquals(entry[0], entry[1], legal.getComponent().getClassName());
        }
        assertEquals(3, legal.getIntExtra("config_type", 0));
        Jobs.click(findByText(drawer, home.getString(R.string.str_home)));
        // The Home entry starts nothing, since Home is already showing.
        assertNull(shadowOf(home).getNextStartedActivity());

        // Row 7 opens FAQItemActivity with itemtype_id 8, while row 6 opens the list screen, so
        // types can lead to different screens.
        Jobs.click(menu.getAdapter().getView(7, null, menu).findViewById(R.id.ll_itemDrawer));
        Intent faq = shadowOf(home).getNextStartedActivity();
        assertEquals(FAQItemActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals(8, faq.getIntExtra("itemtype_id", 0));
        Jobs.click(menu.getAdapter().getView(6, null, menu).findViewById(R.id.ll_itemDrawer));
        assertEquals(DetailItemsListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The first press only arms the exit; after 3 seconds the arming has lapsed, so the second
        // press arms it again, and only the third press, made at once, finishes Home.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeRecreatedAfterARotationStillShowsTheTypesAndTheCarousel() throws Exception {
        ActivityController<HomeActivity> controller = openHome();
        final ListView shown = (ListView) controller.get().findViewById(R.id.lv_itemTypes);
        // 6 rows in the wrapped adapter, header excluded.
        waitFor("item types", () -> shown.getAdapter() != null && ((HeaderViewListAdapter) shown.getAdapter()).getWrappedAdapter().getCount() == 6);

        // recreate() rebuilds the activity as a rotation would; the counts are then checked
        // without waiting, so the new screen must show them straight away.
        HomeActivity home = controller.recreate().get();
        ListView types = (ListView) home.findViewById(R.id.lv_itemTypes);
        assertEquals(6, ((HeaderViewListAdapter) types.getAdapter()).getWrappedAdapter().getCount());
        assertEquals(3, ((ViewPager) home.findViewById(R.id.vp_carrousel)).getAdapter().getCount());
    }

    @Test
    public void itemTypesThatFailToLoadShowTheRefreshPageWhichLoadsThem() throws Exception {
        View page;
        final ViewFlipper pages;
        // The backend answers the next 20 item type GETs (the path is a regex) with 500; the
        // finally block sets that to 0 so the refresh click, and later tests, get real answers
        // even if the wait fails.
        StandInServers.backend().failNext("GET v1/itemtypes\\.json", 500, 20);
        try {
            page = openHome().get().getSupportFragmentManager().findFragmentByTag("home").getView();
            pages = (ViewFlipper) page.findViewById(R.id.vf_content);
            // Child 2 of the flipper is the refresh page, child 1 the loaded content.
            waitFor("refresh page", () -> pages.getDisplayedChild() == 2);
        } finally {
            StandInServers.backend().failNext("GET v1/itemtypes\\.json", 500, 0);
        }
        page.findViewById(R.id.tvRefresh).performClick();
        waitFor("item types", () -> pages.getDisplayedChild() == 1);
    }

    @Test
    public void homeShownAgainAfterAnotherScreenStillReloadsItsCarouselWhenTold() throws Exception {
        ActivityController<HomeActivity> controller = openHome();
        final ViewPager carousel = (ViewPager) controller.get().findViewById(R.id.vp_carrousel);
        waitFor("carousel", () -> carousel.getAdapter() != null && carousel.getAdapter().getCount() == 3);
        // Goes through pause, stop, restart and resume as when another screen covers Home and then
        // leaves.
        controller.pause().stop().restart().resume(); // another screen in front, then Home again

        // Removing the first stored carousel row, then sending the "Carousel" broadcast, must
        // bring the pager down to 2 pages, which shows Home still listens after the restart.
        RoaminApplication.session.getCarouselDao().deleteByKey(RoaminApplication.session.getCarouselDao().loadAll().get(0).getId());
        LocalBroadcastManager.getInstance(RoaminApplication.appContext).sendBroadcast(new Intent("Carousel")); // as once the carousel is downloaded again
        waitFor("carousel reloaded", () -> carousel.getAdapter().getCount() == 2);
    }

    @Test
    public void anItemTypeSavedWithoutAThemeIsLeftOffHomeAndAroundMe() throws Exception {
        // A type with only an id and no theme.
        ItemType noTheme = new ItemType(9); // as a downloaded list with a type without a theme saves it
        RoaminApplication.session.getItemTypeDao().insert(noTheme);
        HomeActivity home = MapScreens.home();
        final ListView shown = (ListView) home.findViewById(R.id.lv_itemTypes);
        // Still 6 types shown, so type 9 is left off the list.
        waitFor("item types", () -> shown.getAdapter() != null && ((HeaderViewListAdapter) shown.getAdapter()).getWrappedAdapter().getCount() == 6);
        // Stored again after Home has loaded its list, so the Around Me screen opened next sees it
        // as well.
        RoaminApplication.session.getItemTypeDao().insertOrReplace(noTheme); // saved again with the list Home has loaded
        home.findViewById(R.id.ll_aroundme).performClick();
        AroundMeActivity aroundMe = launchNext(home);
        MapScreens.idle(1);
        MapScreens.click(MapScreens.find(aroundMe.getWindow().getDecorView(), ArrowImageView.class)); // the filter panel
        // The filter panel also lists 6 types, without type 9.
        assertEquals(6, ((ListView) aroundMe.findViewById(R.id.lv_checkbox)).getAdapter().getCount());
    }
}
