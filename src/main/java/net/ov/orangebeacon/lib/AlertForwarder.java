/*
 * Turns monitor alerts into AlertDispatchTasks run on BeaconScanner.handler, so the client
 * callback runs there instead of inside the monitor.
 */
package net.ov.orangebeacon.lib;

import android.content.Context;

import net.ov.orangebeacon.lib.model.Zone;
import net.ov.orangebeacon.lib.monitoring.AlertListener;
import net.ov.orangebeacon.lib.monitoring.alerts.EventDirection;

final class AlertForwarder implements AlertListener {

    final Context context;

    AlertForwarder(Context context) {
        this.context = context;
    }

    @Override
    public final void onAlert(Zone zone, EventDirection alertType, String alertLabel, String serializedJson) {
        // If the scanner handler is null, the alert is silently dropped.
        if (BeaconScanner.handler != null) {
            BeaconScanner.handler.post(new AlertDispatchTask(this, zone, alertType, alertLabel, serializedJson));
        }
    }
}
