/*
 * Delivers one lost-beacon callback to the monitor's BeaconListener; run on the monitor's
 * executor.
 */
package net.ov.orangebeacon.lib.monitoring;

import net.ov.orangebeacon.lib.monitoring.beacon.Beacon;

final class LostNotifier implements Runnable {

    final BeaconMonitor monitor;
    final Beacon beacon;

    LostNotifier(BeaconMonitor monitor, Beacon beacon) {
        this.monitor = monitor;
        this.beacon = beacon;
    }

    @Override
    public final void run() {
        monitor.listenerRef.get().onBeaconLost(beacon);
    }
}
