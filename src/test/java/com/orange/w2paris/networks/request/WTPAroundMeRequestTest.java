/*
 * Checks that WTPAroundMeRequest sends the caller's ItemFilter exactly once in the request URL.
 * The RequestInterface is a dynamic Proxy that keeps the fourth argument of each onGetResponse
 * call, and the test counts how often filter_criterias= appears in the first one.
 */
package com.orange.w2paris.networks.request;

import com.lorvotor.common.networks.request.AbstractRequest;
import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.data.filtrage.ItemFilter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

public class WTPAroundMeRequestTest extends AppTestCase {

    @Test
    public void theCallersFilterIsTheOneFilterSent() throws Exception {
        openHome();
        final List<String> requested = new CopyOnWriteArrayList<>();
        AbstractRequest.RequestInterface answers = (AbstractRequest.RequestInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AbstractRequest.RequestInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onGetResponse")) requested.add((String) args[3]); // the url with its parameters
                    return null;
                });
        ItemFilter culture = new ItemFilter();
        culture.alias = "itemtype_id";
        culture.values = new String[]{"2"};
        new WTPAroundMeRequest(RuntimeEnvironment.getApplication(), answers).sendRequest("48.8606", "2.3376", 0, 0, culture);
        waitFor("the items around", () -> !requested.isEmpty());
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts every
        // occurrence, even one at the end: "u?filter_criterias=2" gives 2 pieces, so 1.
        assertEquals(1, requested.get(0).split("filter_criterias=", -1).length - 1);
    }
}
