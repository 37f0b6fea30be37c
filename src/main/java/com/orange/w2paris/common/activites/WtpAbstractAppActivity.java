/*
 * Base activity for the app that adds push registration against the app's server, a single
 * progress dialog, a connectivity receiver active between onResume and onPause, and locale
 * switching. Server replies come back through onGetResponse and onFailedToGetResponse, which
 * branch on the request code to update the saved push, profile and avatar models. A successful
 * push deletion disables push, clears the saved push data and runs onUserLogout. That method signs
 * out of Facebook and Twitter, clears the tokens, caches and database tables, then restarts at the
 * start screen. A NOT_FOUND failure on deletion instead sends the user to login.
 */
package com.orange.w2paris.common.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.ProgressDialogFragment;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.HomeActivity;
import com.orange.w2paris.activites.WTPStartActivity_;
import com.orange.w2paris.activites.WtpAbstractHomeActivity;
import com.orange.w2paris.activites.auth.LoginNativeActivity_;
import com.orange.w2paris.activites.auth.LoginOauthActivity;
import com.orange.w2paris.activites.profile.WtpProfileActivity;
import com.orange.w2paris.common.data.model.SelectedLanguage;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.data.download.WtpDownloadIndicators;
import com.orange.w2paris.data.models.response.ErrorModel;
import com.orange.w2paris.data.models.response.ErrorResponseModel;
import com.orange.w2paris.data.models.users.AvatarModel;
import com.orange.w2paris.data.models.users.UserInfoModel;
import com.orange.w2paris.data.notification.PushNotificationInfoModel;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.fragments.AroundMeFragment;
import com.orange.w2paris.geolocalisation.WtpMarkerRenderer;
import com.orange.w2paris.networks.WTPPushRequest;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.networks.PConnectivityManager;
import com.lorvotor.common.networks.request.AbstractRequest;
import com.lorvotor.common.utiles.PLog;
import com.twitter.sdk.android.Twitter;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

import org.scribe.model.Verb;

/**
 * Abstract ActionBarActivity class to be used for all the activities of the Wtp application;
 * Get push Token AND register for PUSH AND Update  PushNotificationInfoModel
 * Manage pregress Dialog
 * Manage Network state change
 */
public abstract class WtpAbstractAppActivity extends AbstractPushAppActivity {
    private static final String TAG = "AbstractAppActivity";

    private ConnectivityBroadcastReceiver mReceiver;

    // GCM sender id
    public static final String SEND_ID = "YOUR_GCM_SENDER_ID";

    /**
     * The broadcast action the receiver is registered for and checks against in onReceive.
     */
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Static and shared by all instances; set from the application context in onCreate, so
     * updateResource and changeLocalization apply the locale to the application's resources.
     */
    protected static Resources resources;
    /**
     * Subclasses can set this false to keep the connectivity receiver from being registered in
     * onResume.
     */
    protected boolean isEnableNetworkListener = true;
    protected boolean isNetWorkListening = false;
    /**
     * Updated by the receiver on each connectivity broadcast; reset to UNKNOWN in onCreate.
     */
    protected PConnectivityManager.State mState = PConnectivityManager.State.UNKNOWN;


    // Progress dialog
    private DialogFragment progressDialogFragment;

    public static Handler exitHandler;

    /**
     * Loaded only when first needed by clearPushToken or disablePushNotification.
     */
    private PushNotificationInfoModel pushNotificationInfoModel ;

    public Locale myLocale;

    protected OnBackPressedListener onBackPressedListener;

    @Override
    protected String getPushSendId() {
        return SEND_ID;
    }

    /**
     * Applies the language the user saved, if any. For language "fr" and country "FR" it sets
     * LANGSYS to "fr_FR" and pushes that locale into the shared resources. With nothing saved it
     * only records the device default, and LANGSYS is left as it was.
     */
    private void updateResource() {
        // Localization
        SelectedLanguage selectedLanguage = (SelectedLanguage) SelectedLanguage.getFromPreference(this, SelectedLanguage.class);
        if (selectedLanguage != null) {
            myLocale = new Locale(selectedLanguage.language, selectedLanguage.country);
            Constantes.LANGSYS = myLocale.getLanguage() + "_" + myLocale.getCountry();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration conf = resources.getConfiguration();
            conf.locale = myLocale;

            resources.updateConfiguration(conf, dm);

        } else {
            myLocale = Locale.getDefault();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass onCreate may start push registration, which calls registerGCM below.
        super.onCreate(savedInstanceState);
        mState = PConnectivityManager.State.UNKNOWN;
        mReceiver = new ConnectivityBroadcastReceiver();
        // resources must be set before updateResource, which reads it.
        resources = RoaminApplication.appContext.getResources();
        updateResource();
    }

    public void showProgressDialog() {
        // The null check keeps to a single dialog; a second call while one is shown does nothing.
        if (isActivityRunning() && progressDialogFragment == null) {
            progressDialogFragment = ProgressDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .useLightTheme().setMessage(getString(R.string.loading)).show();

        }
    }

    private boolean isProgressDialogShowing() {
        if (isActivityRunning() && progressDialogFragment != null) {
            return progressDialogFragment.isVisible();
        }
        return false;
    }

    public void dismissProgressDialog() {
        if (isActivityRunning() && progressDialogFragment != null) {
            // dismissAllowingStateLoss avoids an exception when the activity state has already
            // been saved; clearing the field lets the next showProgressDialog create a new dialog.
            progressDialogFragment.dismissAllowingStateLoss();
            progressDialogFragment = null;
        }
    }


    public void startListeningForNetworkChanges(Context context) {
        // The flag stops the receiver from being registered twice; onResume passes this activity,
        // matching the unregister call in stopListeningForNetworkChanges.
        if (!isNetWorkListening) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(CONNECTIVITY_CHANGE_ACTION);
            context.registerReceiver(mReceiver, filter);
            isNetWorkListening = true;
        }
    }

    public void stopListeningForNetworkChanges() {
        // Guarded so a pause without a prior registration does not try to unregister a receiver
        // that was never registered.
        if (isNetWorkListening) {
            unregisterReceiver(mReceiver);
            isNetWorkListening = false;
        }
    }

    @Override
    protected void onPause() {
        // Connectivity changes that happen while the activity is paused are not delivered.
        if (isEnableNetworkListener) {
            PLog.d(TAG, "stopListeningForNetworkChanges");
            stopListeningForNetworkChanges();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isEnableNetworkListener) {
            PLog.d(TAG, "startListeningForNetworkChanges");
            startListeningForNetworkChanges(this);
        }
    }

    @Override
    public void onBackPressed() {
        // A listener returning false consumes the back press; true lets the default behaviour run.
        if (onBackPressedListener != null) {
            if (onBackPressedListener.doBack()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    protected abstract void onNetworkConnected();

    protected abstract void onNetworkDisconnected();

    protected abstract void onUserInfoReceived();

    /**
     * Saves the chosen locale, updates LANGSYS and reports a tracking screen, then applies the
     * locale to the shared resources. For Locale("en", "GB") the saved pair is en/GB, LANGSYS
     * becomes "en_GB" and the screen name is "Language-change-en_GB".
     */
    public void changeLocalization(Locale lang) {

        // Chang info in Appcontext
        SelectedLanguage selectedLanguage = new SelectedLanguage(lang.getLanguage(), lang.getCountry());
        SelectedLanguage.save(selectedLanguage, this);

        myLocale = lang;

        Constantes.LANGSYS = myLocale.getLanguage() + "_" + myLocale.getCountry();

        TrackingManager.getInstance(RoaminApplication.appContext).sendScreen(String.format("%s-%s", "Language-change", Constantes.LANGSYS));

        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        conf.locale = myLocale;

        resources.updateConfiguration(conf, dm);
    }

    private class ConnectivityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The isNetWorkListening check drops broadcasts that arrive after
            // stopListeningForNetworkChanges has cleared the flag.
            if (intent.getAction().equals(CONNECTIVITY_CHANGE_ACTION) && isNetWorkListening) {
                // A missing extra reads as false, so such a broadcast is treated as connected.
                boolean noConnectivity = intent.getBooleanExtra("noConnectivity", false);
                if (noConnectivity) {
                    mState = PConnectivityManager.State.NOT_CONNECTED;
                    onNetworkDisconnected();

                } else {
                    mState = PConnectivityManager.State.CONNECTED;
                    onNetworkConnected();
                }
            }
        }
    }

    @Override
    protected void registerGCM(PushNotificationInfoModel cloudInfoModel, AbstractRequest.RequestInterface requestInterface) {
        // The model is saved as enabled under the same key configureGCM reads, before the server
        // answers; the registered flag is only set in onGetResponse.
        cloudInfoModel.isEnabled = true;
        cloudInfoModel.save(this, PushNotificationInfoModel.class.getSimpleName());
        WTPPushRequest pushRequest =
                new WTPPushRequest(this, Verb.POST, Constantes.URL_BASE_NOTIFICATION, requestInterface);
        pushRequest.addJsonStringBody(cloudInfoModel.toJsonString());
        pushRequest.sendRequest();
    }

    @Override
    public void onGetResponse(final String response, Verb requestMode, int wsCode, String url) {
        PLog.d(response);
        // 53: push registration, 21: user profile, 22: avatar, 52: push device deletion
         if (wsCode == WTPPushRequest.PUSH_REQUEST_TYPE) {
            // Later activities created in this process then skip configureGCM.
            isGCMRegistered = true;
        } else if (wsCode == 21) {
            switch (requestMode) {
                case GET:
                    UserInfoModel userInfoModel = UserInfoModel.getInstanceFromJsonString(response);
                    // Marks the freshly fetched profile as matching the server before saving it.
                    userInfoModel.isToSynchronize = false;
                    UserInfoModel.save(userInfoModel);
                    if (this instanceof LoginOauthActivity) {
                        finish();
                    }
                    break;
                case PUT:
                    // For an update the reply body is not parsed; the locally saved profile, which
                    // already holds the changes, is only marked as synchronized.
                    UserInfoModel savedInfoModel= UserInfoModel.getInstance(this);
                    savedInfoModel.isToSynchronize = false;
                    UserInfoModel.save(savedInfoModel);
                    if (this instanceof WtpProfileActivity) {
                        Toast.makeText(this, getString(R.string.str_info_saved), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                default:

                    break;
            }
            // Runs for every request method on the profile code, including the default branch.
            onUserInfoReceived();

        } else if(wsCode == 22){
            AvatarModel avatarModel = AvatarModel.getInstanceFromJsonString(response, AvatarModel.class);
            // A reply that does not parse into an avatar leaves the saved profile unchanged.
            if(avatarModel!=null){
                UserInfoModel currentUserInfoModel = UserInfoModel.getInstance(this);
                currentUserInfoModel.avatar=avatarModel;
                currentUserInfoModel.isToSynchronize=false;
                UserInfoModel.save(currentUserInfoModel);
            }

        } else if (wsCode == WTPPushRequest.PUSH_DELETE_REQUEST_TYPE) {
            PLog.d(TAG, "deviceId deleted from server");
            // disablePushNotification loads the push model into the field if it was null, and the
            // clear on the next line relies on that.
            disablePushNotification();
            pushNotificationInfoModel.clear(this);
            onUserLogout();
        }
    }

    protected void clearPushToken() {
        if (pushNotificationInfoModel == null) {
            pushNotificationInfoModel = PushNotificationInfoModel.getInstance(this, PushNotificationInfoModel.class.getSimpleName());
        }
        pushNotificationInfoModel.clear(this);
    }

    protected void disablePushNotification() {
        if (pushNotificationInfoModel == null) {
            pushNotificationInfoModel = PushNotificationInfoModel.getInstance(this, PushNotificationInfoModel.class.getSimpleName());
        }
        // Sets both flags false and saves under the same key configureGCM reads, so the next
        // configureGCM unregisters the device instead of registering it.
        pushNotificationInfoModel.isToDeleteFromServer = false;
        pushNotificationInfoModel.isEnabled = false;
        pushNotificationInfoModel.save(this, PushNotificationInfoModel.class.getSimpleName());
    }


    @Override
    public void onConnectionTimeOut(int wsCode) {
        Toast.makeText(this, getString(R.string.str_connection_timeout), Toast.LENGTH_LONG).show();
    }


    @Override
    public void onFailedToGetResponse(int codeHttp, String failResponse, Verb requestMode, int wsCode) {
        PLog.d(TAG, failResponse);
        // 53: push registration, 21: user profile, 24: beacon item, 52: push device deletion
        if (wsCode == WTPPushRequest.PUSH_REQUEST_TYPE) {
            // Leaves the flag false so the next activity created tries registration again.
            isGCMRegistered = false;
        } else if (wsCode == 21) {
            switch (requestMode) {
                case GET:
                    // On the login screen the activity closes even when the profile fetch fails.
                    if (this instanceof LoginOauthActivity) {
                        finish();
                    }
                    break;
                case PUT:
                    ErrorResponseModel errorResponseModel = ErrorResponseModel.fromJsonString(failResponse);

                    // A parsed error shows only its phone validation message; a body that does not
                    // parse shows a generic unavailable message.
                    if (errorResponseModel != null) {
                        if (errorResponseModel.error != null && errorResponseModel.error.validation != null) {
                            Toast.makeText(this, errorResponseModel.error.validation.phone, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.str_service_unavailable_userInfo), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:

                    break;
            }
        } else if (wsCode == 24) {
            PLog.d(TAG, "failed to get beacon item object");

        } else if (wsCode == WTPPushRequest.PUSH_DELETE_REQUEST_TYPE) {
            // Deal with the error to choose which action to perform
            if (failResponse != null) {
                try {
                    ErrorResponseModel errorResponse = ErrorResponseModel.fromJsonString(failResponse);
                    // A body that does not parse into an error with a code leads to an exception
                    // here, which the catch below logs and ignores.
                    ErrorModel errorModel = errorResponse.error;
                    PLog.d(TAG, "Failed to delete deviceId from server");
                    switch (errorModel.code) {
                        // The server no longer knows the device, so local push data and the access
                        // token are cleared and the user is sent to login. Other error codes
                        // change nothing.
                        case Constantes.NOT_FOUND:
                            disablePushNotification();
                            WTPAccessTokenModel.clearToken(this);
                            clearPushToken();
                            goLoginActivity();
                            break;
                        default:

                            break;
                    }
                } catch (Exception e) {
                    PLog.e(TAG, "onFailedToGetResponse()", e);
                }
            }

        }
    }

    public void goLoginActivity() {
        WtpDownloadIndicators.getInstance(this).resetAllTask();
        Intent logoutIntent;
        // FLAG_ACTIVITY_CLEAR_TASK does not exist on API 10 and below, so older devices go back to
        // the home activity with an isToLogin extra instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            logoutIntent = new Intent(this, HomeActivity.class);
            logoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            logoutIntent.putExtra("isToLogin", true);
        } else {

            logoutIntent = new Intent(this, LoginNativeActivity_.class);
            // Replaces the whole back stack with the login screen.
            logoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        startActivity(logoutIntent);

    }

    /**
     * Sign-out steps run in order: social sessions, the access token, map caches, the saved user
     * profile, every listed database table, the session itself, download tasks, stored user data
     * and the image cache folder. The start activity then opens as a new task, so no screen still
     * holding the old user's data remains on the back stack.
     */
    protected void onUserLogout() {
        // faceBook lofout
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
        // Twitter logout
        if (Fabric.isInitialized()) {
            Twitter.getSessionManager().clearActiveSession();
            Twitter.logOut();
        }

        // Clear OAuthToken

        WTPAccessTokenModel.clearToken(this);

        // Clear Cache
        AroundMeFragment.cacheClusterManager.clear();

        WtpMarkerRenderer.cacheMarkers.clear();


        // Clear user info
        UserInfoModel userInfo = UserInfoModel.getInstance(RoaminApplication.appContext);
        if (userInfo != null) {
            userInfo.clear(this);
        }

        // Each listed table is emptied one after another; a table added to the session but left
        // out here keeps its rows after logout.
        RoaminApplication.session.getCouponModelDao().deleteAll();
        RoaminApplication.session.getCouponUsageDao().deleteAll();
        RoaminApplication.session.getBookMarkDao().deleteAll();
        RoaminApplication.session.getItemBookingModelDao().deleteAll();
        RoaminApplication.session.getBenefitsTagsModelDao().deleteAll();
        RoaminApplication.session.getItemCategoryRelationDao().deleteAll();
        RoaminApplication.session.getCategoryDao().deleteAll();
        RoaminApplication.session.getContentTabDao().deleteAll();
        RoaminApplication.session.getItemWebImageModelDao().deleteAll();
        RoaminApplication.session.getItemLocationDao().deleteAll();
        RoaminApplication.session.getAbstractItemObjectDao().deleteAll();
        RoaminApplication.session.getItineraryDao().deleteAll();
        RoaminApplication.session.getWTPStepDao().deleteAll();
        RoaminApplication.session.getThemeDao().deleteAll();
        RoaminApplication.session.getItemTypeDao().deleteAll();
        RoaminApplication.session.getCarouselDao().deleteAll();

        // Clear user
        RoaminApplication.session.clear();

        // clear download
        // Remove all the task of the downloadIndicators
        WtpDownloadIndicators.getInstance(this).resetAllTask();

        // clear app cache
        UserInfoModel.clear();
        if (WtpAbstractHomeActivity.imageCache != null) {
            WtpAbstractHomeActivity.imageCache.deleteCacheFolder();
        }

        // reload data
        goStartActivity();
    }

    public void goStartActivity() {
        WTPStartActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
    }


}
