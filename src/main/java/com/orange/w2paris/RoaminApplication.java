/*
 * Application subclass that sets up tracking, client credentials, a local DAO database session
 * shared through static fields, the screen size and a system language code at startup, then counts
 * visible activities through a lifecycle handler. It also receives beacon alerts: for each alert
 * whose item is not ignored it loads the item locally and posts a notification, or, if the item is
 * absent, stores the alert by item id and fetches the item from the web service. onGetResponse
 * then saves the fetched item and posts the notification using the stored alert. The static
 * session must exist, which onCreate ensures, before getAllItemObjectsByItemTypeId or onAlert run.
 */
package com.orange.w2paris;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.orange.w2paris.activites.item.WtpItemDetailActivity;
import com.orange.w2paris.common.notification.NotificationUtils;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.common.utiles.OnActivityCounterChange;
import com.orange.w2paris.common.utiles.PLifecycleHandler;
import com.orange.w2paris.common.utiles.Screen;
import com.orange.w2paris.data.beacon.WtpBeaconConfigModel;
import com.orange.w2paris.data.models.DaoMaster;
import com.orange.w2paris.data.models.DaoSession;
import com.orange.w2paris.data.models.beacon.Beacon;
import com.orange.w2paris.data.models.beacon.WtpBeaconNotificationModel;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemModels.AbstractItemObjectDao;
import com.orange.w2paris.https.HttpRequestManager;
import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.orange.w2paris.networks.request.item.WTPItemObjectForBeaconRequest;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.networks.request.AbstractRequest;
import com.lorvotor.common.utiles.PLog;
import com.lorvotor.common.utiles.platform.PMultiDexApplication;
import com.evriza.capptain.CapptainConfiguration;
import com.evriza.capptain.android.sdk.CapptainAgent;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.ov.orangebeacon.lib.OBGAlertCallback;
import net.ov.orangebeacon.lib.OBGConfig;
import net.ov.orangebeacon.lib.OBGService;

import org.scribe.model.Verb;

public class RoaminApplication extends PMultiDexApplication implements OBGAlertCallback, OnActivityCounterChange, AbstractRequest.RequestInterface
{
    /**
     * Both credentials stay null until onCreate reads them from string resources.
     */
    public static String CLIENT_ID;
    public static String CLIENT_SECRET;
    /**
     * BuildConfig.enableComment is disableLogin & true, so with disableLogin false this starts as
     * false.
     */
    public static boolean isCommentEnabled = BuildConfig.enableComment;
    private static final String TAG = "RoaminApplication";
    /**
     * Stays null below API 14, in which case isAppForeground always answers false.
     */
    private PLifecycleHandler pLifecycleHandler;

    /**
     * Created once by initializeDataBase and read statically by queries such as
     * getAllItemObjectsByItemTypeId.
     */
    public static DaoSession session;
    public static DaoMaster daoMaster;
    public static Context appContext;
    /**
     * Holds the most recently parsed alert; onGetResponse does nothing until at least one alert
     * has set it.
     */
    private WtpBeaconNotificationModel wtpBeaconNotificationModel;
    /**
     * Alerts waiting for a web service reply, keyed by item id; a second alert for the same id
     * replaces the first, and the entry is removed when the reply arrives.
     */
    private Map<String, WtpBeaconNotificationModel> beaconAlertsByItemId = new HashMap<>();
    /**
     * Built lazily on the first cache miss and reused for later requests.
     */
    private WTPItemObjectForBeaconRequest wtpItemObjectForBeaconRequest;

    public static int screenHeight;
    public static int screenWidth;

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        if (OBGService.isEnabled(this))
            OBGService.stop(this);
    }

    @Override
    public void onCreate()
    {
        //init Capptain
        if (!TextUtils.isEmpty(BuildConfig.CAPPTAIN_APPID)) {
            TrackingManager.getInstance(this).setEnableCapptain(true, this);
            PLog.d(TAG, "should enable capptain");
            // Returning here skips super.onCreate and every setup step below when running in the
            // dedicated Capptain process.
            if(CapptainAgentUtils.isInDedicatedCapptainProcess(this)) {
                //Capptain should not be initialize here.
                return;
            }

            CapptainConfiguration conf = new CapptainConfiguration();
            conf.setAppId(BuildConfig.CAPPTAIN_APPID);
            CapptainAgent.getInstance(this).configure(conf);
            CapptainAgent.getInstance(this).setEnabled(true);
        } else {
            TrackingManager.getInstance(this).setEnableCapptain(false, this);
        }
        //init application
        super.onCreate();
        CLIENT_ID = getString(R.string.client_id);
        // BUILD_TYPE is "release" in the current config, so client_secret is the resource used.
        if (BuildConfig.BUILD_TYPE.equals("debug"))
            CLIENT_SECRET = getString(R.string.client_secret_debug);
        else
            CLIENT_SECRET = getString(R.string.client_secret);
        HttpRequestManager.getInstance(this);
        initializeDataBase();
        initVariables();
        // Builds a language_country code, e.g. French in France gives "fr_FR"; any locale whose
        // country is Japan becomes "en_GB". The Persian check runs second, so language "fa" with
        // country "IR" gives "ar_IR".
        String langSYS = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        if (Locale.getDefault().getCountry().equals(Locale.JAPAN.getCountry())){
            langSYS = "en_GB";
        }
        if (Locale.getDefault().getLanguage().equals("fa")){
            langSYS = "ar_" + Locale.getDefault().getCountry();
        }
        Constantes.LANGSYS = langSYS;
        PLog.d(TAG, "langSYS is " + langSYS);
        // Activity lifecycle callbacks exist only from API 14; the handler's counter feeds both
        // onCounterChange and isAppForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            pLifecycleHandler = new PLifecycleHandler();
            pLifecycleHandler.setOnActivityCounterChange(this);
            registerActivityLifecycleCallbacks(pLifecycleHandler);
        }
    }

    public boolean isAppForeground() {
        if (pLifecycleHandler != null) {
            return pLifecycleHandler.getCounter() > 0;
        }
        return false;
    }

    @Override
    public void initializeDataBase()
    {
        // Guard makes repeat calls reuse the existing static session instead of opening the
        // database again.
        if (session == null)
        {
            DaoMaster.DevOpenHelper openHelper = new DaoMaster.DevOpenHelper(this, "database.db", null);
            daoMaster = new DaoMaster(openHelper.getWritableDatabase());
            session = daoMaster.newSession();
        }
    }

    private void initVariables()
    {
        screenWidth = Screen.getWidth(this);
        screenHeight = Screen.getHeight(this);
        appContext = this;
        // The beacon callback is only registered when the beacon configuration is enabled;
        // onCounterChange repeats this registration later.
        if (WtpBeaconConfigModel.getInstance().isEnabled()) {
            Log.d(TAG, "register beacon callback with application");
            OBGConfig.registerCallback(this);
        }
    }

    /**
     * Returns only enabled items of the given type; relies on session having been created in
     * onCreate.
     */
    public static List<AbstractItemObject> getAllItemObjectsByItemTypeId(Integer type)
    {
        return session.getAbstractItemObjectDao().queryBuilder().where(AbstractItemObjectDao.Properties.Itemtype_id.eq(type), AbstractItemObjectDao.Properties.Enabled.eq(Boolean.TRUE)).list();
    }

    @Override
    public void onAlert(Context context, String zone, String direction, String title, String action)
    {
        PLog.d(TAG, "onAlert called by beacon on application. with action " + action);

        // The beacon's action string is JSON describing the notification; direction and title from
        // the callback are copied onto the parsed model.
        wtpBeaconNotificationModel = AbstractBaseModel.getInstanceFromJsonString(action, WtpBeaconNotificationModel.class);
        wtpBeaconNotificationModel.direction = direction;
        wtpBeaconNotificationModel.title = title;
        //treat this beacon only if its enable
        if (!WtpBeaconConfigModel.getInstance().shouldItemIgnored(wtpBeaconNotificationModel.itemId)) {
            //get itemObject from local if exist
            AbstractItemObject tempItemObject = session.getAbstractItemObjectDao().load(wtpBeaconNotificationModel.itemId);
            // Cache hit: the notification is posted at once and no request is sent.
            if (tempItemObject != null) {
                //case 1 : item object caught from local
                sendBeaconNotification(this, direction, title, tempItemObject, wtpBeaconNotificationModel);
            } else {
                //case 2 : item object is not exist in local, call webservice
                if (wtpItemObjectForBeaconRequest == null) {
                    wtpItemObjectForBeaconRequest = new WTPItemObjectForBeaconRequest(this, this);
                }
                // The alert is stored before the request goes out so onGetResponse can find it by
                // the item id in the reply.
                beaconAlertsByItemId.put(wtpBeaconNotificationModel.itemId, wtpBeaconNotificationModel);
                wtpItemObjectForBeaconRequest.sendRequest(wtpBeaconNotificationModel.itemId);
            }
        }
    }

    /**
     * Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent and
     * creates a new one carrying this item_id; FLAG_ONE_SHOT lets it fire once.
     */
    protected void sendBeaconNotification(Context context, String direction, String title, AbstractItemObject itemObject, WtpBeaconNotificationModel wtpBeaconNotificationModel) {
        Intent notificationIntent = new Intent(context, WtpItemDetailActivity.class);
        notificationIntent.putExtra("item_id", wtpBeaconNotificationModel.itemId);
        PendingIntent pi = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT
                | PendingIntent.FLAG_ONE_SHOT);

        // No notification is posted when the item has no beacon; direction "ENTER" uses the in
        // message and any other value uses the out message.
        Beacon currentBeacon = itemObject.getBeacon();
        if (currentBeacon != null) {
            if (direction.equals("ENTER"))
                NotificationUtils.sendNotificationWithOpeningOnClick(getApplicationContext(), title, currentBeacon.getIn_message().getText(), pi);
            else
                NotificationUtils.sendNotificationWithOpeningOnClick(getApplicationContext(), title, currentBeacon.getOut_message().getText(), pi);
        }
    }

    @Override
    public void onCounterChange(int counter) {
        // A count of zero means no activity is started, so the beacon callback is registered with
        // the application again.
        if (counter == 0) { //no active activity in the application.
            if (WtpBeaconConfigModel.getInstance().isEnabled()) {
                PLog.d(TAG, "register beacon callback with application");
                OBGConfig.registerCallback(this);
            }
        }
    }

    @Override
    public void onSendRequest() {

    }

    @Override
    public void onGetResponse(String response, Verb mode, int _requestType, String _url) {
        // The reply is parsed into an item, its pending alert is taken out of the map, the item is
        // saved as a one-element list, and the notification uses that stored alert's direction and
        // title rather than the latest alert's.
        if (_requestType == AbstractWTPBaseRequest.REQUEST_TYPE_GET_ITEM_OBJECT_FOR_BEACON && wtpBeaconNotificationModel != null) {
            AbstractItemObject itemObject = AbstractBaseModel.getInstanceFromJsonString(response, AbstractItemObject.class);
            WtpBeaconNotificationModel itemAlert = beaconAlertsByItemId.remove(itemObject.getItemId());
            //save item object automatically
            List<AbstractItemObject> savedItemObjectsList = new ArrayList<>();
            savedItemObjectsList.add(itemObject);
            AbstractItemObject.save(savedItemObjectsList, itemObject.toString());
            sendBeaconNotification(this, itemAlert.direction, itemAlert.title, itemObject, itemAlert);
        }
    }

    @Override
    public void onLoginInvalid(String failedResponse, int requestType) {

    }

    @Override
    public void onConnectionTimeOut(int requestType) {

    }

    @Override
    public void onNoContentReceived(int requestType) {

    }

    @Override
    public void onTokenExpired() {

    }

    @Override
    public void onErrorModelFound(int statusCode, AbstractBaseModel errorModel) {

    }

    /**
     * Failure callbacks here are empty, so an alert whose request fails stays in
     * beaconAlertsByItemId and no notification is posted for it.
     */
    @Override
    public void onFailedToGetResponse(int statusCode, String failedResponse, Verb mode, int requestType) {

    }

    @Override
    public void onPermissionRequired() {

    }

    @Override
    public void onInternalServerError(int statusCode, String responseBody, int requestType) {

    }

    @Override
    public void onServiceUnavailable(int statusCode, String responseBody) {

    }
}
