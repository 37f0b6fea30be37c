package com.orange.w2paris.activites;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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

    static View findByText(View view, CharSequence text) {
        if (view instanceof TextView && text.toString().equalsIgnoreCase(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
