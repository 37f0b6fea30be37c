package com.orange.w2paris.activites;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class StartJobTest extends AppTestCase {

    @Test
    public void startButtonGetsAnAnonymousTokenAndOpensHomeWithTheBackendsItemTypes() throws Exception {
        final Activity start = Robolectric.buildActivity(WTPStartActivity_.class, launcherIntent()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        findByText(start.getWindow().getDecorView(), start.getString(R.string.str_start)).performClick();
        waitFor("Home", () -> shadowOf(start).peekNextStartedActivity() != null);

        WTPAccessTokenModel token = WTPAccessTokenModel.getWtpAccessToken(RuntimeEnvironment.getApplication());
        assertNotNull(token.getToken());
        final HomeActivity home = launchNext(start);
        final ListView itemTypes = (ListView) home.findViewById(R.id.lv_itemTypes);
        waitFor("item types", () -> itemTypes.getAdapter() != null && types(itemTypes).getCount() > 0);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < types(itemTypes).getCount(); i++) {
            titles.addAll(texts(types(itemTypes).getView(i, null, itemTypes)));
        }
        assertEquals(Arrays.asList("Restaurants", "Culture", "Shopping", "Night out", "Hotels", "Day trips"), titles);
    }

    private static ListAdapter types(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

}
