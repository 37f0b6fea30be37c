/*
 * Runs on the executor thread created by BeaconScanner.start and turns that thread into a Looper
 * thread. It builds a StatsAlertMonitor whose Handler runs here and attaches an AlertForwarder as
 * its listener. It then starts the LE scan and schedules the first scan restart. Looper.loop keeps
 * the thread alive to process the monitor's messages.
 */
package net.ov.orangebeacon.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import net.ov.orangebeacon.lib.monitoring.AlertListener;
import net.ov.orangebeacon.lib.monitoring.AlertMonitor;
import net.ov.orangebeacon.lib.monitoring.StatsAlertMonitor;

final class MonitorStartTask implements Runnable {

    final Context context;

    MonitorStartTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        Thread.currentThread().setName("OBG monitor");

        Looper.prepare();
        BeaconScanner.monitor = new StatsAlertMonitor(
                context.getApplicationContext(), new Handler());

        AlertMonitor alertMonitor = BeaconScanner.monitor;
        AlertListener listener = new AlertForwarder(context);
        // The monitor holds the listener only through a weak reference.
        alertMonitor.alertListenerRef = new WeakReference<>(listener);

        if (BeaconScanner.bluetoothAdapter != null) {
            BeaconScanner.bluetoothAdapter.startLeScan(BeaconScanner.scanCallback);
            BeaconScanner.scanning = true;
        }

        if (BeaconScanner.scanning) {
            // The delay is half of leaveBeaconAreaTimeframe × 1000 ms, with a floor of 4000 ms.
            // For example, 20 gives 10000 ms, while 6 gives 3000, which is raised to 4000.
            long restartTime = Math.max(
                    4000,
                    Math.round(
                            (OBGConfig.leaveBeaconAreaTimeframe * 1000) /
                                    2));

            if (BeaconScanner.handler != null) {
                // The task goes to BeaconScanner.handler, which runs on the thread that called
                // start, not on this monitor thread.
                BeaconScanner.handler.postDelayed(BeaconScanner.restartScanTask, restartTime);
            }
        }

        // This call blocks, so nothing after it in run executes while the loop runs.
        Looper.loop();
    }
}
