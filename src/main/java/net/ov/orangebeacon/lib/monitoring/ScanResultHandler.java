package net.ov.orangebeacon.lib.monitoring;

import java.util.Arrays;

import net.ov.orangebeacon.lib.monitoring.beacon.Beacon;
import net.ov.orangebeacon.lib.utils.Bytes;

/**
 * This runnable is responsible to check for known beacons within a scan result
 * if the result contains a known beacon, it's properties are updated
 */
public final class ScanResultHandler implements Runnable {

    /**
     * The scan record is read at fixed offsets up to index 28.
     */
    final BeaconMonitor monitor;
    final byte[] scanData;

    public ScanResultHandler(BeaconMonitor monitor, byte[] scanData) {
        this.monitor = monitor;
        this.scanData = scanData;
    }

    @Override
    public final void run() {

        // Bytes 3 to 23 must equal the prefix. A record shorter than 25 bytes makes the read at
        // index 24 throw.
        if (Arrays.equals(BeaconMonitor.UUID_PREFIX_BYTES,Arrays.copyOfRange(scanData, 3, BeaconMonitor.UUID_PREFIX_BYTES.length + 3))){
            // The code is the low hex digit of byte 24. Major is bytes 25–26 and minor is bytes
            // 27–28.
            Beacon beacon = new Beacon(Bytes.toHexChars(scanData[24])[1],
                    Arrays.copyOfRange(scanData, 25, 27),
                    Arrays.copyOfRange(scanData, 27, 29));

            if (monitor.knownBeacons.contains(beacon)) {
                // The entry event fires only when the beacon is absent from lastSeen: on first
                // sighting or after it has expired.
                if (!monitor.lastSeen.containsKey(beacon)) {
                    monitor.onBeaconAdded(beacon); // newly seen beacon
                }else{
                    BeaconMonitor.logBeaconSeen(beacon); // already seen beacon
                }
                // Refreshed on every sighting, which keeps the beacon from expiring.
                monitor.lastSeen.put(beacon, System.currentTimeMillis());
            }
        }
    }
}
