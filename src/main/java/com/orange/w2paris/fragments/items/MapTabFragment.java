/*
 * Shows an item's locations on a Google map and groups their markers with a WtpClusterManager.
 * getInstance sets the item, context and type directly on the fragment, and initVariables takes
 * the item's location list and sizes markersMap from it. onMapInited keeps the map, builds the
 * cluster manager and registers the callbacks and a themed info window. It also shows the info of
 * a lone location. onMapLoaded adds every location that has a latitude to the cluster manager,
 * then zooms the camera 200 ms later. Marker clicks, camera changes and info-window clicks are
 * passed on to the cluster manager.
 */
package com.orange.w2paris.fragments.items;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.common.fragment.geo.AbstractMapFragment;
import com.orange.w2paris.common.networks.ConnectionHelper;
import com.orange.w2paris.common.services.WTPLocationService;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.common.utiles.image.BitmapHelper;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.data.models.itinerary.ItemLocation;
import com.orange.w2paris.geolocalisation.WtpClusterManager;
import com.orange.w2paris.utils.Constantes;
import com.orange.w2paris.views.viewgroups.UnderLineLinearLayout;
import com.lorvotor.common.utiles.PLog;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * <p>
 * <b>Description:</b>
 * This class is used to show a map tab for an item
 * <p>
 */
@EFragment(R.layout.layout_mapactivity)
public class MapTabFragment extends AbstractMapFragment implements UnderLineLinearLayout.OnViewGroupItemClickListener,
        GoogleMap.OnMapLoadedCallback {

    private static final String TAG = "MapTabFragment";

    @ViewById(R.id.supMap)
    protected View view;
    /**
     * When true, the next non-null location fix turns the my-location layer off and clears the
     * flag, so it acts only once per request.
     */
    protected boolean isDemandMyLocation = false;

    /**
     * Created in onMapInited for the current map. onMarkerClick, onCameraChange and
     * onInfoWindowClick dereference it, so they assume the map has been initialised.
     */
    protected WtpClusterManager wtpClusterManager;
    /**
     * The item's location list, assigned in initVariables. onMapInited, onMapLoaded and the
     * delayed zoom all read it without a null check.
     */
    protected List<ItemLocation> itemLocations;

    @Override
    protected boolean onBackClicked() {
        PLog.d(TAG, "back clicked");
        return super.onBackClicked();
    }

    /**
     * used to get a tab fragment instance
     */
    public static MapTabFragment getInstance(final Context cxt, String fname, AbstractItemObject itemObject, ItemType
            itemType) {
        // The cast holds only when the base factory builds this class for fname. The three fields
        // are then assigned straight onto the returned instance.
        MapTabFragment fragment = (MapTabFragment) AbstractMapFragment.getInstance(cxt, fname);
        fragment.itemObject = itemObject;
        fragment.cxt = cxt;
        fragment.itemType = itemType;
        return fragment;
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // The dismiss listener does nothing, and the body runs only when Play Services are
        // reported available.
        if (ConnectionHelper.isPlayServiceAvailable(getActivity(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        })) {
            // A null item or an empty list shows a short toast. Exactly one location inflates the
            // view stubs, and two or more leave them uninflated.
            if (itemObject == null || itemObject.getItemLocationList().isEmpty()) {
                final String addressUnknow = "Address isn't correct.";
                Toast.makeText(getActivity(), addressUnknow, Toast.LENGTH_SHORT).show();
            } else {
                if (itemObject.getItemLocationList().size() == 1) {
                    inflateViewStubs();
                }
            }
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        PLog.d(TAG, "onMarkerClick called");
        super.onMarkerClick(marker);
        wtpClusterManager.onMarkerClick(marker);
        // Returning false lets the map's default marker handling run as well, which moves the
        // camera to the marker and opens its info window.
        return false;
    }

    @Override
    protected void onMapInited(GoogleMap googleMap) {

        // A null googleMap keeps whatever map was stored before. The cluster manager is rebuilt
        // only when a new map arrives.
        if (googleMap != null) {
            this.map = googleMap;
            wtpClusterManager = new WtpClusterManager(cxt, map, itemType);
        }
        if (map != null) {
            map.setOnMapLoadedCallback(this);

            map.setOnMapClickListener(this);

            map.setMyLocationEnabled(true);
            // The marker title carries its location as a JSON string. When getInfoWindow returns
            // null because there is no title, the map asks getInfoContents, and that null makes
            // the map use its default window.
            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                @Override
                public View getInfoWindow(Marker marker) {

                    View view = null;
                    final String jsonString = marker.getTitle();
                    if (jsonString != null) {
                        // Both colours stay 0 when there is no theme, but in that case they are
                        // never applied.
                        int bgColor = 0, textColor = 0;

                        final ItemLocation itemLocation = ItemLocation.getInstanceFromJsonString(jsonString);

                        view = LayoutInflater.from(getActivity())
                                .inflate(R.layout.marker_info_layout, null);

                        TextView tvAddress = (TextView) view
                                .findViewById(R.id.tvMarkerInfo);

                        ImageView ivArrowMarker = (ImageView) view
                                .findViewById(R.id.iv_arrow_marker);

                        if (itemLocation != null) {
                            tvAddress.setText(itemLocation.getCompleteAddress());
                        }

                        if (itemType != null && itemType.getTheme() != null) {
                            // Theme colours are stored without a leading '#'. For example "FF0000"
                            // becomes "#FF0000", which parses to opaque red, while a malformed
                            // value makes Color.parseColor throw IllegalArgumentException.
                            bgColor = Color.parseColor(String.format("#%s", itemType
                                    .getTheme()
                                    .getBgColor()));
                            textColor = Color.parseColor(String.format("#%s", itemType
                                    .getTheme()
                                    .getTextColor()));
                            tvAddress.setTextColor(textColor);
                            tvAddress.setBackgroundColor(bgColor);

                            // The arrow bitmap is decoded from resources and tinted with the
                            // background colour so it matches the address box.
                            BitmapHelper.changeColor(BitmapFactory
                                    .decodeResource(cxt
                                            .getResources(), R.drawable.ic_arrow_map_marker), ivArrowMarker, bgColor);
                        }

                    }

                    return view;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });
        }
        // With a single location, it becomes the current clicked location and its info is shown
        // without waiting for a tap.
        if (itemLocations.size() == 1) {

            currentClickedLocation = itemLocations.get(0);
            showInfo(currentClickedLocation);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name joins "Map", the type's class alias, the item id and the language
        // constant with hyphens. It needs itemType and itemObject to be non-null.
        TrackingManager.getInstance(RoaminApplication.appContext).sendScreen(String.format("%s-%s-%s-%s", "Map",
                itemType.getClassAlias(), itemObject.getItemId(), Constantes.LANGSYS));
    }

    @Override
    public void onClusterItemInfoWindowClick(ClusterItem clusterItem) {

    }

    @Override
    protected void initVariables() {
        // With a null item, neither itemLocations nor markersMap is set. The map's initial
        // capacity equals the location count.
        if (itemObject != null) {
            itemLocations = itemObject.getItemLocationList();
            markersMap = new HashMap<>(itemLocations.size());
        }
    }

    /**
     * Does nothing without a map. When the location service holds a user position, the camera
     * animates from there to the destination; otherwise it centres on the destination at
     * ZOOM_LEVEL.
     */
    public void zoomMapToPosition(final LatLng destPosition) {
        if (map != null) {
            if (WTPLocationService.currentUserLocation != null) {
                zoomToPositionWithAnimation(new LatLng(
                        WTPLocationService.currentUserLocation.getLatitude(),
                        WTPLocationService.currentUserLocation.getLongitude()
                ), destPosition);

            } else {

                CameraUpdate center = CameraUpdateFactory.newLatLngZoom(destPosition, ZOOM_LEVEL);
                map.animateCamera(center);
            }
        }
    }

    @Override
    public String getTabName() {
        // Relies on cxt having been set by getInstance.
        return cxt.getResources().getString(R.string.map);
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Only a real fix that arrives after a request switches the layer off; null fixes are
        // ignored.
        if (location != null && isDemandMyLocation) {
            isDemandMyLocation = false;
            map.setMyLocationEnabled(false);
        }
    }

    @Override
    public void onMapLoaded() {
        //  markers handel
        for (ItemLocation itemLocation : itemLocations) {
            if (itemLocation.getLat() != null) {
                wtpClusterManager.addItem(itemLocation);
            }
        }
        if (map != null) {
            // The manager is attached only after all items have been added.
            addClusterManagerToMap(wtpClusterManager, map);
            // The zoom is posted with a 200 ms delay on a Handler of the current thread's looper.
            // With more than ten locations, or a first location without a latitude, it frames the
            // Paris constant. Otherwise, for example with three located places, it zooms to the
            // first one.
            new Handler()
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!itemLocations.isEmpty()) {
                                if (itemLocations.size() > 10 || itemLocations.get(0).lat == null) {
                                    zoomMapToPosition(Constantes.PARIS_LOCATION);
                                } else {
                                    final LatLng dest = new LatLng(itemLocations.get(0).lat.floatValue(),
                                            itemLocations.get(0).lon.floatValue());
                                    zoomMapToPosition(dest);
                                }
                            } else {
                                PLog.d(TAG, "locations list is empty.");
                            }
                        }
                    }, 200);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        wtpClusterManager.onCameraChange(cameraPosition);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        wtpClusterManager.onInfoWindowClick(marker);
    }
}
