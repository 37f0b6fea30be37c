/*
 * Drives the bookmarks screen end to end: signIn seeds three bookmarks for user 42 on the backend,
 * opens Bookmarks from Home signed out, signs in from its prompt and returns the new signed-in
 * screen. The list helpers find the SwipeListView, read row titles through its adapter, and tap or
 * swipe rows with raw touch events sent to the list. Tests cover delete and undo by swipe, a
 * delete the server refuses with an expired token, which stays flagged in the local DAO and is
 * sent again after a new token and a connectivity broadcast, and the refresh page after failed
 * loads.
 */
package com.orange.w2paris.activites;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.orange.w2paris.AccountSteps;
import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.auth.LoginNativeActivity_;
import com.orange.w2paris.data.models.bookmark.BookMarkDao;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.utils.Constantes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import standin.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookmarksJobTest extends AppTestCase {

    @Test
    public void signedInUserSeesBookmarksByTypeOpensOneAndSwipesOneAway() throws Exception {
        BookMarksActivity bookmarks = signIn();
        final ListView list = list(bookmarks);
        // Five entries for three bookmarks: a header per type comes before its items, so row
        // positions below count the headers.
        assertEquals(Arrays.asList("Restaurants", "Le Procope", "Le Jules Verne", "Culture", "Musée du Louvre\nLouvre Museum"), titles(list));

        // Row 1 is Le Procope (r1); the swipe uncovers its delete button.
        swipe(list, 1);
        Jobs.click(row(list, 1).findViewById(R.id.delete));
        // Deleting one of three leaves two on the server for user 42.
        waitFor("delete sent", () -> StandInServers.backend().bookmarks("42").size() == 2);
        assertEquals(Arrays.asList("Restaurants", "Le Jules Verne", "Culture", "Musée du Louvre\nLouvre Museum"), titles(list));
        // With Le Procope gone, the Louvre moved from position 4 to 3.
        tap(list, 3);
        assertTrue(shadowOf(bookmarks).getNextStartedActivity().getStringExtra("itemObeject").contains("\"item_id\":\"c1\""));

        // Row 1 is now Le Jules Verne; undo must slide the row back and send nothing, leaving r2
        // and c1 on the server.
        swipe(list, 1);
        Jobs.click(row(list, 1).findViewById(R.id.undo));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(0f, ((ViewGroup) row(list, 1)).getChildAt(1).getTranslationX(), 0f);
        assertEquals(new HashSet<>(Arrays.asList("r2", "c1")), StandInServers.backend().bookmarks("42"));
    }

    @Test
    public void deleteRefusedByTheServerStaysFlaggedAndIsSentWhenTheNetworkComesBack() throws Exception {
        BookMarksActivity bookmarks = signIn();
        ListView list = list(bookmarks);
        // With tokens expired the server refuses the delete, so the bookmark must stay on the
        // server and in the local DAO, flagged IsToDelete.
        StandInServers.backend().expireTokens();
        // Position 4 is the Louvre (c1).
        swipe(list, 4);
        Jobs.click(row(list, 4).findViewById(R.id.delete));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        waitFor("failed delete", () -> RoaminApplication.session.getBookMarkDao().count() == 3);
        assertTrue(StandInServers.backend().bookmarks("42").contains("c1"));
        assertEquals("c1", RoaminApplication.session.getBookMarkDao().queryBuilder().where(BookMarkDao.Properties.IsToDelete.eq(true)).unique().getItemId());

        // Kept to tell when onTokenExpired has stored a different token.
        final String expired = WTPAccessTokenModel.getWtpAccessToken(bookmarks).getToken();
        bookmarks.onTokenExpired();
        waitFor("new token", () -> !expired.equals(WTPAccessTokenModel.getWtpAccessToken(RuntimeEnvironment.getApplication()).getToken()));
        // With a new token in place, the connectivity broadcast is what must send the flagged
        // delete.
        RoaminApplication.appContext.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("delete sent later", () -> !StandInServers.backend().bookmarks("42").contains("c1"));
    }

    /** Bookmarks from Home signed out (sign-in prompt), then signed in as the seeded user. */
    private static BookMarksActivity signIn() throws Exception {
        StandInServers.backend().addBookmark("42", "r1");
        StandInServers.backend().addBookmark("42", "r2");
        StandInServers.backend().addBookmark("42", "c1");
        HomeActivity home = openHome().get();
        Jobs.click(home.findViewById(R.id.tvCrBookMark));
        BookMarksActivity signedOut = launchNext(home);
        View content = signedOut.getSupportFragmentManager().findFragmentByTag(Constantes.FRAG_BOOKMARK).getView();
        // Child 3 of the flipper is the sign-in prompt shown while signed out.
        assertEquals(3, ((ViewFlipper) content.findViewById(R.id.vf_content)).getDisplayedChild());
        Jobs.click(findByText(content, signedOut.getString(R.string.str_sigin_in)));
        LoginNativeActivity_ login = launchNext(signedOut);
        AccountSteps.signInAsMarie(login);
        // Sign-in starts a new Bookmarks screen, which launchNext takes from the login screen.
        return launchNext(login);
    }

    private static ListView list(BookMarksActivity bookmarks) throws Exception {
        final ListView list = swipeList(bookmarks.getSupportFragmentManager().findFragmentByTag(Constantes.FRAG_BOOKMARK).getView());
        // Five adapter entries are the three bookmarks plus two type headers; the extra second
        // lets the rows lay out before they are touched.
        waitFor("bookmarks", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return list;
    }

    private static SwipeListView swipeList(View view) {
        if (view instanceof SwipeListView) return (SwipeListView) view;
        // Depth-first search; the loop condition also checks for a ViewGroup, so a leaf ends at
        // once; null when no list is found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SwipeListView found = swipeList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows without tv_title, such as headers, give the texts of the whole row; the first
            // text is taken as the title.
            titles.add(texts(row.findViewById(R.id.tv_title) == null ? row : row.findViewById(R.id.tv_title)).get(0));
        }
        return titles;
    }

    private static View row(ListView list, int position) {
        // Only visible rows have child views, so the adapter position is shifted by the first
        // visible one: position 4 with position 1 first visible is child 3.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tap(ListView list, int position) {
        View row = row(list, position);
        int y = row.getTop() + row.getHeight() / 2;
        touch(list, MotionEvent.ACTION_DOWN, 20, y);
        touch(list, MotionEvent.ACTION_UP, 20, y);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private static void swipe(ListView list, int position) {
        View row = row(list, position);
        int y = row.getTop() + row.getHeight() / 2;
        // From 5 px inside the right edge through the middle to 5 px from the left: a
        // right-to-left swipe across the whole row.
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 5, y);
        touch(list, MotionEvent.ACTION_MOVE, list.getWidth() / 2, y);
        touch(list, MotionEvent.ACTION_MOVE, 5, y);
        touch(list, MotionEvent.ACTION_UP, 5, y);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private static void touch(View view, int action, float x, float y) {
        // Each event gets its own downTime, equal to its event time.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void aFailedLoadOfBookmarksNoneOfWhichAreKeptShowsTheRefreshPage() throws Exception {
        // Makes up to twenty bookmark requests of user 42 fail with 500, so the list cannot load.
        StandInServers.backend().failNext("GET v1/users\\.json/42/bookmarks", 500, 20);
        try {
            HomeActivity home = AccountSteps.signedInHome();
            Jobs.click(home.findViewById(R.id.tvCrBookMark));
            BookMarksActivity bookmarks = launchNext(home);
            final ViewFlipper pages = (ViewFlipper) bookmarks.getSupportFragmentManager().findFragmentByTag(Constantes.FRAG_BOOKMARK).getView().findViewById(R.id.vf_content);
            // Child 2 of the flipper is the refresh page.
            waitFor("refresh page", () -> pages.getDisplayedChild() == 2);
        } finally {
            // Setting the count back to 0 keeps the failures from reaching later tests, even when
            // this one fails.
            StandInServers.backend().failNext("GET v1/users\\.json/42/bookmarks", 500, 0);
        }
    }
}
