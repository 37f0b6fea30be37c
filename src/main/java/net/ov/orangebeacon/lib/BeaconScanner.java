/*
 * Runs one BLE scan at a time, guarded by the class lock. start sets the running flag and binds a
 * Handler to the calling thread's Looper. It then loads version info, gets the Bluetooth adapter
 * once and asks for an alias if none is stored. Finally it hands off to MonitorStartTask on a new
 * single-thread executor, which builds the monitor and starts the scan. stop cancels the periodic
 * restart task, stops the scan, drops the monitor and clears the flag. State is shared through
 * package-private static fields that MonitorStartTask reads and writes.
 */
package net.ov.orangebeacon.lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.Executors;

import net.ov.orangebeacon.lib.monitoring.StatsAlertMonitor;
import net.ov.orangebeacon.lib.utils.AliasHelper;

/** starts and stops the BLE scan feeding the beacon monitoring */
public final class BeaconScanner {

    /**
     * Read and written under the class lock in start and stop, so a second start while this is
     * true does nothing at all.
     */
    private static Boolean running = false;

    public static Boolean isRunning() {
        return running;
    }

    /**
     * MonitorStartTask posts restartScanTask to this handler and stop removes it, so both must use
     * the same instance.
     */
    static Handler handler;

    /**
     * These "?" defaults stay when the resource lacks a key or fails to load, so getVersion can
     * return "?.?".
     */
    private static String versionName = "?";
    private static String versionCode = "?";

    /**
     * restarts the scanner periodically
     */
    static final Runnable restartScanTask = new ScanRestartTask();

    static boolean scanning = false;
    static BluetoothAdapter bluetoothAdapter;
    static StatsAlertMonitor monitor;
    static BluetoothAdapter.LeScanCallback scanCallback = new ScanCallback();

    /**
     * starts the scan
     */
    public static void start(Context context) {

        synchronized (BeaconScanner.class) {

            if (!running) {

                running = true;

                Log.d("Orange Beacon", "start");

                final Context appContext = context.getApplicationContext();

                // Looper.prepare throws if the thread already has a Looper, so start works from
                // the main thread. The Handler below binds to whichever Looper the thread now has.
                try {
                    Looper.prepare();
                } catch (Throwable t) {
                    // NOOP - looper already prepared on this thread
                }
                handler = new Handler();

                try {
                    InputStream rawResource = appContext.getApplicationContext().getResources().openRawResource(R.raw.obeacon);
                    Properties properties = new Properties();
                    // An IOException here only logs a warning, and both version fields keep their
                    // previous values.
                    properties.load(rawResource);
                    versionName = properties.getProperty("versionName", versionName);
                    versionCode = properties.getProperty("versionCode", versionCode);
                    if (OBGService.MODE_DEBUG)
                        Log.i("Orange Beacon", "OrangeBeacon v" + versionName + "." + versionCode);
                } catch (IOException e) {
                    Log.w("Orange Beacon", "can't load OB version " + e.getMessage(), e);
                }

                // The adapter is fetched once and reused by later starts, because stop never
                // clears it.
                if (bluetoothAdapter == null) {
                    final BluetoothManager bluetoothManager = (BluetoothManager) appContext.getApplicationContext().
                            getSystemService(Context.BLUETOOTH_SERVICE);
                    bluetoothAdapter = bluetoothManager.getAdapter();
                }

                String currentAlias = AliasHelper.getAlias(appContext.getApplicationContext());
                // A null or empty alias triggers an async fetch, and start does not wait for the
                // result.
                if (currentAlias == null || currentAlias.length() == 0) {
                    AliasHelper.fetchAliasAsync(appContext.getApplicationContext());
                }

                // run the monitor on its own thread
                Executors.newSingleThreadExecutor()
                        .submit(new MonitorStartTask(appContext));
            }

        }

    }

    /** stops the scan */
    public static void stop() {
        
        synchronized (BeaconScanner.class) {

            Log.d("Orange Beacon", "stop");
            // handler is still null if start never ran, so stop is safe to call first.
            if (handler != null) {
                handler.removeCallbacks(restartScanTask);
            }

            stopScan();

            // MonitorStartTask builds a new monitor on the next start.
            monitor = null;

            // The flag is cleared last, so the next start repeats the whole setup, including a new
            // executor thread.
            running = false;
        }
        
    }

    public static String getVersion() {
        return versionName + "." + versionCode;
    }

    /**
     * The flag is cleared before the adapter call. An NPE from stopLeScan is only logged, so stop
     * still finishes.
     */
    static void stopScan() {
        scanning = false;

        if (bluetoothAdapter != null) {
            try {
                bluetoothAdapter.stopLeScan(scanCallback);
            } catch (NullPointerException e) {
                Log.w("Orange Beacon", e.getMessage(), e);
            }
        }
    }

}
