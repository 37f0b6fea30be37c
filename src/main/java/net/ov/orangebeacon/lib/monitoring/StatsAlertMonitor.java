package net.ov.orangebeacon.lib.monitoring;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import net.ov.orangebeacon.lib.model.Zone;
import net.ov.orangebeacon.lib.monitoring.alerts.EventDirection;
import net.ov.orangebeacon.lib.monitoring.alerts.Trigger;
import net.ov.orangebeacon.lib.monitoring.beacon.Beacon;
import net.ov.orangebeacon.lib.server.StatsReporter;
import net.ov.orangebeacon.lib.server.model.EventType;
import net.ov.orangebeacon.lib.utils.Bytes;

/**
 * Adds statistics reporting to AlertMonitor: every alert is recorded as a NOTIFICATION and every
 * enter or leave as a MOVE, each through StatsReporter before the parent logic runs. Because the
 * parent's onBeaconAdded and onBeaconRemoved call the overridden fireAlert, one event can yield a
 * MOVE entry followed by a NOTIFICATION entry.
 */
public final class StatsAlertMonitor extends AlertMonitor {

    private StatsReporter reporter;
    public StatsAlertMonitor(Context context, Handler handler){
        super(context, handler);
        // Assigned after the parent constructor, which already builds triggers from cached regions
        // but fires no alerts.
        reporter = new StatsReporter(context);
        Log.i("Alert Monitor withStats", "THREAD " + Thread.currentThread().getName());
    }

    @Override
    protected final void fireAlert(Trigger trigger) {

        // gather infos
        String zoneName = Zone.FAR.name();
        // The reported UUID is the fixed string followed by the beacon's single code character.
        String uuid = "3D4F13B4D1FD404980E5D3EDCC840B6" + trigger.beacon.code;
        String major = Bytes.toHex(trigger.beacon.major);
        String minor = Bytes.toHex(trigger.beacon.minor);
        String direction = trigger.direction.name();
        // Alerts are tagged NOTIFICATION with the trigger's title and action as hook data.
        EventType type = EventType.NOTIFICATION;
        String hookLabel = trigger.title;
        String hookData = trigger.action;

        // store event
        reporter.addStat(uuid, major, minor, zoneName, direction, type, hookLabel, hookData);

        // fire event up
        super.fireAlert(trigger);
    }

    @Override
    protected final void onBeaconAdded(Beacon beacon) {

        // gather infos
        String zoneName = Zone.FAR.name();
        String uuid = "3D4F13B4D1FD404980E5D3EDCC840B6" + beacon.code;
        String major = Bytes.toHex(beacon.major);
        String minor = Bytes.toHex(beacon.minor);
        String direction = EventDirection.ENTER.name();
        // Movement events carry empty hook label and data.
        EventType type = EventType.MOVE;

        // store event
        reporter.addStat(uuid, major, minor, zoneName, direction, type, "", "");

        // fire event up
         super.onBeaconAdded(beacon);

    }

    @Override
    protected final void onBeaconRemoved(Beacon beacon) {
        // gather infos
        String zoneName = Zone.FAR.name();
        String uuid = "3D4F13B4D1FD404980E5D3EDCC840B6" + beacon.code;
        String major = Bytes.toHex(beacon.major);
        String minor = Bytes.toHex(beacon.minor);
        // Recorded before the parent evaluates LEAVE triggers, so the MOVE entry precedes any
        // resulting NOTIFICATION.
        String direction = EventDirection.LEAVE.name();
        EventType type = EventType.MOVE;

        // store event
        reporter.addStat(uuid, major, minor, zoneName, direction, type, "", "");

        // fire event up
        super.onBeaconRemoved(beacon);

    }

}
