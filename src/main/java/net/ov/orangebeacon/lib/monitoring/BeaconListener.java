/*
 * Callback for the moment a known beacon starts or stops being detected.
 */
package net.ov.orangebeacon.lib.monitoring;

import net.ov.orangebeacon.lib.monitoring.beacon.Beacon;

public interface BeaconListener {

    void onBeaconDiscovered(Beacon beacon);

    void onBeaconLost(Beacon beacon);

}
