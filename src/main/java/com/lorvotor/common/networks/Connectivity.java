/*
 * Reads the active network from ConnectivityManager to tell whether the device is connected and
 * what type of network it is on.
 */
package com.lorvotor.common.networks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network.
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // No active network counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * Type of the active network ("WIFI", "MOBILE"...), null when there is none
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info == null ? null : info.getTypeName();
    }
}
