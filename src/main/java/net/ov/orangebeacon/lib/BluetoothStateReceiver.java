/*
 * Listens for Bluetooth adapter state broadcasts. It stops the beacon scanner when the adapter
 * turns off and starts it when it turns on. Turning states, and a missing extra (read as -1), are
 * ignored.
 */
package net.ov.orangebeacon.lib;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class BluetoothStateReceiver extends BroadcastReceiver {

    final OBGService service;
    BluetoothStateReceiver(OBGService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        if (state == BluetoothAdapter.STATE_OFF) {
            if (OBGService.MODE_DEBUG)
                Log.i("Orange Beacon Service", "Bluetooth OFF");
            BeaconScanner.stop();
        } else if (state == BluetoothAdapter.STATE_ON) {
            if (OBGService.MODE_DEBUG)
                Log.i("Orange Beacon Service", "Bluetooth ON");
            // BeaconScanner.start returns early while it is already running, so repeated ON
            // broadcasts do not stack scans.
            BeaconScanner.start(context);
        }
    }

}
