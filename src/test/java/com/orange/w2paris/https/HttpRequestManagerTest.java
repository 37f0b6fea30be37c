/*
 * Checks that each failing HttpRequestManager call reaches the caller's IWsCallBack exactly once,
 * through the method that fits the failure: an expired token, an invalid login, no answer from a
 * server, or no network. The callback is a dynamic Proxy that appends the name of every method
 * called on it to a thread-safe list, so any callback on any thread is recorded. answered waits
 * for the first name, lets half a second pass for duplicates, then empties the list so the next
 * request in the same test starts from nothing.
 */
package com.orange.w2paris.https;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.data.models.bookmark.BookMark;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Each failed request of HttpRequestManager reaches its caller's callback once, as the screens that wait on it need. */
public class HttpRequestManagerTest extends AppTestCase {

    /**
     * A copy-on-write list, since callbacks can arrive on other threads while the test reads it.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private final HttpRequestManager.IWsCallBack callBack = (HttpRequestManager.IWsCallBack) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[]{HttpRequestManager.IWsCallBack.class}, (proxy, method, args) -> {
                answers.add(method.getName());
                return null;
            });

    private static HttpRequestManager manager() {
        return HttpRequestManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The answers to one request: the first, and any that follow it within half a second. */
    private List<String> answered() throws Exception {
        waitFor("an answer", () -> !answers.isEmpty());
        // The pause and the idle give a second answer, whether from a network thread or posted to
        // the main looper, the chance to show up.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> got = new ArrayList<>(answers);
        answers.clear();
        return got;
    }

    @Test
    public void aRequestTheServerRefusesAnswersOnce() throws Exception {
        openHome();
        StandInServers.backend().expireTokens();
        manager().getItemType(callBack);
        // With tokens expired, this request must answer onTokenExpired and the bookmark creation
        // below onLoginInvalid, once each.
        assertEquals(Collections.singletonList("onTokenExpired"), answered());
        manager().createBookMarkForUser(new BookMark("r1"), callBack);
        assertEquals(Collections.singletonList("onLoginInvalid"), answered());
    }

    @Test
    public void aRequestThatReachesNoServerAnswersOnce() throws Exception {
        openHome();
        // The private client is read by reflection so its proxy can be pointed at a closed port.
        Field field = HttpRequestManager.class.getDeclaredField("client");
        field.setAccessible(true);
        AsyncHttpClient client = (AsyncHttpClient) field.get(manager());
        try (ServerSocket closed = new ServerSocket(0)) {
            client.setProxy("127.0.0.1", closed.getLocalPort()); // refused once the socket is closed: no body
        }
        // No retries and a 1 s timeout make the refusal fail fast, with one attempt per request.
        client.setMaxRetriesAndTimeout(0, 1000);
        manager().getItemsWithCategory(callBack, "bistro", 1);
        assertEquals(Collections.singletonList("onInternalServerError"), answered());
        manager().loadBookMarksWithUserId(callBack);
        assertEquals(Collections.singletonList("onInternalServerError"), answered());
    }

    @Test
    public void offlineTheCategoriesRequestAnswersNoConnection() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        manager().getCategoriesWithItemTypeId(callBack, 1);
        // The offline answer comes synchronously, so the list is read without waiting.
        assertEquals(Arrays.asList("onNoConnectionFound"), answers);
    }
}
