/*
 * Hosts beacon monitoring as an Android service. The static start and stop methods store an
 * enabled flag and send a start command. onStartCommand reads that flag: when it is off, the
 * service cancels the restart alarm, stops the scanner and stops itself. When it is on, it arms
 * the restart handler, schedules server updates, registers the Bluetooth receiver and starts
 * BeaconScanner. onCreate loads config and makes an instance ID; onDestroy undoes the scanner,
 * receiver and update alarm, then saves config.
 */
package net.ov.orangebeacon.lib;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.UUID;

import net.ov.orangebeacon.lib.monitoring.BeaconListener;
import net.ov.orangebeacon.lib.monitoring.beacon.Beacon;
import net.ov.orangebeacon.lib.server.ServerUpdaterReceiver;
import net.ov.orangebeacon.lib.utils.PrefsUtil;

public class OBGService extends Service implements BeaconListener {

    public static final String TAG = "Orange Beacon Service";
    /**
     * This flag gates the optional verbose logging in this package.
     */
    public static Boolean MODE_DEBUG = false;

    /**
     * onCreate sets this. startIfNeeded checks only that it is non-null, not whether the service
     * it points to is still alive.
     */
    private static WeakReference instance;

    public static OBGConfig config = new OBGConfig();

    protected static final String SVC_ENABLED_KEY = "enabled";

    /**
     * This is the pending broadcast to ServerUpdaterReceiver. It is created in onStartCommand and
     * cancelled in onDestroy.
     */
    PendingIntent recurringDownload;

    /**
     * Per instance. It lets an alarm-triggered restart tell whether this instance already did its
     * full setup.
     */
    private Boolean isServiceRunning = false;

    public BroadcastReceiver bluetoothReceiver;

    public OBGService() {
        bluetoothReceiver = new BluetoothStateReceiver(this);
    }

    public static boolean isEnabled(@NonNull Context context) {
        // Reads the "enabled" key from the "obg" preferences, returning false when the key has
        // never been written.
        return context.getApplicationContext().
                getSharedPreferences("obg", Context.MODE_PRIVATE).
                getBoolean(SVC_ENABLED_KEY, false);
    }

    private void ensureServiceStaysRunning() {
        // from KitKat on, keep an alarm armed that restarts the service if it dies
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent restartService = new Intent(this, OBGService.class);
            restartService.putExtra("ALARM_RESTART_SERVICE_DIED", true);
            AlarmManager alarmService = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            // The intent carries the ALARM_RESTART_SERVICE_DIED extra, which onStartCommand
            // checks. The message is sent with zero delay; below KitKat nothing is armed.
            Handler restartServiceHandler = new AlarmRestartHandler(this, restartService, alarmService);
            restartServiceHandler.sendEmptyMessageDelayed(0, 0);
        }
    }

    /**
     * to start Orange Beacon monitoring
     */
    public static void start(@NonNull Context context) {

        // The flag is stored before the start command, so onStartCommand sees the service as
        // enabled.
        PrefsUtil.saveBoolean(context, SVC_ENABLED_KEY, true);
        Intent intent = new Intent(context, OBGService.class);
        context.startService(intent);
    }

    /**
     * to start Orange Beacon monitoring if needed
     */
    public static void startIfNeeded(@NonNull Context context) {

        if (!isEnabled(context)) return;

        // A service instance was created earlier in this process, so no new start command is sent.
        if (instance != null) return;

        if (MODE_DEBUG)
            Log.v(OBGService.class.getSimpleName(), "startIfNeeded : starting service");

        Intent intent = new Intent(context, OBGService.class);
        context.startService(intent);
    }


    /**
     * to stop Orange Beacon monitoring
     */
    public static void stop(@NonNull Context context) {

        // Stopping also goes through onStartCommand, which sees the flag off and tears everything
        // down.
        PrefsUtil.saveBoolean(context, SVC_ENABLED_KEY, false);
        Intent intent = new Intent(context, OBGService.class);
        context.startService(intent);
    }

    public static void update(@NonNull Context context) {
        ServerUpdaterReceiver.requestUpdate(context.getApplicationContext(), true);
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onCreate() {
        if (MODE_DEBUG)
            Log.d(TAG, "onCreate");

        super.onCreate();
        instance = new WeakReference<>(this);

        new OBGConfig().refresh(this.getApplicationContext());

        // The ID is generated only when none is loaded. It is a random UUID with hyphens removed,
        // giving 32 hex characters, and it is saved at once.
        if (OBGConfig.appInstanceID == null) {
            OBGConfig.appInstanceID = UUID.randomUUID().toString().replaceAll("-", "");
            new OBGConfig().save(this.getApplicationContext());
        }
    }

    @Override
    public void onDestroy() {
        if (MODE_DEBUG)
            Log.i(TAG, "service is stopping (on destroy)");
        BeaconScanner.stop();
        try {
            // unregisterReceiver throws if the receiver was never registered, for example when
            // BLUETOOTH_ADMIN was denied.
            unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {
            // receiver was not registered
        }
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // This is null if onStartCommand never reached the update scheduling.
        if (recurringDownload != null) {
            alarmMgr.cancel(recurringDownload);
        }

        new OBGConfig().save(this.getApplicationContext());

        super.onDestroy();
    }

    @Override
    public void onBeaconDiscovered(Beacon beacon) {
        //NOOP
    }

    @Override
    public void onBeaconLost(Beacon beacon) {
        //NOOP
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d(TAG, "onStartCommand");

        // A missing key means the service was started directly rather than through start(). That
        // case is treated as enabled and the key is written.
        if (!this.getApplicationContext().getSharedPreferences("obg",
                    Context.MODE_PRIVATE).contains(SVC_ENABLED_KEY)) {
            // deprecated use of OBG api
            Log.w(TAG, "Deprecated : you must start service with OBGService.start(context).");
            PrefsUtil.saveBoolean(getApplicationContext(), SVC_ENABLED_KEY, true);
        }

        if(!isEnabled(this.getApplicationContext())) {

            if (MODE_DEBUG)
                Log.i(this.getClass().getSimpleName(), "service must stop");

            // Cancel any pending requests to restart the service
            AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent reschedule = new Intent(this, OBGService.class);
            // This cancels alarms whose PendingIntent matches this service intent with request
            // code 0. Extras are not part of the match.
            PendingIntent recurringSchedule = PendingIntent.getService(this.getApplicationContext(),
                    0, reschedule, 0);
            alarmMgr.cancel(recurringSchedule);

            BeaconScanner.stop();
            super.stopSelf();
            return START_NOT_STICKY;

        }

        // True only for start intents that carry the restart extra. A sticky restart delivers a
        // null intent, so it stays false.
        Boolean startedAfkill = false;

        if(intent != null) {
            if (intent.getBooleanExtra("ALARM_RESTART_SERVICE_DIED", false))
                startedAfkill = true;
        }

        if (startedAfkill && MODE_DEBUG)
            Log.d(TAG, "onStartCommand after ALARM_RESTART_SERVICE_DIED");

        // An alarm fired while this instance is already set up, so it only re-arms the restart and
        // skips the rest of the setup.
        if(startedAfkill && isServiceRunning) {

            if (MODE_DEBUG)
                Log.d(TAG, "Service already running - return immediately...");

            ensureServiceStaysRunning();
            return START_STICKY;
        }
        else {

            if (MODE_DEBUG)
                Log.v(TAG, "onStartCommand");

            ensureServiceStaysRunning();

            isServiceRunning = true;

            Intent downloader = new Intent(this.getApplicationContext(), ServerUpdaterReceiver.class);
            recurringDownload = PendingIntent.getBroadcast(this.getApplicationContext(), 0,
                    downloader, PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // no periodic update without a positive interval
            if (OBGConfig.minUpdateInterval <= 0) {
                alarmMgr.cancel(recurringDownload);
            }
            else {
                // The first update is due now, then about every minUpdateInterval ms. RTC_WAKEUP
                // lets it wake the device.
                alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                        OBGConfig.minUpdateInterval, recurringDownload);
            }

            // The update alarm and the restart handler are already armed before this check.
            if (BluetoothAdapter.getDefaultAdapter() == null) {
                Log.e(TAG, "This device does not support Bluetooth ! => stopping service...");
                stopSelf();
                return START_NOT_STICKY;
            }

            // registering for Bluetooth ON/OFF
            if (this.getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED) {
                // Without BLUETOOTH_ADMIN the receiver is never registered, and onDestroy's
                // unregister falls into the catch.
                registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            }

            // BeaconScanner.start ignores calls while it is running, so repeated start commands do
            // not restart the scan.
            BeaconScanner.start(this.getApplicationContext());

            return START_STICKY;
        }

    }

}
