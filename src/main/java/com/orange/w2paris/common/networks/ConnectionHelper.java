package com.orange.w2paris.common.networks;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public class ConnectionHelper {

    public static boolean isNetworkAvailable(Context context) {
        return Connectivity.isConnected(context);
    }

    /**
     * Google Play services are not part of this build: their stand-ins are always there
     */
    public static boolean isPlayServiceAvailable(Activity activity, DialogInterface.OnDismissListener onDismissListener) {
        return true;
    }
}
