/*
 * Checks that AbstractWTPBaseRequest follows the JVM's http.proxyHost and http.proxyPort
 * properties. A local HttpServer answers every path with "ok". The request goes to a host under
 * the reserved .example domain, so the screen's onGetResponse can be reached through that local
 * server.
 */
package com.lorvotor.common.networks.request;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.scribe.model.Verb;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The common library's request rule for the device's proxy. */
public class AbstractBaseRequestTest extends AppTestCase {

    @Test
    public void withTheDevicesHttpProxyARequestGoesThroughIt() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress.
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        proxy.createContext("/", exchange -> {
            // The length 2 is the byte count of "ok".
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes("UTF-8"));
            exchange.close();
        });
        proxy.start();
        final List<String> calls = new CopyOnWriteArrayList<>();
        // A dynamic proxy stands for the screen: it records the name of each callback and returns
        // null.
        AbstractRequest.RequestInterface screen = (AbstractRequest.RequestInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AbstractRequest.RequestInterface.class}, (instance, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        System.setProperty("http.proxyHost", "127.0.0.1"); // as the device's settings set it, with no https.proxyPort
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
        // The properties are cleared in finally, so later tests do not go through the proxy even
        // if sendRequest throws.
        try {
            new AbstractWTPBaseRequest(RuntimeEnvironment.getApplication(), Verb.GET, "http://api.w2paris.example/itemtypes", screen) {
                @Override
                public void setRequestType() {
                    requestType = ITEMTYPE_REQUEST;
                }

                @Override
                protected void formatUrl() {
                }
            }.sendRequest();
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // The answer can come in on another thread; waitFor idles the main looper until
        // onGetResponse has been recorded.
        waitFor("the answer through the proxy", () -> calls.contains("onGetResponse"));
        proxy.stop(0);
    }
}
