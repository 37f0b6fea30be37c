/*
 * Process-wide singleton that starts and stops a beacon-monitoring service once Bluetooth is known
 * to be on. Each getInstance call rebinds the instance to the calling activity, which setup then
 * uses. setup checks Bluetooth, writes credentials, timing and notification settings into the
 * static OBGConfig, registers the activity as the alert callback and starts OBGService. When
 * Bluetooth is off, isBluetoothEnabled shows an enable dialog whose answer returns through a
 * request code. The adapter is looked up lazily and cached.
 */
package com.orange.w2paris.utils;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.beacon.WtpOBGConfig;
import com.orange.w2paris.common.activites.AbstractAppActivity;
import com.lorvotor.common.utiles.PLog;

import net.ov.orangebeacon.lib.OBGAlertCallback;
import net.ov.orangebeacon.lib.OBGConfig;
import net.ov.orangebeacon.lib.OBGService;

public class WTPBeaconManager {
    private static final String TAG = "WTPBeaconManager";

    private static WTPBeaconManager wtpBeaconManager;
    /**
     * Null until isBluetoothEnabled or enableBlueTooth first runs; getDefaultAdapter returns null
     * on devices without Bluetooth, so in that case it is looked up again on every call.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Replaced by every getInstance call, so setup and stopBeacon act on whichever activity
     * fetched the manager most recently.
     */
    private AbstractAppActivity context;
    /**
     * the last shown bluetooth dialog
     */
    private DialogFragment simpleDialogFragment;

    /**
     * return an instance of the beacon manager if not exist it creates one
     * @param context the activity context
     * @return the beacon manager
     */
    public static synchronized WTPBeaconManager getInstance(AbstractAppActivity context){
        if(wtpBeaconManager == null)
            wtpBeaconManager = new WTPBeaconManager(context);

        // Also done for an existing instance, so the latest caller's activity is the one used for
        // dialogs, callbacks and the service.
        wtpBeaconManager.context = context;
        return wtpBeaconManager;
    }

    private WTPBeaconManager(AbstractAppActivity context){
        this.context = context;
    }

    /**
     * setup the beacon library
     */
    public void setup(){
        // A null fragment means any dialog is shown from the activity; no beacon settings are
        // written while Bluetooth is off or absent.
        if(isBluetoothEnabled(context, null)){
            Log.d(TAG, "start beacon");
            OBGConfig.remoteUser = context.getResources().getString(R.string.remote_user);
            OBGConfig.remotePass = context.getResources().getString(R.string.remote_password);

            OBGConfig.notificationIcon = R.drawable.ic_launcher_;
            OBGConfig.minUniqueActionTimeframe = 3f;
            OBGConfig.leaveBeaconAreaTimeframe = 3f;
            OBGConfig.sendStatsTimeframe = 40f;

            // colored notification
            OBGConfig.notificationColor = Color.parseColor("#FF5500");
            // take default notification sound
            OBGConfig.notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // override layout of notification
            OBGConfig.notificationLayout = R.layout.obg_notification;
            OBGConfig.notificationLayoutTitle = R.id.obg_notification_title;
            OBGConfig.notificationLayoutText = R.id.obg_notification_text;
            OBGConfig.notificationLayoutIcon = R.id.obg_notification_icon;

            OBGConfig.unregisterCallback();
            Log.d(TAG, "registerCallback with class "+context.toString());
            // The cast throws ClassCastException unless the current activity implements
            // OBGAlertCallback, so only such activities may call setup.
            OBGConfig.registerCallback((OBGAlertCallback)context);
            OBGService.start(context);
        }else{
            PLog.d(TAG, "bluetooth hasn't been enabled");
        }
    }

    public void stopBeacon(){
        // The service is stopped and the callback cleared only when the service reports itself
        // enabled; otherwise nothing happens.
        if(OBGService.isEnabled(context)) {
            // stop the OBG service
            OBGService.stop(context);
            WtpOBGConfig.unregisterCallback();
        }
    }

    /**
     * check if bluetooth is activated or not.If not it will show the dialog
     * @param context the context of the activity that implement the dialog fragment listener
     * @param targetFragment the target fragment
     * @return true if bluetooth on false if not or null adapter
     */
    public boolean isBluetoothEnabled(AbstractAppActivity context, Fragment targetFragment) {
        if(bluetoothAdapter == null){
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                // With a fragment, the dialog goes into its child fragment manager and its result
                // targets that fragment. Otherwise the dialog is shown only while the activity is
                // running. Both paths tag the dialog with the activity's toString.
                if(targetFragment != null) {
                    // the request is got from a fragment
                    PLog.d(TAG, "display dialog fragment in class " + context.toString());
                    simpleDialogFragment = SimpleDialogFragment.createBuilder(context, targetFragment.getChildFragmentManager())
                    .setTargetFragment(targetFragment, Constantes.REQUEST_CODE_ACTIVE_BLUETOOTH)
                    .setMessage(RoaminApplication.appContext.getString(R.string.msg_enable_bluetooth))
                    .setTag(context.toString())
                    .setCancelableOnTouchOutside(false)
                    .setPositiveButtonText(R.string.str_ok)
                    .setNegativeButtonText(R.string.exit_cancel)
                    .show();

                } else if(context.isActivityRunning()) {
                    // the request is got from the activity
                    PLog.d(TAG, "display dialog fragment in class "+context.toString());
                    simpleDialogFragment = SimpleDialogFragment.createBuilder(context, context.getSupportFragmentManager())
                                .setRequestCode(Constantes.REQUEST_CODE_ACTIVE_BLUETOOTH)
                                .setMessage(RoaminApplication.appContext.getString(R.string.msg_enable_bluetooth))
                                .setTag(context.toString())
                                .setCancelableOnTouchOutside(false)
                                .setPositiveButtonText(R.string.str_ok)
                                .setNegativeButtonText(R.string.exit_cancel)
                                .show();
                }
                // False is returned whether or not a dialog appeared, so callers must check again
                // after the user answers.
                return false;
            }
        }else return false;
        return true;
    }

    /**
     * enable bluetooth
     */
    public void enableBlueTooth(){
        if(bluetoothAdapter == null)
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // If getDefaultAdapter returned null, this call throws NullPointerException.
        bluetoothAdapter.enable();
    }
}
