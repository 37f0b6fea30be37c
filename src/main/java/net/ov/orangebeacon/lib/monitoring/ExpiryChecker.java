/*
 * Periodically removes beacons not seen within the leave window and reports each as removed, then
 * posts the next check.
 */
package net.ov.orangebeacon.lib.monitoring;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.ov.orangebeacon.lib.BeaconScanner;
import net.ov.orangebeacon.lib.monitoring.beacon.Beacon;

final class ExpiryChecker implements Runnable {

    final BeaconMonitor monitor;

    ExpiryChecker(BeaconMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    final public void run() {
        // When the scanner is not running nothing is expired and no further check is posted from
        // here, so the chain stops.
        if (BeaconScanner.isRunning()) {
            long now = System.currentTimeMillis();

            // find all beacons that are out of date
            List<Beacon> tobeRemoved = new ArrayList<>();
            for (Beacon beacon : (Set<Beacon>) ((AbstractMap) monitor.lastSeen).keySet()) {
                // For example, with a 30000 ms window, a beacon last seen at 100000 is expired at
                // 131000 because 31000 > 30000.
                if (now - monitor.lastSeen.get(beacon) > monitor.leaveWindowMs) {
                    tobeRemoved.add(beacon);
                }
            }

            // remove expired beacons
            for (Beacon beacon : tobeRemoved) {
                // Removed before the callback so a later sighting counts as a new arrival and
                // triggers onBeaconAdded again.
                monitor.lastSeen.remove(beacon);
                monitor.onBeaconRemoved(beacon);
            }
            monitor.scheduleExpiryCheck();
        }
    }
}
