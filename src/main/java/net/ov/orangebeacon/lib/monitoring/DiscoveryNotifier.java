/*
 * Delivers one discovery callback to the monitor's BeaconListener; run on the monitor's executor.
 */
package net.ov.orangebeacon.lib.monitoring;

import android.util.Log;

import net.ov.orangebeacon.lib.monitoring.beacon.Beacon;

final class DiscoveryNotifier implements Runnable {

    final BeaconMonitor monitor;
    final Beacon beacon;

    DiscoveryNotifier(BeaconMonitor monitor, Beacon beacon) {
        this.monitor = monitor;
        this.beacon = beacon;
    }

    @Override
    public final void run() {
        Log.i("BLE Monitor", "THREAD "+Thread.currentThread().getName());
        // Reads the weak reference again at run time, which may differ from when the task was
        // queued.
        monitor.listenerRef.get().onBeaconDiscovered(beacon);
    }
}
