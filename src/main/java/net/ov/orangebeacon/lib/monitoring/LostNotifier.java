package net.ov.orangebeacon.lib.monitoring;

import net.ov.orangebeacon.lib.monitoring.beacon.Beacon2;

final class LostNotifier implements Runnable {

    final BeaconMonitor monitor;
    final Beacon2 beacon;

    LostNotifier(BeaconMonitor monitor, Beacon2 beacon) {
        this.monitor = monitor;
        this.beacon = beacon;
    }

    @Override
    public final void run() {
        ((BeaconListener) monitor.listenerRef.get()).onBeaconLost(beacon);
    }
}
