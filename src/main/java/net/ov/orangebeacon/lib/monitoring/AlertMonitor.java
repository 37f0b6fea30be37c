/*
 * Turns beacon enter and leave events into alerts by matching them against triggers built from the
 * cached region definitions. onBeaconAdded and onBeaconRemoved wrap the beacon in an ENTER or
 * LEAVE Trigger and run evaluateAlerts, which picks the matching triggers, drops any that already
 * fired within the action window, and hands the rest to fireAlert. fireAlert stamps the persisted
 * history and calls the weakly held AlertListener. onRegionsUpdated rebuilds the trigger list
 * whenever DataCache reports regions, and the constructor runs it once with whatever is already
 * cached.
 */
package net.ov.orangebeacon.lib.monitoring;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import net.ov.orangebeacon.lib.OBGService;
import net.ov.orangebeacon.lib.model.Zone;
import net.ov.orangebeacon.lib.monitoring.alerts.EventDirection;
import net.ov.orangebeacon.lib.monitoring.alerts.Trigger;
import net.ov.orangebeacon.lib.monitoring.beacon.Beacon;
import net.ov.orangebeacon.lib.server.DataCache;
import net.ov.orangebeacon.lib.server.RegionListener;
import net.ov.orangebeacon.lib.server.model.ActionDef;
import net.ov.orangebeacon.lib.server.model.BeaconDefinition;
import net.ov.orangebeacon.lib.utils.Bytes;
import net.ov.orangebeacon.lib.utils.DurationFormat;
import net.ov.orangebeacon.lib.utils.LogUtil;
import net.ov.orangebeacon.lib.utils.PersistedEventHistory;

public class AlertMonitor extends BeaconMonitor implements RegionListener {

    // stores the configured triggers
    private List<Trigger> actions;

    // stores the last occurence time of an event
    // this is used to know if an alert must be sent
    private PersistedEventHistory history;

    /**
     * Minimum gap between two firings of the same trigger; for example a minUniqueActionTimeframe
     * of 60.0 seconds gives 60000 ms.
     */
    private final long actionWindowMs;

    protected void fireAlert(Trigger trigger) {
        // The history key is the trigger's byte form decoded with the default charset, and
        // evaluateAlerts builds its lookup key the same way, so both must stay in step.
        String key = new String(trigger.toBytes());
        // the delayed task is scheduled when the first entry is recorded
        if (history.entries.size() == 0) {
            // Only the first entry into an empty history schedules the cleanup task, so at most
            // one pending post is added per empty-to-non-empty transition.
            history.handler.postDelayed(history.cleanupTask, 10000L);
        }
        history.entries.put(key, System.currentTimeMillis());
        // Marks the history dirty before save so the new timestamp is written to the cache file.
        history.dataChanged = true;
        history.save();
        if (OBGService.MODE_DEBUG){Log.i("Alert Monitor", " ALERT | " + trigger.title + " | " + trigger.action);}
        if (alertListenerRef.get() != null) {
            // The zone is always reported as FAR, whatever the beacon's actual distance.
            alertListenerRef.get().onAlert(Zone.FAR, trigger.direction, trigger.title, trigger.action);
        }
    }

    /**
     * Collects every configured trigger that matches the event's beacon and direction (nulls match
     * only nulls), splitting them into ranged triggers and a single default; a ranged match
     * suppresses the default entirely.
     */
    private void evaluateAlerts(Trigger trigger) {

        // sent an alert if the trigger matches a configured one
        List<Trigger> planified = new ArrayList<>();
        Trigger stdTrigger = null;
        for (Trigger action : actions) {
            boolean match = false;
            if (
                    (trigger.beacon != null ? trigger.beacon.equals(action.beacon) : action.beacon == null) &&
                            (trigger.direction != null ? trigger.direction.equals(action.direction) : action.direction == null)
                    ) {
                // A trigger with both bounds set matches only inside its weekly window, measured
                // in seconds since Monday 00:00 UTC.
                if (action.fromValue != null && action.toValue != null) { // week days check

                    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    cal.setFirstDayOfWeek(Calendar.MONDAY);
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.clear(Calendar.MINUTE);
                    cal.clear(Calendar.SECOND);
                    cal.clear(Calendar.MILLISECOND);
                    // Moves the calendar back to Monday of the current week, since the first day
                    // of week is Monday.
                    cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); // set for 0 the week day monday
                    // For example, Tuesday 01:00 UTC gives 86400 + 3600 = 90000 seconds.
                    long secondsSinceWeekStart = Math.round((System.currentTimeMillis() - cal.getTimeInMillis()) / 1000);
                    Log.v("Trigger", "trigger match " + action.fromValue + " < " + secondsSinceWeekStart + " < " + action.toValue);
                    Log.v("Trigger", "trigger match " + DurationFormat.formatCompact(action.fromValue) + " < " + DurationFormat.formatCompact(secondsSinceWeekStart) + " < " + DurationFormat.formatCompact(action.toValue));

                    // The lower bound is inclusive and the upper bound exclusive, so a window of 0
                    // to 90000 matches at 0 but not at 90000.
                    match = action.fromValue <= secondsSinceWeekStart && secondsSinceWeekStart < action.toValue;
                } else {
                    match = true;
                }
            }
            if (match) {
                if (OBGService.MODE_DEBUG){Log.v("Alert Monitor", "trigger match" + action);}
                if (action.hasRange()) {
                    planified.add(action);
                } else {
                    // When several non-ranged triggers match, the last one in list order wins.
                    stdTrigger = action;
                }
            }
        }

        if (OBGService.MODE_DEBUG){Log.d("Alert Monitor", "found " + planified.size() + " planified actions and " + (stdTrigger != null ? "1" : "0") + " default action");}

        // fire planified triggers event
        for (Trigger pending : planified) {
            // skip if the action already fired within the window
            String key = new String(pending.toBytes());
            // Fires when no fresh entry exists or the last firing is older than the window; with a
            // 60000 ms window, a firing at 1000000 blocks a repeat until after 1060000.
            if (!history.hasFresh(key) ||
                    history.getTimestamp(key) + actionWindowMs < System.currentTimeMillis()) {
                fireAlert(pending);
            }
        }

        // fire default trigger event
        if (planified.size() == 0 && stdTrigger != null) {
            String key = new String(stdTrigger.toBytes());
            if (!history.hasFresh(key) ||
                    history.getTimestamp(key) + actionWindowMs < System.currentTimeMillis()) {
                fireAlert(stdTrigger);
            }
        }


    }

    /**
     * creates a new alert monitor
     * alerts will be matched against stored regions definition
     *
     * @param context used to retrieve the cache and store useful data
     */
    public AlertMonitor(Context context, Handler handler) {
        super(handler);

        // Must be set before the history is created, since the history is given the same window.
        actionWindowMs = Math.round(OBGService.config.minUniqueActionTimeframe * 1000);
        // Starts with an empty reference so the null checks in fireAlert work until a listener is
        // assigned.
        alertListenerRef = new WeakReference<>(null);
        actions = new ArrayList<>();

        // create the evant history
        history = new PersistedEventHistory(new File(context.getCacheDir(), "eventhistory"), actionWindowMs);

        // bind to region updates
        DataCache.addListener(this);

        // load current data
        BeaconDefinition[] regions = DataCache.getRegions(context.getApplicationContext());
        // Skips the initial build when nothing is cached; the list then stays empty until
        // DataCache reports regions.
        if (regions != null && regions.length > 0) {
            onRegionsUpdated(regions);
        }
    }

    // alert listener, held weakly
    public WeakReference<AlertListener> alertListenerRef;

    @Override
    protected void onBeaconAdded(Beacon beacon) {
        // check for the fired action
        evaluateAlerts(new Trigger(beacon, EventDirection.ENTER));
        // Alerts are evaluated before the base class notifies the BeaconListener.
        super.onBeaconAdded(beacon);
    }

    @Override
    public final void onRegionsUpdated(BeaconDefinition[] regions) {

        // Guards against a call that arrives before the constructor has created the list, as the
        // base constructor registers this object with DataCache first.
        if (actions == null){
            actions = new ArrayList<>();
        }else{
            actions.clear();
        }

        for (BeaconDefinition def : regions) {
            if (def.getActions() == null){
                continue;
            }
            // The beacon identity is the last character of the UUID plus the major and minor
            // decoded from hex, the same form the base class and ScanResultHandler use.
            Beacon beacon = new Beacon(def.getUuid().charAt(def.getUuid().length() - 1), Bytes.fromHex(def.getMajor()), Bytes.fromHex(def.getMinor()));
            try{
                for (ActionDef action : def.getActions()) {
                    // An unknown direction name throws here; the catch below then drops the
                    // remaining actions of this definition only, keeping triggers already added.
                    Trigger trigger = new Trigger(beacon, EventDirection.valueOf(action.getDirection()));
                    trigger.title = action.getTitle();
                    trigger.action = action.getAction();

                    if (action.getWeeklyEnd() != null && action.getWeeklyStart() != null) {
                        Long fromValue = action.getWeeklyStart();
                        Long toValue = action.getWeeklyEnd();

                        if (fromValue != null && toValue != null) {
                            trigger.fromValue = fromValue;
                            trigger.toValue = toValue;
                        } else {
                            LogUtil.warn(trigger.getClass(), "can't set a weekcycle with a null value");
                        }
                    }
                    actions.add(trigger);
                }
            }catch(Exception ex){
                if (OBGService.MODE_DEBUG){Log.e("Alert Monitor", "error parsing data : " + ex.getMessage(), ex);}
            }
        }

        if (OBGService.MODE_DEBUG){Log.i("Alert Monitor", "updated with " + actions.size() + " actions");}

        // Lets the base class rebuild its known-beacon set from the same definitions.
        super.onRegionsUpdated(regions);

    }

    @Override
    protected void onBeaconRemoved(Beacon beacon) {
        // check for the fired action
        evaluateAlerts(new Trigger(beacon, EventDirection.LEAVE));
        // As with entering, alerts run before the lost notification is queued.
        super.onBeaconRemoved(beacon);
    }

}
