/*
 * Serves as the abstract base activity for the app's main screens: it hosts the navigation drawer,
 * toolbar and fragment container, and it handles beacon alerts, OAuth token events and HTTP
 * callbacks. A beacon alert is parsed into a notification model. If its item is already cached in
 * the database, the user sees a dialog in the foreground or a system notification in the
 * background; otherwise the alert is parked by item id and a request fetches the item, and
 * onGetResponse saves it and finishes the same branch. The drawer adapter is static and shared by
 * all instances, and changeMenuState highlights the entry that matches the concrete subclass on
 * every resume and back stack change. When a token expires, the activity refreshes it or fetches
 * an anonymous one; onGetToken saves the result, and onNewTokenSaved reloads the menu profile and
 * broadcasts NEW_TOKEN_SAVED to listeners.
 */
package com.orange.w2paris.activites;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.INegativeButtonDialogListener;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.github.droidfu.widgets.WebImageView;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.auth.LoginNativeActivity_;
import com.orange.w2paris.activites.config.WtpAbstractConfigurationActivity;
import com.orange.w2paris.activites.contact.WtpContactEditActivity;
import com.orange.w2paris.activites.contact.WtpSubjectEditActivity;
import com.orange.w2paris.activites.item.FAQItemActivity;
import com.orange.w2paris.activites.item.WtpItemDetailActivity;
import com.orange.w2paris.activites.profile.WtpProfileActivity;
import com.orange.w2paris.adapters.AbstractDrawerAdapter;
import com.orange.w2paris.adapters.DrawerAdapter;
import com.orange.w2paris.common.activites.WtpAbstractAppActivity;
import com.orange.w2paris.common.notification.NotificationUtils;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.common.utiles.image.BitmapHelper;
import com.orange.w2paris.data.beacon.WtpBeaconConfigModel;
import com.orange.w2paris.data.download.WtpDownloadIndicators;
import com.orange.w2paris.data.models.beacon.WtpBeaconNotificationModel;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.data.models.itemType.ItemTypeDao;
import com.orange.w2paris.data.models.itemType.ItemTypes;
import com.orange.w2paris.data.models.users.UserInfoModel;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.fragments.dialog.beacon.WtpBeaconDialogFragment;
import com.orange.w2paris.https.HttpRequestManager;
import com.orange.w2paris.networks.WTPUserInfoRequest;
import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.orange.w2paris.networks.request.item.WTPItemObjectForBeaconRequest;
import com.orange.w2paris.utils.Constantes;
import com.orange.w2paris.utils.WTPBeaconManager;
import com.orange.w2paris.utils.oauth.WTPAnonymousApi20;
import com.orange.w2paris.utils.oauth.WTPApi;
import com.orange.w2paris.utils.oauth.WTPOAuth20Service;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.utiles.PLog;
import com.utiles.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ov.orangebeacon.lib.OBGAlertCallback;

import org.apache.commons.lang3.StringUtils;
import org.scribe.builder.ServiceBuilder;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuth20Interface;
import org.scribe.oauth.OAuthService;

/**
 * The activity contains the navigationBar, and hold all the main fragments()
 */
public abstract class MainActivity extends WtpAbstractAppActivity implements HttpRequestManager.IWsCallBack,
        OAuth20Interface, OBGAlertCallback, INegativeButtonDialogListener, IPositiveButtonDialogListener {

    /**
     * Action of the local broadcast sent by onNewTokenSaved, so listeners can refresh their views
     * once a new token is stored.
     */
    public static final String NEW_TOKEN_SAVED = "new_token_saved";

    /**
     * Reloads the menu profile on user info broadcasts. It is registered in onCreate and again in
     * onRestart, and unregistered in onStop, so registrations pair up across stop and restart
     * cycles.
     */
    private UserInfoReceiver userInfoReceiver;
    public static final List<ItemType> itemTypesList = new ArrayList<>();
    protected final static String TAG = "MainActivity";
    protected ViewStub mainLayout;
    protected ListView lvMenu;
    protected Toolbar headerToolBar;
    protected ViewStub vsToolBar;
    protected FragmentManager fm;
    /**
     * Static, so the adapter outlives the activity that built it. It is created once by
     * refreshNavigationDrawer or reloadDrawerLayout while null, and later instances reuse it in
     * onCreate.
     */
    protected static AbstractDrawerAdapter drawerAdapter = null;
    protected TextView aroundMe, menuContactUs, tvAccount, tvMail, tvSettings;
    protected LinearLayout llHome, llAroundMe, llContactUs, llSettings;
    protected ActionBarDrawerToggle mDrawerToggle;
    protected DrawerLayout drawerLayout;
    /**
     * Set from the "itemtype_id" extra in initVariables. changeMenuState resets it to null for
     * subclasses tied to fixed menu entries, and the adapter highlights whatever it holds.
     */
    protected ItemType itemType;
    /**
     * 0 means no item type was passed, and initVariables then skips the database lookup.
     */
    protected int itemTypeId = 0;
    protected WebImageView wivMenuAvatar;

    /**
     * Last beacon dialog shown. Its show flag keeps a second dialog from stacking, and onPause
     * uses it to dismiss a visible dialog.
     */
    private WtpBeaconDialogFragment wtpBeaconDialogFragment;
    /**
     * Alert most recently parsed in onAlert. onGetResponse only handles beacon item responses
     * while this is non-null, but it takes the alert to display from beaconAlertsByItemId.
     */
    private WtpBeaconNotificationModel wtpBeaconNotificationModel;
    /**
     * Alerts waiting for their item's content, keyed by item id; onAlert puts them and
     * onGetResponse removes them. A second alert for the same item before the response replaces
     * the first, so only the latest direction and title are shown.
     */
    private Map<String, WtpBeaconNotificationModel> beaconAlertsByItemId = new HashMap<>();

    @Override
    public void onAlert(Context context, String zone, String direction, String title, String action) {
        Log.d("MainActivity",
                "Beacon alert received with " + direction + " with title:" + title + " \naction " + action + " in class " +
                        context.toString() + " in " + MainActivity.this.getString(R.string.app_name));
        // The action string is JSON decoded into the model, and the separately passed direction
        // and title are copied onto it, so later steps need only the model.
        wtpBeaconNotificationModel = (WtpBeaconNotificationModel) AbstractBaseModel.getInstanceFromJsonString(action,
                WtpBeaconNotificationModel.class);
        wtpBeaconNotificationModel.direction = direction;
        wtpBeaconNotificationModel.title = title;
        // Items the beacon config flags as ignored produce no dialog, no notification and no
        // request.
        if (!WtpBeaconConfigModel.getInstance().shouldItemIgnored(wtpBeaconNotificationModel.itemId)) {
            // the app is in foreground
            if (((RoaminApplication) getApplication()).isAppForeground()) {
                // An alert that arrives while the beacon dialog is visible is dropped, not queued.
                if (wtpBeaconDialogFragment == null || !wtpBeaconDialogFragment.show) {
                    // When the item is already in the local database, the dialog can be shown at
                    // once without a network call.
                    AbstractItemObject itemObject = RoaminApplication.session.getAbstractItemObjectDao().load(wtpBeaconNotificationModel.itemId);
                    if (itemObject != null) {
                        showBeaconDialog(wtpBeaconNotificationModel);
                    }
                    // We don't have this item saved in DataBase
                    // We need to get it's content
                    else {
                        WTPItemObjectForBeaconRequest wtpItemObjectRequest =
                                new WTPItemObjectForBeaconRequest(this, Verb.GET, this);
                        // Parked before the request is sent, so the response handler can find the
                        // alert by the item id in the reply.
                        beaconAlertsByItemId.put(wtpBeaconNotificationModel.itemId, wtpBeaconNotificationModel);
                        wtpItemObjectRequest.sendRequest(wtpBeaconNotificationModel.itemId);
                    }
                }
            }
            // app is in background
            else {
                // Background branch: the same cached or fetched decision, ending in a system
                // notification instead of a dialog.
                AbstractItemObject itemObject = RoaminApplication.session.getAbstractItemObjectDao().load(wtpBeaconNotificationModel.itemId);
                if (itemObject != null) {
                    sendBeaconNotification(context, direction, title, itemObject, wtpBeaconNotificationModel);
                } else {
                    // get the item content
                    WTPItemObjectForBeaconRequest wtpItemObjectRequest = new WTPItemObjectForBeaconRequest(this, Verb.GET, this);
                    beaconAlertsByItemId.put(wtpBeaconNotificationModel.itemId, wtpBeaconNotificationModel);
                    wtpItemObjectRequest.sendRequest(wtpBeaconNotificationModel.itemId);
                }
            }
        }
    }

    /**
     * Builds a notification that opens WtpItemDetailActivity with the "item_id" extra. The text is
     * the item's beacon in_message when direction is "ENTER", and the out_message for any other
     * direction value.
     */
    protected void sendBeaconNotification(Context context, String direction, String title, AbstractItemObject itemObject,
                                          WtpBeaconNotificationModel wtpBeaconNotificationModel) {
        Intent notificationIntent = new Intent(context, WtpItemDetailActivity.class);
        notificationIntent.putExtra("item_id", wtpBeaconNotificationModel.itemId);
        // Every alert uses request code 0 with FLAG_UPDATE_CURRENT, so a newer notification
        // rewrites the extras of an earlier pending intent; FLAG_ONE_SHOT lets each intent fire
        // once.
        PendingIntent pi =
                PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        if (direction.equals("ENTER")) {
            NotificationUtils.sendNotificationWithOpeningOnClick(getApplicationContext(), title, itemObject.getBeacon().getIn_message()
                            .getText(), pi);
        } else {
            NotificationUtils.sendNotificationWithOpeningOnClick(getApplicationContext(), title, itemObject.getBeacon().getOut_message()
                            .getText(), pi);
        }
    }

    /**
     * Checked in onResume; a subclass returning false never runs configBeacon.
     */
    protected boolean shouldEnableBeacon() {
        return true;
    }

    /**
     * The dialog is only shown while the activity is running and not finishing; otherwise the
     * alert ends without any dialog.
     */
    private void showBeaconDialog(WtpBeaconNotificationModel wtpBeaconNotificationModel) {
        if (isActivityRunning() && !isFinishing()) {
            wtpBeaconDialogFragment = WtpBeaconDialogFragment.show(this, wtpBeaconNotificationModel, wtpBeaconNotificationModel.toString());
        }
    }

    /**
     * Answers the base activity's GCM hook with true for every subclass that does not override it.
     */
    @Override
    protected boolean shouldSendGCM() {
        return true;
    }

    /**
     * The base handler runs first. A beacon item reply is parsed, saved as a one-item list, and
     * matched to its parked alert by item id. Foreground state is checked when the response
     * arrives, not when the alert came in, so an alert received in the foreground can end up as a
     * notification.
     */
    @Override
    public void onGetResponse(String response, Verb mode, int requestType, String url) {
        super.onGetResponse(response, mode, requestType, url);
        // Get itemObject request
        if (requestType == AbstractWTPBaseRequest.REQUEST_TYPE_GET_ITEM_OBJECT_FOR_BEACON && wtpBeaconNotificationModel != null) {
            AbstractItemObject abstractItemObject = (AbstractItemObject) AbstractBaseModel.getInstanceFromJsonString(response,
                    AbstractItemObject.class);
            List<AbstractItemObject> listToSave = new ArrayList<>();
            listToSave.add(abstractItemObject);
            // Lookup uses the item id carried in the response, so it only finds the alert if the
            // server returns the same id that was requested.
            WtpBeaconNotificationModel itemAlert = beaconAlertsByItemId.remove(abstractItemObject.getItemId());
            AbstractItemObject.save(listToSave, abstractItemObject.toString());
            if (((RoaminApplication) getApplication()).isAppForeground()) {
                // send the dialog
                showBeaconDialog(itemAlert);
            } else {
                sendBeaconNotification(this, itemAlert.direction, itemAlert.title, abstractItemObject,
                        itemAlert);
            }
        }
    }

    /**
     * Posts the setup 200 ms later on a Handler bound to the calling thread, which is the main
     * thread when called from onResume. The beacon config decides the outcome: enabled starts the
     * manager, disabled stops it, so a config change takes effect on the next call.
     */
    public void configBeacon() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {// only for API 18 or higher
                // Bluetooth Low Energy scanning needs API 18 (JELLY_BEAN_MR2); on older devices
                // this does nothing.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (WtpBeaconConfigModel.getInstance().isEnabled()) {
                        WTPBeaconManager wtpBeaconManager = WTPBeaconManager.getInstance(MainActivity.this);
                        wtpBeaconManager.setup();
                    } else {
                        WTPBeaconManager.getInstance(MainActivity.this).stopBeacon();
                    }
                }
            }
        }, 200);
    }

    /**
     * Forwards to a local broadcast so every registered UserInfoReceiver, including this
     * activity's own, reloads the menu profile.
     */
    @Override
    protected void onUserInfoReceived() {
        Log.d(TAG, "onUserInfoReceived()");
        // send broadcast to refresh menu open or not
        sendUserInfoReceivedBroadCast();
    }

    /**
     * Binds the drawer header views. The avatar shows the contact picture both while loading and
     * when loading fails.
     */
    private void initMenuProfile(View view) {
        wivMenuAvatar = (com.github.droidfu.widgets.WebImageView) view.findViewById(R.id.wivAvatar);
        tvAccount = (TextView) view.findViewById(R.id.tvName);
        tvMail = (TextView) view.findViewById(R.id.tvMail);
        wivMenuAvatar.setErrorDrawable(RoaminApplication.appContext.getResources().getDrawable(R.drawable.ic_contact_picture));
        wivMenuAvatar.setProgressDrawable(RoaminApplication.appContext.getResources().getDrawable(R.drawable.ic_contact_picture));
    }

    /**
     * When the connection returns and the user holds a real access token, profile edits flagged
     * isToSynchronize are pushed with a PUT. Anonymous sessions skip this.
     */
    @Override
    protected void onNetworkConnected() {
        // send WS if user information was changed when user is disconnected
        // native
        WTPAccessTokenModel wtpAccessTokenModel = WTPAccessTokenModel.getInstance(this);
        if (wtpAccessTokenModel != null && wtpAccessTokenModel.isAccessToken) {
            UserInfoModel userInfoModel = UserInfoModel.getInstance(RoaminApplication.appContext);
            if (userInfoModel != null && userInfoModel.isToSynchronize) {
                WTPUserInfoRequest wtpUserInfoRequest = new WTPUserInfoRequest(this, Verb.PUT, null, this);
                wtpUserInfoRequest.addJsonStringBody(userInfoModel.toCustomJsonString());
                wtpUserInfoRequest.sendRequest();
            }
        }
    }

    @Override
    protected void onNetworkDisconnected() {
        // do nothing
    }

    /**
     * Back first closes an open drawer; only a press with the drawer closed reaches normal back
     * handling.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        userInfoReceiver = new UserInfoReceiver();
        IntentFilter refreshIntentFilter = new IntentFilter();
        refreshIntentFilter.addAction(UserInfoModel.class.getSimpleName());
        // Registered on the application context's LocalBroadcastManager, so broadcasts sent from
        // any activity reach this receiver.
        LocalBroadcastManager.getInstance(RoaminApplication.appContext).registerReceiver(userInfoReceiver, refreshIntentFilter);
        fm = getSupportFragmentManager();
        // Any push or pop on the fragment back stack re-runs changeMenuState, which keeps the
        // drawer highlight in step with what is on screen.
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                changeMenuState();
            }
        });
        mainLayout = (ViewStub) findViewById(R.id.main_layout);
        lvMenu = (ListView) findViewById(R.id.lv_menu);
        vsToolBar = (ViewStub) findViewById(R.id.vsToolBar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Header views are looked up inside drawerLayout, so the profile header must be part of
        // the drawer layout.
        initMenuProfile(drawerLayout);
        drawerLayout.setDrawingCacheEnabled(false);
        // initActionBar inflates vsToolBar, so the stub lookup just above must happen before this
        // call.
        headerToolBar = initActionBar(drawerLayout);
        llHome = (LinearLayout) findViewById(R.id.ll_home);
        llAroundMe = (LinearLayout) findViewById(R.id.ll_aroundme);
        llContactUs = (LinearLayout) findViewById(R.id.ll_contactUs);
        llSettings = (LinearLayout) findViewById(R.id.llSettings);
        aroundMe = (TextView) findViewById(R.id.menu_aroundMe);
        menuContactUs = (TextView) findViewById(R.id.menu_contactus);
        tvSettings = (TextView) findViewById(R.id.tvSettings);
        initVariables();
        // Reuses the static adapter built by an earlier instance. It sets the selection to the
        // item type read in initVariables and attaches the adapter only if the list has none yet.
        if (drawerAdapter != null) {
            drawerAdapter.setSelectedItemType(itemType);
            if (lvMenu.getAdapter() == null) {
                lvMenu.setAdapter(drawerAdapter);
                // we should refresh the height of the menu after init it
                Tools.setListViewHeightBasedOnChildren(lvMenu);
            }
        }
    }

    /**
     * Inflates the toolbar from its stub and ties a drawer toggle to it. Opening the drawer calls
     * refreshNavigationDrawer, which relabels the menu and builds the adapter if it is still
     * missing.
     */
    protected Toolbar initActionBar(DrawerLayout drawerLayout) {
        vsToolBar.setLayoutResource(R.layout.main_actionbar_layout);
        Toolbar toolBar = (Toolbar) vsToolBar.inflate();
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolBar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                PLog.d("drawer closed");
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                refreshNavigationDrawer();
            }
        };
        // The toolbar must be set as the support action bar before getSupportActionBar is used, or
        // that call returns null.
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout.setDrawerListener(mDrawerToggle);
        return toolBar;
    }

    /**
     * Syncing after onPostCreate makes the toggle indicator match the drawer state restored from
     * the saved instance.
     */
    protected void onPostCreatedCalled() {
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onPostCreatedCalled();
    }

    @Override
    protected void onStop() {
        // While stopped, this activity receives no user info broadcasts; onResume's
        // loadMenuProfile catches up on anything it missed.
        super.onStop();
        LocalBroadcastManager.getInstance(RoaminApplication.appContext).unregisterReceiver(userInfoReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Uses the same action as the filter built in onCreate, so the receiver keeps listening
        // for the same broadcasts after a restart.
        LocalBroadcastManager.getInstance(RoaminApplication.appContext).registerReceiver(userInfoReceiver, new IntentFilter(UserInfoModel.class.getSimpleName()));
    }

    /**
     * Reads the "itemtype_id" extra, where 0 or a missing extra means no item type. A non-zero id
     * is looked up as a unique ItemType row before the subclass sets the toolbar title. If the
     * lookup throws, the error is logged and setToolBarTitle is skipped.
     */
    protected void initVariables() {
        Intent intent = getIntent();
        PLog.d("try to get itemTye from intent  at " + System.currentTimeMillis());
        itemTypeId = intent.getIntExtra("itemtype_id", 0);
        if (itemTypeId != 0) {
            try {
                itemType = RoaminApplication.session.getItemTypeDao().queryBuilder()
                        .where(ItemTypeDao.Properties.ItemTypeId.eq(itemTypeId)).build().unique();
                setToolBarTitle();
            } catch (Exception e) {
                PLog.e(TAG, "onCreate()", e);
            }
        }
        PLog.d("try to get itemTye from intent end  at " + System.currentTimeMillis());
    }

    /**
     * Stops tracking for this activity and closes the drawer, so the screen comes back with the
     * drawer shut. A visible beacon dialog is dismissed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TrackingManager.getInstance(this).activityStop(this);
        drawerLayout.closeDrawer(Gravity.START);
        if (wtpBeaconDialogFragment != null && wtpBeaconDialogFragment.show)
            wtpBeaconDialogFragment.dismiss();
    }

    /**
     * Runs on every drawer open. It relabels the fixed entries from the current resources, so a
     * language change shows up, and it builds the shared adapter only while it is still null. A
     * NullPointerException is logged instead of thrown.
     */
    public void refreshNavigationDrawer() {
        PLog.d("refreshNavigationDrawer called");
        String home = resources.getString(R.string.str_home);
        ((TextView) drawerLayout.findViewById(R.id.menu_home)).setText(home);
        aroundMe.setText(resources.getString(R.string.str_aroundMe));
        menuContactUs.setText(resources.getString(R.string.str_contact_us));
        tvSettings.setText(resources.getString(R.string.str_setting_title));
        try {
            if (drawerAdapter == null) {
                List<ItemType> itemTypes = ItemTypes.reloadItemTypes().getItemTypes();
                drawerAdapter = new DrawerAdapter(this, itemTypes);
                lvMenu.setAdapter(drawerAdapter);
                // we should refresh the height of the menu after init it
                Tools.setListViewHeightBasedOnChildren(lvMenu);
                lvMenu.invalidateViews();
            }
        } catch (NullPointerException e) {
            PLog.e(TAG, "refreshNavigationDrawer", e);
        }
    }

    /**
     * Unlike refreshNavigationDrawer, this reloads the item types even when the adapter already
     * exists and pushes them in through reload; onActivityResult calls it after a language change.
     * The inner catch covers null views or adapter, and the outer catch covers anything thrown
     * while reloading the types.
     */
    public void reloadDrawerLayout() {
        try {
            List<ItemType> itemTypes = ItemTypes.reloadItemTypes().getItemTypes();
            try {
                if (drawerAdapter == null) {
                    drawerAdapter = new DrawerAdapter(this, itemTypes);
                    lvMenu.setAdapter(drawerAdapter);
                    // we should refresh the height of the menu after init it
                    Tools.setListViewHeightBasedOnChildren(lvMenu);
                    lvMenu.invalidateViews();
                } else {
                    drawerAdapter.reload(itemTypes);
                    Tools.setListViewHeightBasedOnChildren(lvMenu);
                }
            } catch (NullPointerException e) {
                PLog.e(TAG, "refreshNavigationDrawer", e);
            }
        } catch (Exception e) {
            PLog.e(TAG, "reloadDrawerLayout()", e);
        }
    }


    /**
     * Requests a new token with the stored refresh token and scope; the result returns through
     * onGetToken or onFailedToGetToken with ACCESSTOKEN_WITH_REFRESH_TOKEN. Without a stored
     * token, the user is sent to login.
     */
    protected void getNewAccessToken() {
        PLog.d("MainActivity", "getNewAccessToken called");
        // retrieve old token
        WTPAccessTokenModel wtpAccessToken = WTPAccessTokenModel.getWtpAccessToken(this);
        if (wtpAccessToken != null) {
            WTPOAuth20Service wtpoAuth20Service =
                    (WTPOAuth20Service) new ServiceBuilder().apiSecret(RoaminApplication.CLIENT_SECRET).provider(WTPApi.class)
                            .apiKey(RoaminApplication.CLIENT_ID).callback("auth://w2paris_android").build();
            wtpoAuth20Service.getWTPAccessTokenByRefreshToken(wtpAccessToken.refreshToken, this, wtpAccessToken.scope);
        } else {
            goLoginActivity();
        }
    }

    /**
     * The drawer toggle consumes the home/up item; any other item falls through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        PLog.d("MainActivity", "Option item clicked with id " + item.getItemId());
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(int statusCode, String responseBody, int requestType) {
        PLog.d("MainActivity", responseBody);
    }

    @Override
    public void onNoConnectionFound() {
        Toast.makeText(this, R.string.erroe_no_connection, Toast.LENGTH_SHORT).show();
    }

    /**
     * When an item type download fails, that type's download task is marked not done so its
     * indicator stops. The key is the id as a string, so id 12 becomes "12".
     */
    @Override
    public void onFailure(int statusCode, String responseBody, String errorResponse, int requestType) {
        if (requestType == AbstractWTPBaseRequest.ITEMTYPE_REQUEST && itemType != null) {
            WtpDownloadIndicators.getInstance(this).setTaskStatus("" + itemType.getItemTypeId(), false);
        }
        PLog.d("MainActivity", responseBody);
    }

    /**
     * A signed-in user's token is refreshed. Anonymous sessions request a new anonymous token with
     * an empty verifier. Both paths end in onGetToken or onFailedToGetToken.
     */
    @Override
    public void onTokenExpired() {
        PLog.d("MainActivity", "token expired");
        if (WTPAccessTokenModel.getInstance(this).isAccessToken) {
            getNewAccessToken();
        } else {
            OAuthService wtpOAuthService =
                    new ServiceBuilder().apiKey(RoaminApplication.CLIENT_ID).apiSecret(RoaminApplication.CLIENT_SECRET)
                            .callback("auth://w2paris_android").provider(WTPAnonymousApi20.class).build();
            wtpOAuthService.getAccessToken(null, new Verifier(""), this, this);
        }
    }

    /**
     * Shows a toast, then acts like a back press: it closes an open drawer, otherwise it leaves
     * the screen.
     */
    @Override
    public void onPermissionRequired() {
        // TODO later localized the messages
        Toast.makeText(this, "Permissions required", Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    /**
     * A login the server rejects logs the user out.
     */
    @Override
    public void onLoginInvalid(String response, int requestType) {
        onUserLogout();
    }

    /**
     * Clears all four fixed entries, then selects the one matching the concrete subclass, taking
     * the first match in the order written. Subclasses tied to a fixed entry clear itemType so no
     * item type stays highlighted; WtpCGUActivity clears it without selecting any entry. Other
     * subclasses keep the item type from their intent, and the adapter highlights it.
     */
    public void changeMenuState() {
        PLog.d("MainActivity", "changeMenuState called");
        // 1)refresh the menu status
        llHome.setSelected(false);
        llAroundMe.setSelected(false);
        llContactUs.setSelected(false);
        llSettings.setSelected(false);
        if (this instanceof WtpAbstractHomeActivity) {
            llHome.setSelected(true);
            itemType = null;
        }
        // todo add avatar activity here
        else if (this instanceof WtpContactEditActivity ||
                this instanceof WtpSubjectEditActivity) {
            llContactUs.setSelected(true);
            itemType = null;
        } else if (this instanceof AroundMeActivity) {
            llAroundMe.setSelected(true);
            itemType = null;
        } else if (this instanceof SettingActivity) {
            llSettings.setSelected(true);
            itemType = null;
        } else if (this instanceof WtpCGUActivity) {
            itemType = null;
        }
        // 2)refresh the adapter
        if (drawerAdapter != null) {
            drawerAdapter.setSelectedItemType(itemType);
            drawerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called after any token is stored. It refreshes this activity's menu profile, and the
     * NEW_TOKEN_SAVED broadcast tells other registered listeners to refresh.
     */
    @Override
    public void onNewTokenSaved() {
        PLog.d("MainActivity", "onNewTokenSaved");
        // refresh all the views of menu
        loadMenuProfile();
        // send broadcast to all fragments to refresh their views
        Intent intent = new Intent(NEW_TOKEN_SAVED);
        LocalBroadcastManager.getInstance(RoaminApplication.appContext).sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        // Clears fm at destroy; addFragmentWithTransaction and the dialog in onFailedToGetToken
        // use fm, so they must run before this point.
        super.onDestroy();
        if (fm != null) {
            fm = null;
        }
    }

    /**
     * Reloads the profile, picking up a login done on another screen and broadcasts missed while
     * stopped. It then starts tracking, with errors logged, re-highlights the menu, and configures
     * beacons when the subclass allows it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadMenuProfile();
        try {
            TrackingManager.getInstance(this).activityStart(this);
        } catch (Exception e) {
            PLog.e(TAG, "onResume", e);
        }
        changeMenuState();
        if (shouldEnableBeacon()) {
            configBeacon();
        }
    }

    /**
     * Has three outcomes. A user token with user info shows the name and email, plus the avatar
     * when it has an image URI. No user token shows the sign-in label and hides the mail. A token
     * with null user info leaves the views unchanged.
     */
    public void loadMenuProfile() {
        WTPAccessTokenModel accessTokenModel = WTPAccessTokenModel.getInstance(RoaminApplication.appContext);
        int avatarWidth = 0;
        UserInfoModel userInfoModel;
        if (accessTokenModel != null && accessTokenModel.isAccessToken) {
            userInfoModel = UserInfoModel.getInstance(RoaminApplication.appContext);
            PLog.d(TAG, "loadMenuProfile called with userInfoModel: " + (userInfoModel != null ? userInfoModel.toJsonString() : ""));
            if (userInfoModel != null) {
                if (userInfoModel.avatar != null && userInfoModel.avatar.imageUri != null) {
                    avatarWidth = RoaminApplication.appContext.getResources().getDimensionPixelSize(R.dimen.dm_menu_avatar_width);
                    // Width and height both come from dm_menu_avatar_width, so the thumbnail
                    // requested is square.
                    String newUri =
                            BitmapHelper.getThumbnailURLFromImgSourceUrl(userInfoModel.avatar.imageUri, avatarWidth,
                                    RoaminApplication.appContext.getResources().getDimensionPixelSize(R.dimen.dm_menu_avatar_width));
                    // the view has not initliazed yet, this method is called in
                    /*
                     * 1) onRessume give chance to refresh the menu views after login success from anonyme 2) onNewTokenSaved() after we recieve access token
                     * saved broadcast
                     */
                    if (wivMenuAvatar != null) {
                        Log.d(TAG, "avatar's uri is " + newUri);
                        wivMenuAvatar.setImageUrl(newUri);
                        wivMenuAvatar.loadImage();
                        tvMail.setText(userInfoModel.email);
                        tvMail.setVisibility(View.VISIBLE);
                    }
                    displayUserName(userInfoModel);
                } else if (tvAccount != null) {
                    displayUserName(userInfoModel);
                    tvMail.setText(userInfoModel.email);
                    tvMail.setVisibility(View.VISIBLE);
                }
            }
        } else {
            tvAccount.setText(getString(R.string.str_sigin_in));
            tvMail.setVisibility(View.GONE);
        }
    }

    private void displayUserName(UserInfoModel userInfoModel) {
        // With one argument, isAnyEmpty treats null and "" as empty, so the name shows as "first
        // last" only when both parts have text. For example, "Ann" and "" set the view INVISIBLE,
        // which keeps its space in the layout.
        if (!StringUtils.isAnyEmpty(userInfoModel.firstName) && !StringUtils.isAnyEmpty(userInfoModel.lastName))
            tvAccount.setText(String.format("%s %s", userInfoModel.firstName, userInfoModel.lastName));
        else
            tvAccount.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts login without extra intent flags. The extra is added only when key is non-null, and
     * value may be null.
     */
    public void goLoginActivityWithoutFlags(@Nullable String key, @Nullable String value) {
        Intent intent = new Intent(this, LoginNativeActivity_.class);
        if (key != null) {
            intent.putExtra(key, value);
        }
        startActivity(intent);
    }

    public void goAroundMeActivity() {
        Intent intent = new Intent(this, AroundMeActivity.class);
        startActivity(intent);
    }

    /**
     * Drawer handler: inside AroundMeActivity it only closes the drawer; anywhere else it starts
     * that activity on top.
     */
    public void onClickAroundMe(View v) {
        if (this instanceof AroundMeActivity) {
            closeDrawerLayout();
        } else {
            goAroundMeActivity();
        }
    }

    private void closeDrawerLayout() {
        if (drawerLayout.isDrawerVisible(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * The check matches any WtpAbstractHomeActivity, but the launch targets HomeActivity with
     * FLAG_ACTIVITY_CLEAR_TOP. This clears activities above an existing home instance, then
     * finishes this one.
     */
    public void goHomeActivity(View v) {
        if (this instanceof WtpAbstractHomeActivity) {
            closeDrawerLayout();
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    public void changeMainContent(Fragment fragment, boolean addToBackStack, String tag) {
        // R.id.container is the main content area, so every fragment added through this method
        // goes into that same view.
        addFragment(fragment, addToBackStack, tag, R.id.container);
    }

    public void addFragment(Fragment fragment, boolean addToBackStack, String tag, int idToReplace) {
        addFragmentWithTransaction(fragment, addToBackStack, tag, idToReplace, null);
    }

    /**
     * Uses add, not replace, so earlier fragments stay under the new one. A caller may pass its
     * own transaction, and a null one is started from fm. executePendingTransactions runs the
     * commit at once, so the fragment is attached when this returns, and its back stack entry uses
     * the tag as its name.
     */
    public void addFragmentWithTransaction(Fragment fragment, boolean addToBackStack, String tag, int idToReplace,
                                           FragmentTransaction fragmentTransaction) {
        if (fragmentTransaction == null) {
            fragmentTransaction = fm.beginTransaction();
        }
        fragmentTransaction.add(idToReplace, fragment, tag);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag);
        }
        fragmentTransaction.commit();
        fm.executePendingTransactions();
    }

    /**
     * Closes the drawer and opens bookmarks unless this already is the bookmarks screen.
     * changeMenuState then runs on this activity, not the new one.
     */
    public void onClickBookMark(View eventView) {
        drawerLayout.closeDrawers();
        if (!(this instanceof BookMarksActivity)) {
            Intent intent = new Intent(this, BookMarksActivity.class);
            startActivity(intent);
            changeMenuState();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // if you need to change the menu item, you might override it in differente children classes
        boolean menuResult = true;
        // Each subclass supplies its menu resource; 0 means it has none and defers to the default.
        if (getMenuLayoutId() != 0) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(getMenuLayoutId(), menu);
        } else {
            menuResult = super.onCreateOptionsMenu(menu);
        }
        return menuResult;
    }

    protected abstract int getMenuLayoutId();

    /**
     * Both contact screens count as already being in Contact Us, so neither one launches a second
     * copy.
     */
    public void onClickContactUs(View eventView) {
        drawerLayout.closeDrawers();

        if (!(this instanceof WtpSubjectEditActivity) && !(this instanceof WtpContactEditActivity)) {
            Intent intent = new Intent(this, WtpSubjectEditActivity.class);
            startActivity(intent);
            changeMenuState();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings result with "settings_action" equal to "lang" triggers a refresh, and
        // resultCode is not checked. "lang".equals also handles a missing extra. The refresh order
        // is subclass hook, carousel broadcast, profile, then drawer item types.
        if (requestCode == Constantes.REQUEST_CODE_SETTING) {// refresh result
            PLog.d("MainActivity", "language changed");
            if (data != null) {
                String settingItem = data.getStringExtra("settings_action");
                if ("lang".equals(settingItem)) {
                    onAppConfigChanged();
                    sendRefreshCarouselBroadCast();
                    loadMenuProfile();
                    reloadDrawerLayout();
                }
            }
        }
    }

    public abstract void onAppConfigChanged();

    protected abstract void setToolBarTitle();

    /**
     * Broadcasts the action "Carousel" on the application's local broadcast manager.
     */
    protected void sendRefreshCarouselBroadCast() {
        Intent refreshCarouselIntent = new Intent();
        refreshCarouselIntent.setAction("Carousel");
        PLog.d("MainActivity", "Send refresh carousel broadcast");
        LocalBroadcastManager.getInstance(RoaminApplication.appContext).sendBroadcast(refreshCarouselIntent);
    }

    /**
     * Uses the UserInfoModel simple name as its action, matching the filter that UserInfoReceiver
     * is registered with.
     */
    protected void sendUserInfoReceivedBroadCast() {
        Intent userInfoReceived = new Intent();
        userInfoReceived.setAction(UserInfoModel.class.getSimpleName());
        PLog.d("MainActivity", "Send refresh userinfo broadcast");
        LocalBroadcastManager.getInstance(RoaminApplication.appContext).sendBroadcast(userInfoReceived);
    }

    /**
     * Started for a result so a language change made in settings comes back through
     * onActivityResult.
     */
    public void onSettingClick(View v) {
        if (this instanceof SettingActivity) {
            closeDrawerLayout();
        } else {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivityForResult(intent, Constantes.REQUEST_CODE_SETTING);
        }
    }

    /**
     * The token from the OAuth service is cast to WTPAccessTokenModel and saved with its
     * authorization URL before the views refresh.
     */
    @Override
    public void onGetToken(Token token, OAuthConfig config, String authorizationUrl) {
        WTPAccessTokenModel.save(((WTPAccessTokenModel) token), authorizationUrl);
        onNewTokenSaved();
    }

    @Override
    public void onInternalServerError(int statusCode, String responseBody, int requestType) {
        // Errors from beacon item fetches stay silent. Other errors show a toast only while the
        // activity is running, and they reset the current item type's download task.
        if (requestType != AbstractWTPBaseRequest.REQUEST_TYPE_GET_ITEM_OBJECT_FOR_BEACON) {
            if (isActivityRunning()) {
                PLog.d("MainActivity", "responseBody is " + responseBody);
                Toast.makeText(this, getString(R.string.str_internal_server_error), Toast.LENGTH_SHORT).show();
                if (itemType != null)
                    WtpDownloadIndicators.getInstance(this).setTaskStatus("" + itemType.getItemTypeId(), false);
            }
        }
    }

    @Override
    public void onInternalServerError(int statusCode, String responseBody) {
        // The two-argument variant forwards with request type 0, which goes down the non-beacon
        // path.
        onInternalServerError(statusCode, responseBody, 0);
    }

    @Override
    public void onNoContentReceived(int requestType) {

    }

    @Override
    public void onErrorModelFound(int statusCode, AbstractBaseModel errorModel) {
    }

    @Override
    public void onServiceUnavailable(int statusCode, String responseBody) {
        Toast.makeText(this, getString(R.string.str_service_unavailable), Toast.LENGTH_SHORT).show();
    }

    /**
     * All download tasks are reset first. A failed initial token request goes to login. A failed
     * refresh shows a non-cancelable dialog whose buttons return through onNegativeButtonClicked
     * (continue as anonymous, which logs out) and onPositiveButtonClicked (sign in). Other request
     * types end after the reset.
     */
    @Override
    public void onFailedToGetToken(String failedResponse, int requestType) {
        PLog.d("MainActivity", "onFailedToGetToken called");
        WtpDownloadIndicators.getInstance(this).resetAllTask();
        switch (requestType) {
            case AbstractWTPBaseRequest.TOKEN_REQUEST:
                goLoginActivity();
                break;

            case AbstractWTPBaseRequest.ACCESSTOKEN_WITH_REFRESH_TOKEN:
                SimpleDialogFragment.createBuilder(this, fm).setRequestCode(Constantes.REQEUST_CODE_REFRESHTOKEN_EXPIRE)
                        .setMessage(R.string.msg_connect_anonyme).setNegativeButtonText(R.string.text_continue)
                        .setPositiveButtonText(R.string.common_signin_button_text).setCancelable(false).show();
                break;

            default:
                break;
        }
    }

    /**
     * Only shows a toast; the timeout is not passed on to the app.
     */
    @Override
    public void onOAuthConnectionTimeOut(int requestType) {
        PLog.d("MainActivity", " onOAuthConnectionTimeOut() called ");

        // TODO not pass time out to application level at this moment. may this call will block app to login to review app if backoffice service changed to a
        // slow one.
        Toast.makeText(this, getString(R.string.str_connection_timeout), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onOAuthLoginInvalid(String response, int requestType) {
        onLoginInvalid(response, requestType);
    }

    /**
     * Opens FAQItemActivity configured for legal notices, unless the current screen is
     * WtpCGUActivity.
     */
    public void onLegalInformationClick(View v) {
        if (this instanceof WtpCGUActivity) {
            closeDrawerLayout();
        } else {
            Intent intent = new Intent(this, FAQItemActivity.class);
            intent.putExtra(Constantes.CONFIG_TYPE, WtpAbstractConfigurationActivity.TYPE_LEAGAL_NOTICS);
            startActivity(intent);
        }
    }

    /**
     * A user with a real access token opens the profile; anyone else is sent to login.
     */
    public void onMenuProfileClicked(View v) {
        PLog.d("MainActivity", "onMenuProfileClicked called");
        WTPAccessTokenModel wtpAccessToken = WTPAccessTokenModel.getInstance(this);
        if (wtpAccessToken.isAccessToken) {
            goProfileActivity();
        } else {
            goLoginActivityWithoutFlags(null, null);
        }
    }

    private void goProfileActivity() {
        Intent intent = new Intent(this, WtpProfileActivity.class);
        startActivity(intent);
    }

    /**
     * The arrow view's selected state toggles the item type list: selected hides it, unselected
     * shows it.
     */
    public void onOpenArrowClicked(View v) {
        PLog.d("MainActivity", "onOpenArrowClicked called...");
        v.setSelected(!v.isSelected());
        if (v.isSelected()) {
            lvMenu.setVisibility(View.GONE);
        } else {
            lvMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Declining to turn on Bluetooth disables beacons in the config and stops scanning. Choosing
     * to continue after the refresh token expired logs the user out. Other codes are ignored.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // Beacon dialog
        switch (requestCode) {
            case Constantes.REQUEST_CODE_ACTIVE_BLUETOOTH:
                WtpBeaconConfigModel.getInstance().setEnabled(false);
                WTPBeaconManager.getInstance(this).stopBeacon();
                break;

            case Constantes.REQEUST_CODE_REFRESHTOKEN_EXPIRE:
                onUserLogout();
                break;
        }
    }

    /**
     * Runs the base logout, then clears the avatar view's tag.
     */
    @Override
    protected void onUserLogout() {
        super.onUserLogout();
        wivMenuAvatar.setTag(null);
    }

    /**
     * Accepting Bluetooth turns it on and confirms with a dialog. Choosing sign in after the
     * refresh token expired opens login.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Beacon dialog
        switch (requestCode) {
            case Constantes.REQUEST_CODE_ACTIVE_BLUETOOTH:
                WTPBeaconManager.getInstance(this).enableBlueTooth();
                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage(R.string.bluetooth_enabled)
                        .setPositiveButtonText(R.string.str_ok).show();
                break;

            case Constantes.REQEUST_CODE_REFRESHTOKEN_EXPIRE:
                goLoginActivity();
                break;
        }


    }

    /**
     * Inner class, so it reaches this activity's views through loadMenuProfile. The action is
     * checked again even though the registered filters only match this one action.
     */
    private class UserInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PLog.d("MainActivity", "broadCast received, with action: " + intent.getAction());
            if (intent.getAction().equals(UserInfoModel.class.getSimpleName())) {
                loadMenuProfile();
            }
        }

    }
}
