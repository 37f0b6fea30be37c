/*
 * Base for map tests that reach the item detail the way a user does: openMap swipes Home's
 * carousel, taps each carousel image until the started intent carries the wanted item id, launches
 * that detail and presses its map button. openMap sets detail and map, which route, steps and text
 * read, so it must run first. route taps a travel-mode tab, supplies a fix and waits for exactly
 * one new directions request; steps reads back the itinerary list of one mode as text.
 */
package com.orange.w2paris.fragments.items;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.HomeActivity;
import com.orange.w2paris.fragments.ItineraryInfoFragment;

import org.robolectric.shadows.ShadowDialog;
import com.orange.w2paris.MapScreens;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServers;

import static com.orange.w2paris.MapScreens.click;
import static com.orange.w2paris.MapScreens.home;
import static com.orange.w2paris.MapScreens.idle;
import static com.orange.w2paris.MapScreens.locate;
import static com.orange.w2paris.MapScreens.mapOf;
import static org.robolectric.Shadows.shadowOf;

/** The item detail's map: reached from Home's carousel, as the user would. */
public abstract class ItemMapTestCase extends AppTestCase {

    /**
     * Null until openMap, or a subclass, sets it.
     */
    protected android.support.v4.app.FragmentActivity detail;
    protected GoogleMap map;

    /** Taps a mode tab and gives the fix the route waits for. */
    protected void route(int tab, double lat, double lon) throws Exception {
        // Counting first makes the wait demand exactly one new request for this tap.
        final int before = StandInServers.directions().routes();
        click(detail.findViewById(tab));
        locate(lat, lon);
        // The route only counts as done once the last dialog shown is no longer showing.
        waitFor("the route", () -> StandInServers.directions().routes() == before + 1 && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The arrow and instruction of each step of a mode's page (0 walking, 1 driving, 2 transit). */
    protected List<String> steps(int page) {
        MapTabFragment f = (MapTabFragment) detail.getSupportFragmentManager().findFragmentById(R.id.mapContainer);
        // Indexes the three mode fragments by page number; a page outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        ItineraryInfoFragment info = new ItineraryInfoFragment[]{f.walkingFragment, f.drivingFragment, f.transitFragment}[page];
        List<String> steps = new ArrayList<>();
        for (int i = 0; i < info.adapter.getCount(); i++) {
            // With no view to recycle and no parent, the adapter builds a fresh row for each
            // position.
            View row = info.adapter.getView(i, null, null);
            // Arrow and instruction are joined by one space, giving strings such as "↑ Head
            // north".
            steps.add(((TextView) row.findViewById(R.id.tv_direction)).getText() + " " + ((TextView) row.findViewById(R.id.tv_instruction)).getText());
        }
        return steps;
    }

    protected String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first walk that also searches inside a matching group and collects every view with the
     * id, since each carousel page has its own image.
     */
    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
    }

    protected void openMap(HomeActivity home, String itemId) throws Exception {
        android.support.v4.view.ViewPager carousel = (android.support.v4.view.ViewPager) MapScreens.find(home.getWindow().getDecorView(), android.support.v4.view.ViewPager.class);
        // Stops once a matching intent is left queued or the carousel runs out of pages.
        for (int i = 0; i < carousel.getAdapter().getCount() && shadowOf(home).peekNextStartedActivity() == null; i++) {
            carousel.setCurrentItem(i); // the user swipes the carousel
            idle(1);
            List<View> pages = new ArrayList<>();
            collect(carousel, R.id.iv_carousel, pages);
            for (View page : pages) {
                page.performClick();
                Intent next = shadowOf(home).peekNextStartedActivity();
                // Matches on the item_id inside the JSON extra, e.g. "item_id":"c1"; a match stays
                // queued and ends the inner loop, and the non-empty queue then ends the outer one.
                if (next != null && next.getStringExtra("itemObeject").contains("\"item_id\":\"" + itemId + "\"")) break;
                // A wrong item's intent is removed so the next peek sees the next click.
                shadowOf(home).getNextStartedActivity();
            }
        }
        detail = launchNext(home);
        idle(1);
        click(((ViewGroup) detail.findViewById(R.id.actionsMenu)).getChildAt(0)); // the map button
        idle(2);
        // The GoogleMap is taken from the fragment in mapContainer.
        map = mapOf(detail.getSupportFragmentManager().findFragmentById(R.id.mapContainer));
    }
}
