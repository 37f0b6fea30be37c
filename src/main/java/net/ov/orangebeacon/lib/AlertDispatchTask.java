/*
 * Delivers one alert to the client callback from OBGConfig, passing the zone and direction as
 * their name() strings.
 */
package net.ov.orangebeacon.lib;

import android.util.Log;

import net.ov.orangebeacon.lib.model.Zone;
import net.ov.orangebeacon.lib.monitoring.alerts.EventDirection;

final class AlertDispatchTask implements Runnable {

    final AlertForwarder forwarder;
    final Zone zone;
    final EventDirection alertType;
    final String detail;
    final String extra;

    AlertDispatchTask(AlertForwarder forwarder,
                      Zone zone, EventDirection alertType, String detail, String extra) {
        this.forwarder = forwarder;
        this.zone = zone;
        this.alertType = alertType;
        this.detail = detail;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // Any exception from the lookup or the client's onAlert is logged here rather than thrown
        // onto the thread that posted this task.
        try {
            OBGAlertCallback callback = OBGConfig.getCallback();
            // When no callback is available the alert is dropped, and only debug mode logs it.
            if (callback == null) {
                if (OBGService.MODE_DEBUG)
                    Log.w("Orange Beacon",
                            "OBG callback has been garbage collected ..."
                    );
            } else {
                if (OBGService.MODE_DEBUG)
                    Log.v("Orange Beacon",
                            "calling callback " +
                                    callback.getClass().getSimpleName()
                    );

                // The callback gets the application context from the forwarder, not the
                // forwarder's own context.
                callback.onAlert(forwarder.context.getApplicationContext(),
                        zone.name(), alertType.name(),
                        detail, extra);
            }
        } catch (Exception e) {
            Log.e(
                    "Orange Beacon",
                    e.getLocalizedMessage(),
                    e
            );
        }
    }

}
