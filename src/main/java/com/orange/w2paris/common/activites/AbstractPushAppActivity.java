/*
 * Runs push registration once per process when an activity is created, unless a previous
 * registration already succeeded. configureGCM gates on the subclass's shouldSendGCM and on Play
 * Services, then reads the saved push settings. When the user has switched push off, it
 * unregisters the device. When no registration id exists yet, it starts registration. Otherwise it
 * builds a device model from the id, the signed-in user and the Android version, and passes it to
 * the subclass's registerGCM with this activity as the request callback. Subclasses supply the
 * sender id and set the shared static flag from the server's answer.
 */
package com.orange.w2paris.common.activites;

import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;
import com.orange.w2paris.common.networks.ConnectionHelper;
import com.orange.w2paris.data.notification.PushNotificationInfoModel;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.lorvotor.common.networks.request.AbstractRequest;
import com.lorvotor.common.utiles.PLog;
import com.lorvotor.common.utiles.platform.PAndroidSystem;

/**
 * Abstract ActionBarActivity class to be used for all the activities of the Wtp application;
 * get push Token AND register for PUSH
 */
public abstract class AbstractPushAppActivity extends AbstractAppActivity implements AbstractRequest.RequestInterface {
    /**
     * Static, so it is shared by every activity in the process; once a server registration
     * succeeds, later activities skip configureGCM.
     */
    public static boolean isGCMRegistered = false;
    private static final String TAG = "AbstractPushAppActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the same static flag declared above, through the subclass name.
        if (!WtpAbstractAppActivity.isGCMRegistered) {
            configureGCM(getPushSendId());
        }
    }


    protected void configureGCM(final String senderID) {
        // Both conditions must hold; the dismiss listener passed to the availability check does
        // nothing.
        if (shouldSendGCM()
                && ConnectionHelper.isPlayServiceAvailable(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        })) {
            try {
                PushNotificationInfoModel pushNotificationInfoModel = PushNotificationInfoModel.getInstance(this, PushNotificationInfoModel.class.getSimpleName());
                // An explicit opt-out is only honoured when a saved model exists; with no saved
                // model the code falls through to registration.
                if (pushNotificationInfoModel != null && !pushNotificationInfoModel.isEnabled) {
                    GCMRegistrar.unregister(getApplicationContext());
                    GCMRegistrar.onDestroy(getApplicationContext());
                } else {
                    GCMRegistrar.checkDevice(this);
                    GCMRegistrar.checkManifest(this);
                    final String regId = GCMRegistrar.getRegistrationId(getApplicationContext());
                    // An empty id means the device has no registration yet, so it registers and
                    // leaves the flag false; the server call happens on a later pass once an id is
                    // stored.
                    if (regId.equals("")) {
                        // Automatically registers application on startup.
                        GCMRegistrar.register(this, senderID);
                        isGCMRegistered = false;
                        PLog.d("GCM not registered");
                    } else {
                        PLog.d("GCM TOKEN : " + regId);
                        PLog.d("GCM registering on server");
                        WTPAccessTokenModel accessTokenModel = WTPAccessTokenModel.getInstance(this);
                        // Without a saved access token there is no user id to attach, so nothing
                        // is sent to the server.
                        if (accessTokenModel != null) {
                            PushNotificationInfoModel cloudInfoModel = new PushNotificationInfoModel(regId,
                                    accessTokenModel.userId,
                                    PAndroidSystem.getAndroidVersionName());
                            registerGCM(cloudInfoModel, this);
                        }
                    }
                }

            } catch (Exception e) {
                // Any exception thrown by the device or manifest checks, or by registration, is
                // logged and ignored, so activity creation goes on.
                PLog.e(TAG, "configureGCM", e);
            }
        }
    }

    protected abstract String getPushSendId();

    protected abstract boolean shouldSendGCM();

    protected abstract void registerGCM(PushNotificationInfoModel cloudInfoModel, AbstractRequest.RequestInterface requestInterface);

    @Override
    public void onNoContentReceived(int wsCode) {

    }

}
