/*
 * Fetches region data over HTTP as a background task and passes the body to DataCache.saveRegions,
 * together with a timestamp corrected by the server's age header. Only the first URL given to the
 * task is used. Any failure produces a null result, which onPostExecute ignores. The context is
 * held weakly, so the task does not keep it alive.
 */
package net.ov.orangebeacon.lib.server;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.URL;

import net.ov.orangebeacon.lib.OBGService;

public final class DownloadTask extends BaseServerTask {

    WeakReference<Context> contextRef;
    /**
     * Set only in debug mode and used only for the timing log.
     */
    private long startTime = 0;

    /**
     * Stores the context inside a weak reference.
     *
     * @param context the application context
     */
    public DownloadTask(Context context) {
        contextRef = new WeakReference<>(context);
        Log.i("DownloadTask", "THREAD " + Thread.currentThread().getName());
    }

    private static DownloadResult download(URL... params) {
        DownloadResult result = null;
        // With no URL the method returns null, just as it does when the download fails.
        if (params.length == 0) {
            Log.e("DownloadTask", "no url specified");
        } else {
            URL url = params[0];
            try {
                Request.Builder requestBuilder = new Request.Builder()
                        .url(url);

                addUserAgent(requestBuilder);
                Request request = requestBuilder.build();
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    Log.e("DownloadTask", "HTTP error " + response.code()
                            + " for url '" + url + "' : " + response.body().string());
                } else {
                    // successfully downloaded, let's use the server's provided age
                    long timestamp = System.currentTimeMillis();
                    try {
                        String age = response.header("age");
                        if (age != null && age != "")
                            timestamp -= Integer.parseInt(age);
                    } catch (Exception e) {
                        if (OBGService.MODE_DEBUG)
                            Log.e("DownloadTask", e.getMessage(), e);
                    }
                    // On HTTP errors result stays null, so the caller cannot tell a server error
                    // from a network failure.
                    result = new DownloadResult(response.body().string(), timestamp);
                }
            } catch (SocketTimeoutException e) {
                // Timeouts are logged without a stack trace; every other exception is logged with
                // one.
                Log.e("DownloadTask", "Download error : " + e.getLocalizedMessage());
                result = null;
            } catch (Exception e) {
                Log.e("DownloadTask", "can't download '" + url + "' : " + e.getMessage(), e);
                result = null;
            }
        }
        return result;
    }

    /**
     * Downloads the URL in params[0], using a GET.
     *
     * @param params the URL to download
     * @return a DownloadResult object
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        return download((URL[]) params);
    }

    @Override
    protected final void onPostExecute(Object data) {
        DownloadResult result = (DownloadResult) data;
        if (OBGService.MODE_DEBUG) {
            long diff = System.currentTimeMillis() - startTime;
            Log.w("DownloadTask", "...data updated in " + diff + "ms");
            Log.i("DownloadTask", "result: " + (result == null ? "none" : result.body));
        }
        // A failed download changes nothing, and the cache keeps its previous data.
        if (result != null) {
            DataCache.saveRegions(contextRef.get(), result.body, result.timestamp);
        }
    }

    @Override
    protected final void onPreExecute() {
        if (OBGService.MODE_DEBUG) {
            // Records the start time only in debug mode, matching the elapsed-time log in
            // onPostExecute.
            startTime = System.currentTimeMillis();
            Log.w("DownloadTask", "updating data...");
        }
    }
}
