package net.ov.orangebeacon.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Redémarre le service après le boot s'il était actif
//
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
            OBGService.startIfNeeded(context);
    }
}
