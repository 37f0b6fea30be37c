/*
 * Robolectric tests of token lifetime. An expired signed-in token must be refreshed without
 * signing the user out, and an expired visitor token must be replaced by a new anonymous one.
 * Logout must clear every stored session value. Expiry is forced on the backend with expireTokens,
 * so the app's next request meets it. Tokens are read through both getWtpAccessToken and
 * getInstance and compared with the value held before expiry.
 */
package com.orange.w2paris.activites;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.auth.LoginNativeActivity_;
import com.orange.w2paris.activites.item.WtpItemDetailActivity;
import com.orange.w2paris.activites.profile.WtpProfileActivity;
import com.orange.w2paris.data.models.users.UserInfoModel;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServers;

import static com.orange.w2paris.AccountSteps.openAccount;
import static com.orange.w2paris.AccountSteps.signInAsMarie;
import static com.orange.w2paris.AccountSteps.signedInHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionJobsTest extends AppTestCase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void anExpiredUserTokenIsRefreshedAndTheUserStaysSignedIn() throws Exception {
        openHome().get();
        // an item's sign-in prompt opens the login screen with its id; signed in, the user returns to the item
        final LoginNativeActivity_ login = launch(LoginNativeActivity_.class, new Intent(app(), LoginNativeActivity_.class).putExtra("item_id", "r1"));
        signInAsMarie(login);
        // The counter is registered only after sign-in, so it counts just the tokens saved from
        // here on.
        final AtomicInteger newTokens = new AtomicInteger();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                newTokens.incrementAndGet();
            }
        }, new IntentFilter(MainActivity.NEW_TOKEN_SAVED));
        // Taken before expiry so the refreshed token can be compared with it.
        String old = WTPAccessTokenModel.getInstance(app()).getToken();

        StandInServers.backend().expireTokens();
        WtpItemDetailActivity item = launchNext(login); // its GET of the item is answered 401, reason 1
        waitFor("new token", () -> newTokens.get() > 0);
        // An extra second of main-looper time lets any follow-up of the refresh, such as a
        // redirect away from the item, happen before the checks below.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        WTPAccessTokenModel token = WTPAccessTokenModel.getWtpAccessToken(app());
        assertNotEquals(old, token.getToken());
        assertTrue(token.isAccessToken);
        // "42" is the user id that signing in as Marie yields, the same id LoginJobsTest expects.
        assertEquals("42", token.userId);
        assertNull("signed out", shadowOf(item).getNextStartedActivity());
        assertNotNull(UserInfoModel.getInstance(app()));
    }

    @Test
    public void anExpiredVisitorTokenIsReplacedByANewAnonymousOne() throws Exception {
        openHome().get();
        String old = WTPAccessTokenModel.getInstance(app()).getToken();
        StandInServers.backend().expireTokens();

        // Starting again from the launcher intent makes the start screen send its first request
        // with the expired token.
        Activity start = launch(WTPStartActivity_.class, launcherIntent());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        HomeActivity home = launchNext(start);
        final ListView itemTypes = (ListView) home.findViewById(R.id.lv_itemTypes);
        // The header adapter is unwrapped so that the header row alone cannot make the count
        // positive.
        waitFor("item types", () -> itemTypes.getAdapter() != null
                && ((HeaderViewListAdapter) itemTypes.getAdapter()).getWrappedAdapter().getCount() > 0);

        WTPAccessTokenModel token = WTPAccessTokenModel.getWtpAccessToken(app());
        assertNotEquals(old, token.getToken());
        // isAccessToken false and a null userId are what mark an anonymous token here.
        assertFalse(token.isAccessToken);
        assertNull(token.userId);
    }

    @Test
    public void logoutFromTheProfileMenuClearsTheSessionAndReturnsToTheStartPages() throws Exception {
        HomeActivity home = signedInHome();
        // Waiting for user info first ensures logout really has a loaded user model to clear.
        waitFor("user info", () -> UserInfoModel.getInstance(app()) != null);
        final WtpProfileActivity profile = openAccount(home);

        shadowOf(profile).clickMenuItem(R.id.action_logout);
        // The redirect happens asynchronously. peek polls without consuming the intent, and the
        // next line takes it.
        waitFor("start pages", () -> shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals(WTPStartActivity_.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertNull(WTPAccessTokenModel.getWtpAccessToken(app()));
        assertNull("the token the next request reads", WTPAccessTokenModel.getInstance(app()));
        assertNull(UserInfoModel.getInstance(app()));
    }
}
