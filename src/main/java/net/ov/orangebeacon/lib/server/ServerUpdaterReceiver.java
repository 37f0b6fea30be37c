/*
 * Decides when to refresh beacon data from the server, either on demand or when a broadcast
 * arrives. A static timestamp shared within the process records the last download attempt. When
 * the data is stale and a network connection is up, a download task fetches the beacon list. When
 * it is offline, the regions are reloaded from the local cache instead.
 */
package net.ov.orangebeacon.lib.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

import net.ov.orangebeacon.lib.OBGConfig;
import net.ov.orangebeacon.lib.OBGService;
import net.ov.orangebeacon.lib.utils.LogUtil;

public class ServerUpdaterReceiver extends BroadcastReceiver {
    /**
     * A value of -1 means not yet known; the first request fills it from the cache file's
     * timestamp.
     */
    private static long lastUpdate = -1;

    /**
     * Downloads the server data if it hasn't been updated recently.
     *
     * @param context the context
     * @param force   download even if the data isn't too old
     */
    public static void requestUpdate(Context context, Boolean force) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (lastUpdate == -1)
            lastUpdate = DataCache.getFileTimestamp(context);

        // With force false, the data is refreshed only once it is at least minUpdateInterval old.
        // For example, with an interval of 3600000 ms, a last update made 3600000 ms ago
        // qualifies.
        if (force || lastUpdate <= System.currentTimeMillis() - OBGConfig.minUpdateInterval) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                try {
                    new DownloadTask(context)
                            .execute(new URL[]{new URL(OBGConfig.baseAPIURL + "ibeacons/")});
                    // The time is recorded when the download starts, not when it finishes. A
                    // failed download therefore still blocks retries until the interval passes.
                    lastUpdate = System.currentTimeMillis();
                } catch (MalformedURLException e) {
                    Log.e("ServerUpdaterReceiver", e.getMessage(), e);
                }
            } else {
                if (OBGService.MODE_DEBUG)
                    Log.w("ServerUpdaterReceiver", "network not connected");
                // force reloading the data store
                DataCache.loadRegions(context.getApplicationContext());
            }
        } else if (OBGService.MODE_DEBUG) {
            LogUtil.warn(ServerUpdaterReceiver.class, "last update was too recent, skipping");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcast-triggered refreshes never force a download, so they respect the minimum
        // interval.
        requestUpdate(context, false);
    }
}
