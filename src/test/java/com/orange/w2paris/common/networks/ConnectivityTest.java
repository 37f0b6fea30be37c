/*
 * Checks that an item request answers onNoConnectionFound both when there is no active network and
 * when the active network is still connecting. A dynamic proxy records, in order, the name of each
 * callback method the request manager calls, so the whole sequence of answers can be compared at
 * once.
 */
package com.orange.w2paris.common.networks;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.https.HttpRequestManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ConnectivityTest extends AppTestCase {

    @Test
    public void withoutAConnectedNetworkTheItemRequestAnswersNoConnection() {
        final List<String> answers = new ArrayList<>();
        // The proxy implements every IWsCallBack method at once: each call appends its method name
        // and returns null.
        HttpRequestManager.IWsCallBack callBack = (HttpRequestManager.IWsCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HttpRequestManager.IWsCallBack.class}, (proxy, method, args) -> {
                    answers.add(method.getName());
                    return null;
                });
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);

        // A null active network is the offline case.
        shadowOf(cm).setActiveNetworkInfo(null);
        HttpRequestManager.getInstance(RuntimeEnvironment.getApplication()).getItemsByItemTypeId(callBack, 1);
        // A Wi-Fi network that is available (the true flag) but still CONNECTING must also be
        // refused.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        HttpRequestManager.getInstance(RuntimeEnvironment.getApplication()).getItemsByItemTypeId(callBack, 1);
        // Exactly two entries, so any success, error or extra callback breaks the match; nothing
        // idles a looper first, so both answers must arrive during the calls themselves.
        assertEquals(Arrays.asList("onNoConnectionFound", "onNoConnectionFound"), answers);
    }
}
