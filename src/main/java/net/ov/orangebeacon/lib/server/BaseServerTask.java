/*
 * Base class for background server tasks. All tasks share one static OkHttp client, so each
 * constructor call reconfigures that shared client. Subclasses build requests and can tag them
 * with the library's User-Agent through the static helper.
 */
package net.ov.orangebeacon.lib.server;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.concurrent.TimeUnit;

import net.ov.orangebeacon.lib.BeaconScanner;
import net.ov.orangebeacon.lib.OBGConfig;

public abstract class BaseServerTask extends AsyncTask {
    public static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by every task instance, so settings applied in one constructor affect requests made
     * by all tasks.
     */
    static protected OkHttpClient client = new OkHttpClient();

    public BaseServerTask() {
        try {
            // An authenticator is installed only when both remote credentials are non-null;
            // otherwise any previously set authenticator stays in place.
            if (OBGConfig.remoteUser != null && OBGConfig.remotePass != null)
                client.setAuthenticator(new BasicAuthenticator(this));

            client.setConnectTimeout(15, TimeUnit.SECONDS);
            client.setReadTimeout(30, TimeUnit.SECONDS);
            client.setWriteTimeout(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e("AbstractServerTask", e.getMessage(), e);
        }
    }

    /**
     * Adds a header combining a fixed prefix with the scanner's version string.
     */
    public static void addUserAgent(Request.Builder builder) {
        builder.addHeader("User-Agent", "OrangeBeacon_android_" + BeaconScanner.getVersion());
    }
}
