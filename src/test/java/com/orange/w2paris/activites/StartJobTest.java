/*
 * One Robolectric test that opening home leaves a token saved and lists the backend's six item
 * types in order. types unwraps the header adapter so that positions count item types, not the
 * header row.
 */
package com.orange.w2paris.activites;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartJobTest extends AppTestCase {

    @Test
    public void startButtonGetsAnAnonymousTokenAndOpensHomeWithTheBackendsItemTypes() throws Exception {
        HomeActivity home = openHome().get();

        WTPAccessTokenModel token = WTPAccessTokenModel.getWtpAccessToken(RuntimeEnvironment.getApplication());
        assertNotNull(token.getToken());
        final ListView itemTypes = (ListView) home.findViewById(R.id.lv_itemTypes);
        // Item types arrive after home opens, so the test polls until the wrapped adapter has
        // rows.
        waitFor("item types", () -> itemTypes.getAdapter() != null && types(itemTypes).getCount() > 0);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < types(itemTypes).getCount(); i++) {
            // All texts of each row are collected. The expected list has one title per type, so
            // each row must show exactly one text.
            titles.addAll(texts(types(itemTypes).getView(i, null, itemTypes)));
        }
        assertEquals(Arrays.asList("Restaurants", "Culture", "Shopping", "Night out", "Hotels", "Day trips"), titles);
    }

    private static ListAdapter types(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

}
