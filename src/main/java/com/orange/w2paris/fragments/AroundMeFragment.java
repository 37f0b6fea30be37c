/*
 * Shows item locations near the user on a Google map, grouped per item type into cluster managers
 * and filtered by per-type checkboxes and a distance slider. Once the map is ready,
 * initViewVariables loads the item types flagged for the around-me filter, creates one cluster
 * manager per type in the static cacheClusterManager, checks every type and starts a refresh.
 * refreshMap runs RefreshMapTask, which clears the map, loads stored items for each checked type
 * in the background, keeps locations within the chosen distance and clusters them on the UI
 * thread. While "AroundMe" data is not marked downloaded, sendFilterRequest asks the server
 * instead, and the response is saved and then drawn through the same refresh. The shared user
 * location lives in WTPLocationService.currentUserLocation, which onMyLocationChange keeps up to
 * date.
 */
package com.orange.w2paris.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.reflect.TypeToken;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.AroundMeActivity;
import com.orange.w2paris.activites.MainActivity;
import com.orange.w2paris.adapters.AroundMeCheckboxAdapter;
import com.orange.w2paris.common.activites.AbstractAppActivity;
import com.orange.w2paris.common.activites.WtpAbstractAppActivity;
import com.orange.w2paris.common.fragment.geo.AbstractMapFragment;
import com.orange.w2paris.common.geolocalisation.WtpGeoLocalisationHelper;
import com.orange.w2paris.common.services.WTPLocationService;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.data.download.WtpDownloadIndicators;
import com.orange.w2paris.data.filtrage.ItemFilter;
import com.orange.w2paris.data.models.CollectionModel;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.data.models.itinerary.ItemLocation;
import com.orange.w2paris.geolocalisation.WtpClusterManager;
import com.orange.w2paris.geolocalisation.WtpMarkerInfoAdapter;
import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.orange.w2paris.networks.request.WTPAroundMeRequest;
import com.orange.w2paris.utils.Constantes;
import com.orange.w2paris.views.seekbar.WtpComboSeekBar;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.networks.request.AbstractRequest;
import com.lorvotor.common.utiles.PLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.scribe.model.Verb;

/**
 * Implements the listener interfaces so this fragment itself receives checkbox changes, request
 * callbacks, my-location updates, map clicks and filter button events from the activity.
 */
@EFragment(R.layout.layout_map_aroundme)
public class AroundMeFragment extends AbstractMapFragment implements AroundMeCheckboxAdapter.OnCheckBoxStateChangedListener,
        AbstractRequest.RequestInterface, GoogleMap.OnMyLocationChangeListener, GoogleMap.OnMapClickListener, AroundMeActivity.OnFilterClick {
    private static final String TAG = "AroundMeFragment";

    /**
     * Root of the map layout, used in afterViews to find the sliding panel's drag handle.
     */
    @ViewById(R.id.rl_map_aroundMe)
    protected View view;

    /**
     * Starts as the injected view; if that is a ViewStub, onFilterBtnClicked replaces it with the
     * inflated layout the first time the filter opens.
     */
    @ViewById(R.id.content_c)
    protected View rlCheckBoxList;


    /**
     * Stays null until the filter panel is first inflated, which is why RefreshMapTask checks it
     * before use.
     */
    protected TextView tvWarning;
    protected ListView lvCheckbox;
    /**
     * Created once in initViewVariables over a copy of filterableItemTypes and attached to
     * lvCheckbox when the panel is inflated.
     */
    protected AroundMeCheckboxAdapter adapter;
    protected WtpComboSeekBar rangeSeekBar;

    /**
     * Created lazily by sendRequest and reused for later requests.
     */
    private WTPAroundMeRequest wtpAroundMeRequest;

    //filterable List<ItemType>, which are the items will be shown in sliding filter panel
    private List<ItemType> filterableItemTypes = new ArrayList<>();
    /**
     * Reused buffer; sendFilterRequest empties it before each build.
     */
    StringBuilder filtrageValues = new StringBuilder();
    /**
     * True until the first location fix has zoomed the camera, so later fixes do not move the map.
     */
    private boolean isZoomToMyPosition = true;

    /**
     * Search radius in kilometres, set by the seek bar as progress / 10; RefreshMapTask compares
     * it with stored distances after multiplying by 1000.
     */
    private double distance = 100.0;
    private View ivFilter;
    /**
     * Static, so it is shared by every instance of this fragment; keyed by item type id, and each
     * run of initViewVariables replaces the entry for a given id.
     */
    public static final Map<Integer, WtpClusterManager> cacheClusterManager = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterableItemTypes.clear();
        refreshBroadcastReceiver = new RefreshBroadcastReceiver();
        // A "new_token_saved" broadcast makes the receiver resend the filter request.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((refreshBroadcastReceiver), new IntentFilter("new_token_saved"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the re-registration in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshBroadcastReceiver);
    }

    @Override
    protected void onMapInited(GoogleMap googleMap) {
        // A null argument keeps any map already held.
        if (googleMap != null) {
            map = googleMap;
        }
        if (map != null) {
            map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    // Uses the last stored fix; with none yet, only a toast is shown.
                    if (WTPLocationService.currentUserLocation != null)
                        zoomToPositionWithZoomLevel(ZOOM_LEVEL, new LatLng(WTPLocationService.currentUserLocation.getLatitude(), WTPLocationService.currentUserLocation.getLongitude()));
                    else
                        Toast.makeText(getActivity(), getActivity().getString(R.string.str_try_to_get_position), Toast.LENGTH_SHORT).show();
                    // Returning true consumes the click, so the map's default my-location
                    // behaviour does not run.
                    return true;
                }
            });

            // Routes to onMapLoaded, which zooms to the user once the tiles are ready.
            map.setOnMapLoadedCallback(this);
            map.setOnMapClickListener(this);
            map.setOnInfoWindowClickListener(new WtpInfoWindowClickListener(getActivity()));
            map.setInfoWindowAdapter(new WtpMarkerInfoAdapter(getActivity()));
            map.setMyLocationEnabled(true);
            map.setOnMyLocationChangeListener(this);

        }
        // Type setup is deferred by 200 ms and skipped if the activity is gone or no longer
        // running by then.
        slidingUpPanelLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                AbstractAppActivity parentActivity = (AbstractAppActivity) getActivity();
                if (parentActivity != null && parentActivity.isActivityRunning()) {
                    parentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initViewVariables();
                        }
                    });
                }
            }
        }, 200);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // Only the itinerary title area drags the sliding panel.
        slidingUpPanelLayout.setDragView(view.findViewById(R.id.ll_itineraryTitle));
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected boolean onBackClicked() {
        // While the filter panel is open, back closes it and returns false instead of delegating
        // to the parent.
        if (ivFilter != null && ivFilter.isSelected()) {
            closeFilterPanel();
            return false;
        } else
            return super.onBackClicked();
    }

    /**
     * Rebuilds the filterable types from the item type table and gives each one a new cluster
     * manager on the current map.
     */
    protected void initViewVariables() {
        PLog.d(TAG, "Begin load filterableItemTypes: " + System.nanoTime());
        filterableItemTypes.clear();
        List<ItemType> itemTypeList = RoaminApplication.session.getItemTypeDao().loadAll();
        for (ItemType it : itemTypeList) {
            // A type with no theme, or whose theme lacks the around-me flag, is left out of the
            // filter and the map.
            if (it.getTheme() != null && it.getTheme().getAroundMeFilter()) {
                filterableItemTypes.add(it);
                // Each manager is added to the map and cached under its type id so refreshes and
                // map events can reach it.
                WtpClusterManager wtpClusterManager = new WtpClusterManager(getActivity(), map, it);
                addClusterManagerToMap(wtpClusterManager, map);
                cacheClusterManager.put(it.getItemTypeId(), wtpClusterManager);
            }
        }


        // With no filterable types, no adapter is built and no refresh starts.
        if (!filterableItemTypes.isEmpty()) {
            // Checks every type and launches a refresh, so all types are shown at first.
            enableAllCheckBox();
            // The first call gives the adapter its own copy of the list; later calls reload it
            // with the current types.
            if (adapter == null) {
                List<ItemType> itemTypes = new ArrayList<>();
                itemTypes.addAll(filterableItemTypes);
                adapter = new AroundMeCheckboxAdapter(getActivity(), itemTypes, this);
            } else {
                adapter.reload(filterableItemTypes);
                if (lvCheckbox.getAdapter() == null) {
                    lvCheckbox.setAdapter(adapter);
                }
            }
        }

    }


    @Override
    public void onMyLocationChange(Location location) {
        // Stores the fix in the shared static so requests and distance checks elsewhere use it.
        if (location != null) {
            WTPLocationService.currentUserLocation = location;
            if (isZoomToMyPosition) {
                zoomToPositionWithZoomLevel(ZOOM_LEVEL, new LatLng(location.getLatitude(), location.getLongitude()));
                isZoomToMyPosition = false;
            }
        }
    }

    @Override
    public String getTabName() {
        return "Map";
    }

    /**
     * Coordinates are sent as strings built from the current fix.
     */
    protected void sendRequest(String lat, String lon, ItemFilter itemFilter) {
        if (wtpAroundMeRequest == null) {
            wtpAroundMeRequest = new WTPAroundMeRequest(getActivity(), this);
        }
        wtpAroundMeRequest.sendRequest(lat, lon, 0, 0, itemFilter);
    }

    @Override
    public void onInternalServerError(int statusCode, String responseBody, int requestType) {
        ((WtpAbstractAppActivity) getActivity()).dismissProgressDialog();
        // Beacon item requests fail without a toast; the progress dialog is dismissed in every
        // case.
        if (requestType != AbstractWTPBaseRequest.REQUEST_TYPE_GET_ITEM_OBJECT_FOR_BEACON) {
            Toast.makeText(getActivity(), getString(R.string.str_internal_server_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onServiceUnavailable(int statusCode, String responseBody) {
        // Delegates to MainActivity only if it still exists and is running.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null && activity.isActivityRunning()) {
            activity.dismissProgressDialog();
            activity.onServiceUnavailable(statusCode, responseBody);

        }
    }

    @Override
    public void onErrorModelFound(int statusCode, AbstractBaseModel errorModel) {

    }

    @Override
    public void onPermissionRequired() {
        ((MainActivity) getActivity()).onPermissionRequired();
    }

    @Override
    public void onTokenExpired() {
        ((MainActivity) getActivity()).onTokenExpired();
    }

    @Override
    public void onLoginInvalid(String response, int requestType) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.onLoginInvalid(response, requestType);

        }
    }

    @Override
    public void onConnectionTimeOut(int requestType) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.dismissProgressDialog();
            activity.onConnectionTimeOut(requestType);
        }
    }

    @Override
    public void onNoContentReceived(int requestType) {
    }


    /**
     * Deserialises the response through a Gson TypeToken into a collection of item objects, sets
     * each location's distance when a fix exists, saves the items under the "AroundMe" key and
     * redraws if MainActivity is running.
     */
    private void parseHttpResponse(final String mJsonResponse) {

        final Type type = new TypeToken<CollectionModel<AbstractItemObject>>() {
        }.getType();
        final CollectionModel<AbstractItemObject> collectionModel = new CollectionModel<AbstractItemObject>().getInstanceFromJsonString(type, mJsonResponse);
        if (WTPLocationService.currentUserLocation != null) {
            getItemsDistance(collectionModel.elements, WTPLocationService.currentUserLocation);
        }
        AbstractItemObject.save(collectionModel.elements, "AroundMe");
        if (getActivity() != null && ((MainActivity) getActivity()).running)
            refreshMap();

    }


    /**
     * A new task per refresh: the UI thread clears the map, the background thread filters
     * locations, and the UI thread clusters the result.
     */
    private class RefreshMapTask extends AsyncTask<Void, Integer, List<ItemLocation>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing the map removes every marker, so each cached manager is emptied and added
            // back to the map before new items arrive.
            if (map != null)
                map.clear();
            for (Map.Entry<Integer, WtpClusterManager> entry : cacheClusterManager.entrySet()) {
                entry.getValue().clearItems();
                addClusterManagerToMap(entry.getValue(), map);
            }
        }

        @Override
        protected List<ItemLocation> doInBackground(Void... params) {
            List<ItemLocation> foundLocations = new ArrayList<>();
            // Every filterable type's manager is emptied; only checked types get new items.
            for (ItemType itemType : filterableItemTypes) {
                cacheClusterManager.get(itemType.getItemTypeId()).clearItems();
                if (itemType.isChecked) {

                    List<AbstractItemObject> correspondingItemObjects = RoaminApplication.getAllItemObjectsByItemTypeId(itemType.getItemTypeId());
                    if (WTPLocationService.currentUserLocation != null) {
                        // With a fix, distances are recomputed in memory for all items of the type
                        // from the current position.
                        getItemsDistance(correspondingItemObjects, WTPLocationService.currentUserLocation);
                    }
                    for (AbstractItemObject it : correspondingItemObjects) {

                        for (ItemLocation location : it.getItemLocationList()) {
                            //cache calcuated distance in to db
                            if (location.getDistance() == null && WTPLocationService.currentUserLocation != null) {
                                location.setDistance((float) WtpGeoLocalisationHelper.getDistance(WTPLocationService.currentUserLocation.getLatitude(), WTPLocationService.currentUserLocation.getLongitude(),
                                        location.getLat(), location.getLon()));
                                RoaminApplication.session.getItemLocationDao().insertOrReplace(location);
                            }
                            // Locations with no distance are skipped; with distance 2.5 the limit
                            // is 2500 in the units getDistance returns.
                            if (location.getDistance() != null && location.getDistance() < distance * 1000) {
                                foundLocations.add(location);
                                // Adding items from the background thread is done under the cache
                                // map's lock.
                                synchronized (cacheClusterManager) {

                                    cacheClusterManager.get(itemType.getItemTypeId()).addItem(location);
                                }
                            }
                        }
                    }
                }
            }
            // Only used by onPostExecute to decide between the warning and clustering.
            return foundLocations;
        }

        @Override
        protected void onPostExecute(List<ItemLocation> itemLocationList) {
            super.onPostExecute(itemLocationList);
            // The warning shows when no checked type has a location in range; otherwise each
            // manager clusters its items so they appear on the map.
            if (itemLocationList.isEmpty()) {
                if (tvWarning != null)
                    tvWarning.setVisibility(View.VISIBLE);
            } else {
                if (tvWarning != null)
                    tvWarning.setVisibility(View.INVISIBLE);

                for (Map.Entry<Integer, WtpClusterManager> entry : cacheClusterManager.entrySet()) {
                    entry.getValue().cluster();
                }
            }
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        super.onPanelSlide(panel, slideOffset);
        // Hides the checkbox list whenever the sliding panel is not expanded.
        if (!slidingUpPanelLayout.isExpanded()) {
            rlCheckBoxList.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        super.onMarkerClick(marker);
        // Every cluster manager gets the click; returning false lets the map run its default
        // marker behaviour.
        for (Map.Entry<Integer, WtpClusterManager> entry : cacheClusterManager.entrySet()) {
            entry.getValue().onMarkerClick(marker);
        }
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps the receiver from being registered twice, since onCreate also
        // registers it.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshBroadcastReceiver); // first registered in onCreate
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((refreshBroadcastReceiver), new IntentFilter("new_token_saved"));
        // Checks the GPS provider on every resume.
        WtpGeoLocalisationHelper.checkGpsProviderIsEnabled(getActivity());
    }

    private class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("new_token_saved")) {
                sendFilterRequest();
            }
        }
    }

    /**
     * Builds an OR filter on itemtype_id over all filterable types, checked or not; ids 3 and 7
     * give "3 7 ", which splits into ["3", "7"] because split drops the trailing empty string.
     */
    private void sendFilterRequest() {
        ItemFilter itemFilter;
        itemFilter = new ItemFilter();
        itemFilter.alias = "itemtype_id";
        filtrageValues.delete(0, filtrageValues.length());
        for (ItemType it : filterableItemTypes) {
            filtrageValues.append(it.getItemTypeId() + " ");
        }
        itemFilter.boolOperator = "OR";
        itemFilter.values = filtrageValues.toString().split(" ");
        // The request goes out only with a known fix and while "AroundMe" is not marked
        // downloaded.
        if (WTPLocationService.currentUserLocation != null && !WtpDownloadIndicators.getInstance(getActivity()).isDownloaded("AroundMe")) {
            ((WtpAbstractAppActivity) getActivity()).showProgressDialog();
            sendRequest(String.valueOf(WTPLocationService.currentUserLocation.getLatitude()), String.valueOf(WTPLocationService.currentUserLocation.getLongitude()), itemFilter);
        }
        //send track filtering category
        StringBuilder labelSbuilder = new StringBuilder();
        // The tracking label joins the checked class aliases with "-" and appends
        // Constantes.LANGSYS, so aliases A and B give "A-B-" plus that value; the event is sent
        // even when no request is made.
        for (ItemType it : filterableItemTypes) {
            if (it.isChecked)
                labelSbuilder.append(it.getClassAlias() + "-");
        }
        TrackingManager.getInstance(getActivity()).sendEvent("AroundMe", "Filter_click",
                String.format("%s%s", labelSbuilder.toString(), Constantes.LANGSYS), null);
    }

    /**
     * Overwrites the distance on every location of each item from the given position; nothing is
     * persisted here.
     */
    private void getItemsDistance(List<AbstractItemObject> abstractItemObjects, Location myLocation) {
        for (AbstractItemObject it : abstractItemObjects) {
            for (ItemLocation location : it.getItemLocationList()) {
                float lat1 = location.getLat();
                float lng1 = location.getLon();

                location.setDistance((float) WtpGeoLocalisationHelper.getDistance(myLocation.getLatitude(), myLocation.getLongitude(), lat1, lng1));
                PLog.d(TAG, "the distance is " + location.getDistance() + "\nwith item_id " + location.getMain_item_id());
            }
        }
    }

    /**
     * Marks every filterable type checked, then redraws.
     */
    protected void enableAllCheckBox() {
        for (ItemType itemType : filterableItemTypes) {
            itemType.isChecked = true;
        }
        refreshMap();
    }


    /**
     * A new task is built each time because an AsyncTask instance can run only once.
     */
    protected void refreshMap() {
        RefreshMapTask refreshMapTask = new RefreshMapTask();
        refreshMapTask.execute();
    }

    /**
     * From OnCheckBoxStateChangedListener
     *
     * @param checkBox
     */
    @Override
    public void onCheckBoxClicked(CheckBox checkBox) {

        // Needs a fix: without downloaded data it requests from the server, otherwise it redraws
        // from stored items; with no fix, a toast appears only if the GPS provider is enabled.
        if (WTPLocationService.currentUserLocation != null) {
            if (!WtpDownloadIndicators.getInstance(getActivity()).isDownloaded("AroundMe")) {
                sendFilterRequest();
            } else {
                refreshMap();
            }
        } else {
            if (WtpGeoLocalisationHelper.checkGpsProviderIsEnabled(getActivity()))
                Toast.makeText(getActivity(), getString(R.string.str_try_to_get_position), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onMapLoaded() {
        // Zooms to the stored fix if there is one, then notifies iMapFragment.
        if (WTPLocationService.currentUserLocation != null) {
            zoomToPositionWithZoomLevel(ZOOM_LEVEL,
                    new LatLng(WTPLocationService.currentUserLocation.getLatitude(), WTPLocationService.currentUserLocation.getLongitude()));
        }
        if (iMapFragment != null) {
            iMapFragment.onMapLoaded();
        }
    }


    @Override
    public void onFilterBtnClicked(View menuItem) {
        // Toggles the button's selection; the selected state means the panel is open.
        ivFilter = menuItem;
        ivFilter.setSelected(!ivFilter.isSelected());
        if (ivFilter.isSelected()) {
            // First opening inflates the stub and binds the warning, checkbox list and seek bar,
            // which preselects position 3.
            if (rlCheckBoxList instanceof ViewStub) {
                rlCheckBoxList = ((ViewStub) rlCheckBoxList).inflate();
                tvWarning = (TextView) rlCheckBoxList.findViewById(R.id.tv_warn_msg);
                lvCheckbox = (ListView) rlCheckBoxList.findViewById(R.id.lv_checkbox);
                lvCheckbox.setAdapter(adapter);
                rangeSeekBar = (WtpComboSeekBar) rlCheckBoxList.findViewById(R.id.sb_map);
                rangeSeekBar.setOnSeekBarChangeListener(new ComboSeekBarChangeListener());
                rangeSeekBar.setSelection(3);
            }
            // While the panel is open, map gestures and panel sliding are turned off and an
            // expanded panel is collapsed.
            rlCheckBoxList.setVisibility(View.VISIBLE);
            //disable map gesture
            map.getUiSettings().setAllGesturesEnabled(false);
            //disable slidingpanel
            slidingUpPanelLayout.setSlidingEnabled(false);
            if (slidingUpPanelLayout.isExpanded()) {
                slidingUpPanelLayout.collapsePane();
            }

        } else {
            closeFilterPanel();
        }
    }

    /**
     * Undoes what opening the panel did: deselects the button, hides the list, and re-enables
     * gestures and sliding.
     */
    private void closeFilterPanel() {
        if (ivFilter != null)
            ivFilter.setSelected(false);
        rlCheckBoxList.setVisibility(View.GONE);
        map.getUiSettings().setAllGesturesEnabled(true);
        slidingUpPanelLayout.setSlidingEnabled(true);
    }

    @Override
    public void onFilterViewGroupClicked(View view) {
        closeFilterPanel();
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // Each cluster manager receives the camera change.
        for (Map.Entry<Integer, WtpClusterManager> entry : cacheClusterManager.entrySet()) {
            entry.getValue().onCameraChange(position);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Each cluster manager receives the info window click.
        for (Map.Entry<Integer, WtpClusterManager> entry : cacheClusterManager.entrySet()) {
            entry.getValue().onInfoWindowClick(marker);
        }
    }

    private class ComboSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            PLog.d(TAG, "progress is " + progress);
            // Progress 25 gives 2.5 km; only the value changes here, and the redraw waits for
            // onStopTrackingTouch.
            distance = (progress * 10.0) / 100.0;


        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Same flow as a checkbox click, except the redraw also requires MainActivity to be
            // running.
            if (WTPLocationService.currentUserLocation != null) {
                if (!WtpDownloadIndicators.getInstance(getActivity()).isDownloaded("AroundMe")) {
                    sendFilterRequest();
                } else {
                    if (((MainActivity) getActivity()).running)
                        refreshMap();
                }
            } else {
                if (WtpGeoLocalisationHelper.checkGpsProviderIsEnabled(getActivity()))
                    Toast.makeText(getActivity(), getString(R.string.str_try_to_get_position), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSendRequest() {

    }

    @Override
    public void onGetResponse(String result, Verb requestMode, int requestType, String url) {
        // A response that arrives after the fragment is detached or its activity is gone is
        // dropped.
        if (!isDetached() && getActivity() != null) {
            ((WtpAbstractAppActivity) getActivity()).dismissProgressDialog();
            parseHttpResponse(result);
        }
    }

    @Override
    public void onFailedToGetResponse(int httpStatus, String result, Verb requestMode, int requestType) {
        // Any failed response is handled like an internal server error.
        onInternalServerError(httpStatus, result, requestType);
    }


}
