/*
 * Boot receiver that starts the beacon background service only when the beacon configuration
 * reports that beacons are enabled.
 */
package com.orange.w2paris.beacon;

import android.content.Context;
import android.content.Intent;

import com.orange.w2paris.data.beacon.WtpBeaconConfigModel;

import net.ov.orangebeacon.lib.BootReceiver;
import net.ov.orangebeacon.lib.OBGService;

public class WtpBeaconBootReceiver extends BootReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // When beacons are disabled the broadcast is ignored and no service is started.
        if (WtpBeaconConfigModel.getInstance().isEnabled()) {
            Intent serviceIntent = new Intent(context, OBGService.class);
            context.startService(serviceIntent);
        }
    }
}
