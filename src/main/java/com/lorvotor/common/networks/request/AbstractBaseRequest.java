/*
 * Sends one asynchronous HTTP call through the loopj AsyncHttpClient and reports the outcome to a
 * RequestInterface callback. The constructor stores the verb, URL, context and callback, then sets
 * up the client's proxy and logging. Callers may add headers, a JSON body or params before calling
 * sendRequest. sendRequest asks the subclass for its request type and URL, then picks the client
 * method by verb. Its handler clears isRunning and then reports success or timeout to the
 * callback, or hands other failures to onParseError.
 */
package com.lorvotor.common.networks.request;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.utiles.PLog;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.scribe.exceptions.OAuthConnectionException;
import org.scribe.model.Verb;

public abstract class AbstractBaseRequest extends AbstractRequest {

    private static final String TAG = "AbstractBaseRequest";
    /**
     * Because this is true, response bodies are logged through android Log directly, so they
     * appear even when PLog's debug flag is off.
     */
    private static final boolean printResponse = true;

    public AbstractBaseRequest(Context context, Verb verb, String url, RequestInterface requestInterface) {
        this.verb = verb;
        this.url = url;
        this.cxt = context;
        this.requestInterface = requestInterface;

        httpClient = new AsyncHttpClient();

        String proxyString = System.getProperty("http.proxyHost");
        PLog.d(TAG, "proxyString is " + proxyString);
        if (StringUtils.isNotEmpty(proxyString)) {
            // The port prefers https.proxyPort, then http.proxyPort, then "80"; for example, a
            // host with only http.proxyPort=8080 gives 8080, and a non-numeric value makes
            // Integer.valueOf throw.
            String proxyPort = System.getProperty("https.proxyPort", System.getProperty("http.proxyPort", "80"));
            PLog.d(TAG, "proxyPort is " + proxyPort);
            httpClient.setProxy(proxyString, Integer.valueOf(proxyPort));
        }

        // The flag is read once here, so changing PLog.LOG_DEBUG_ENABLED later does not affect an
        // existing client.
        if (PLog.LOG_DEBUG_ENABLED) {
            httpClient.setLoggingEnabled(true);
        } else {
            httpClient.setLoggingEnabled(false);
        }
    }

    public AbstractBaseRequest(Context context, Verb verb, RequestInterface requestInterface) {
        // The URL starts as null, so formatUrl or setUrl must supply it before sendRequest sends
        // anything.
        this(context, verb, null, requestInterface);
    }

    /**
     * Each entry becomes key=value, URL-encoded and joined with '&' in the map's iteration order;
     * for example, {"a":"x y"} gives "a=x+y", and an empty map gives "".
     */
    public static String mapToQueryString(final Map<String, String> map) {
        StringBuilder string = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (string.length() > 0)
                string.append('&');
            string.append(URLEncoder.encode(entry.getKey())).append(
                    '=').append(URLEncoder.encode(entry.getValue()));
        }

        return string.toString();
    }

    public void sendRequest() {
        isRunning = true;
        // Both subclass hooks run before the URL check; a URL still null afterwards makes the
        // method return without sending or calling back.
        setRequestType();

        formatUrl();

        if (url == null) {
            PLog.e(TAG, "url is null, have you implemented formatUrl() method??");
            return;
        }

        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                isRunning = false;
                if (response != null) {
                    String result = new String(response);
                    if (printResponse) {
                        Log.d(TAG, "response is " + result);
                    }
                    if (requestInterface != null) {
                        // The callback gets the URL with the params text appended, so it can tell
                        // which request produced this result.
                        requestInterface.onGetResponse(result, verb, requestType, url + params.toString());
                    }
                }
            }

            @Override
            public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
                super.onPreProcessResponse(instance, response);
                Log.d(TAG, "pre-process Response with statusCode " + response.getStatusLine().getStatusCode());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                isRunning = false;
                if (e != null) {
                    Log.e(TAG, "onFailure called with error with statusCode=" + statusCode, e);
                }
                // When the callback is null and the status is 0, control falls to the else branch,
                // which only logs.
                if (statusCode == 0 && requestInterface != null) { // this called from when a connection timeOut has thrown
                    requestInterface.onConnectionTimeOut(requestType);

                } else {
                    // A missing error body becomes "" so onParseError never receives a null
                    // message.
                    String errorMsg = errorResponse == null ? "" : new String(errorResponse);
                    if (printResponse) {
                        Log.d(TAG, "response is " + errorMsg);
                    }
                    if (requestInterface != null) {
                        onParseError(statusCode, errorMsg, verb, requestType);
                    }
                }
            }
        };

        try {
            if (requestInterface != null) {
                requestInterface.onSendRequest();
            }

            // POST and PUT send the JSON entity if one was added, otherwise params as a form; GET
            // and DELETE always use params. A verb with no case sends nothing, and the handler
            // never fires.
            switch (verb) {
                case POST:
                    if (entity == null) {
                        httpClient.post(url, params, asyncHttpResponseHandler);
                    } else {
                        httpClient.post(cxt, url, entity, "application/json;charset=UTF-8", asyncHttpResponseHandler);
                    }
                    break;
                case GET:
                    httpClient.get(url, params, asyncHttpResponseHandler);
                    break;
                case PUT:
                    if (entity == null) {
                        httpClient.put(url, params, asyncHttpResponseHandler);
                    } else {
                        httpClient.put(cxt, url, entity, "application/json;charset=UTF-8", asyncHttpResponseHandler);
                    }
                    break;
                case DELETE:
                    httpClient.delete(cxt, url, null, params, asyncHttpResponseHandler);
                    break;
            }
        } catch (Exception e) {
            PLog.e(TAG, "sendRequest()", e);
            // Any exception from the callback or the client is rethrown as the unchecked
            // OAuthConnectionException.
            throw new OAuthConnectionException(e);
        }
    }

    public void addJsonStringBody(String body) {
        // The entity stays set for later sendRequest calls; clearParams does not remove it.
        entity = new StringEntity(body, "UTF-8");
        PLog.d(TAG, "addJsonStringBody with body " + body);
        if (entity != null) {
            entity.setContentType("application/json");
        }
    }

    public void addModelToBody(AbstractBaseModel model) {
        addJsonStringBody(model.toJsonString());
    }

    public void addHeaders(Map<String, String> headers) {
        Iterator<Map.Entry<String, String>> headerIterator = headers.entrySet().iterator();
        while (headerIterator.hasNext()) {
            Map.Entry<String, String> pair = headerIterator.next();
            // Headers go on the shared client, so they apply to every later call made through it.
            httpClient.addHeader(pair.getKey(), pair.getValue());
        }
    }

    public abstract void setRequestType();

    /**
     * This hook is called only for failures with a non-zero status and a non-null callback.
     */
    protected abstract void onParseError(int statusCode, String errorMsg, Verb verb, int requestType);

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void clearParams() {
        // This drops earlier query or form params by replacing the object, which also changes the
        // params text passed to onGetResponse.
        this.params = new RequestParams();
    }

    public Verb getVerb() {
        return verb;
    }
}
