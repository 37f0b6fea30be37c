/*
 * Passes a raw scan record from the scanner handler to the monitor's handler, wrapped in a
 * ScanResultHandler.
 */
package net.ov.orangebeacon.lib;

import android.bluetooth.BluetoothDevice;

import net.ov.orangebeacon.lib.monitoring.BeaconMonitor;
import net.ov.orangebeacon.lib.monitoring.ScanResultHandler;

final class ScanResultTask implements Runnable {

    final ScanCallback callback;
    final int rssi;
    final BluetoothDevice device;
    final byte[] scanRecord;

    ScanResultTask(ScanCallback callback, int rssi, BluetoothDevice device, byte[] scanRecord) {
        this.callback = callback;
        this.rssi = rssi;
        this.device = device;
        this.scanRecord = scanRecord;
    }

    @Override
    public final void run() {
        // Nothing happens while no monitor is set.
        if (BeaconScanner.monitor != null) {
            // Reading the static monitor once means the null check and the post use the same
            // instance.
            BeaconMonitor beaconMonitor = BeaconScanner.monitor;
            beaconMonitor.handler.post(new ScanResultHandler(beaconMonitor, scanRecord));
        }
    }
}
