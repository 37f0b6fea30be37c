package net.ov.orangebeacon.lib.monitoring;

import net.ov.orangebeacon.lib.monitoring.beacon.Beacon2;

public interface BeaconListener {

    void onBeaconDiscovered(Beacon2 beacon);

    void onBeaconLost(Beacon2 beacon);

}
