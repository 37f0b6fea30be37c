package net.ov.orangebeacon.lib.monitoring;

import net.ov.orangebeacon.lib.model.Zone;
import net.ov.orangebeacon.lib.monitoring.alerts.EventDirection;

public interface AlertListener {

    /**
     * alert event for an action at a given influence zone
     * @param zone
     * @param direction
     * @param title
     * @param action
     */
    void onAlert(Zone zone, EventDirection direction, String title, String action);

}
