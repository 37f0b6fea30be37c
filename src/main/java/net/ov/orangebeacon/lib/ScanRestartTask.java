/*
 * Restarts the LE scan and reschedules itself while scanning stays true. Example: a
 * leaveBeaconAreaTimeframe of 30 gives 15000 ms, and 5 gives 2500, raised to the 4000 floor.
 */
package net.ov.orangebeacon.lib;

final class ScanRestartTask implements Runnable {

    @Override
    public final void run() {
        BeaconScanner.stopScan();

        // With no adapter the scan is not restarted, and scanning keeps the value stopScan left.
        if (BeaconScanner.bluetoothAdapter != null) {
            BeaconScanner.bluetoothAdapter.startLeScan(BeaconScanner.scanCallback);
            BeaconScanner.scanning = true;
        }

        if (BeaconScanner.scanning) {
            long restartTime = Math.max(
                    4000, Math.round(
                            (OBGConfig.leaveBeaconAreaTimeframe * 1000) / 2));
            if (BeaconScanner.handler != null) {
                BeaconScanner.handler.postDelayed(BeaconScanner.restartScanTask, restartTime);
            }
        }
    }
}
