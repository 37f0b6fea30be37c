package net.ov.orangebeacon.lib.monitoring;

import android.util.Log;

import net.ov.orangebeacon.lib.monitoring.beacon.Beacon2;

final class DiscoveryNotifier implements Runnable {

    final BeaconMonitor monitor;
    final Beacon2 beacon;

    DiscoveryNotifier(BeaconMonitor monitor, Beacon2 beacon) {
        this.monitor = monitor;
        this.beacon = beacon;
    }

    @Override
    public final void run() {
        Log.i("BLE Monitor", "THREAD "+Thread.currentThread().getName());
        ((BeaconListener) monitor.listenerRef.get()).onBeaconDiscovered(beacon);
    }
}
