/*
 * Receives LE scan results and hands each one, with its RSSI and device, to BeaconScanner.handler
 * as a ScanResultTask.
 */
package net.ov.orangebeacon.lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

final class ScanCallback implements BluetoothAdapter.LeScanCallback {
    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Results that arrive while the handler is null are discarded.
        if (BeaconScanner.handler != null) {
            BeaconScanner.handler.post(new ScanResultTask(this, rssi, device, scanRecord));
        }
    }
}
