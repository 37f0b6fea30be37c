/*
 * Base class for map screens: after the views are bound it adds a Google map after a short delay
 * and hands the ready map to the subclass through onMapInited. Markers carry their ItemLocation as
 * JSON in their title. Marker and cluster-item clicks set currentClickedLocation and fill a
 * sliding panel that is inflated lazily from a ViewStub. Expanding that panel, or picking a
 * travel-mode tab, runs a WtpItineraryTask whose itineraryFinished callback loads route steps into
 * one of three pager pages and zooms to the route bounds. A back press collapses an expanded panel
 * before the activity handles it.
 */
package com.orange.w2paris.common.fragment.geo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.adapters.TabItineraryFragmentAdapter;
import com.orange.w2paris.common.activites.AbstractAppActivity;
import com.orange.w2paris.common.activites.WtpAbstractAppActivity;
import com.orange.w2paris.common.geolocalisation.BoundsModel;
import com.orange.w2paris.common.geolocalisation.ItineraryInstructionsAdapter;
import com.orange.w2paris.common.geolocalisation.ItineraryObjectModel;
import com.orange.w2paris.common.geolocalisation.ItineraryTask;
import com.orange.w2paris.common.geolocalisation.StepModel;
import com.orange.w2paris.common.geolocalisation.TravelMode;
import com.orange.w2paris.common.geolocalisation.WtpGeoLocalisationHelper;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.common.utiles.image.BitmapHelper;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.data.models.itinerary.ItemLocation;
import com.orange.w2paris.fragments.ItineraryInfoFragment;
import com.orange.w2paris.fragments.items.AbstractTabFragment;
import com.orange.w2paris.geolocalisation.WtpClusterManager;
import com.orange.w2paris.geolocalisation.WtpItineraryTask;
import com.orange.w2paris.geolocalisation.WtpMarkerRenderer;
import com.orange.w2paris.utils.Constantes;
import com.orange.w2paris.utils.ObjectMapping;
import com.orange.w2paris.views.viewgroups.UnderLineLinearLayout;
import com.lorvotor.common.utiles.PLog;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EFragment
public abstract class AbstractMapFragment extends AbstractTabFragment implements UnderLineLinearLayout.OnViewGroupItemClickListener, SlidingUpPanelLayout.PanelSlideListener, GoogleMap.OnInfoWindowClickListener,
        ViewPager.OnPageChangeListener, GoogleMap.OnMyLocationChangeListener, ItineraryTask.ItineraryTaskListener, GoogleMap.OnMapClickListener,
        GoogleMap.OnCameraChangeListener, ClusterManager.OnClusterClickListener<ItemLocation>,
        ClusterManager.OnClusterInfoWindowClickListener<ItemLocation>, ClusterManager.OnClusterItemClickListener,
        ClusterManager.OnClusterItemInfoWindowClickListener, GoogleMap.OnMapLoadedCallback, GoogleMap.OnMarkerClickListener {

    private static final String TAG = "AbstractMapFragment";
    /**
     * The three itinerary pages are set only by getInstance, so an instance made without it has
     * these null.
     */
    public ItineraryInfoFragment walkingFragment;
    public ItineraryInfoFragment drivingFragment;
    public ItineraryInfoFragment transitFragment;
    /**
     * Panel peek height in pixels; 100 is kept until the title row has been laid out with a
     * non-zero height.
     */
    protected int initHeightSlidingLayout = 100;
    /**
     * Order is walking, driving, transit, which must match the tab positions used by
     * onViewGroupClicked and the pager.
     */
    protected List<Fragment> fragments = new ArrayList<>(3);
    protected RelativeLayout llItineraryTitle;
    protected UnderLineLinearLayout underLineLinearLayout;
    protected TextView tvAddress;
    protected TextView tvItemTitle;
    protected GoogleMap map;
    /**
     * Destination for itineraries; set by marker and cluster-item clicks and read by tab clicks
     * and panel expansion.
     */
    protected ItemLocation currentClickedLocation;
    protected WtpItineraryTask itineraryTask;
    protected TravelMode travelMode = TravelMode.WALKING;
    protected static final int ZOOM_LEVEL = 11;

    @ViewById(R.id.sliding_layout_stub)
    protected ViewStub slidingLayoutStub;
    @ViewById(R.id.supMap)
    protected SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * Null until inflateViewStubs runs for the first time, like the other panel views below.
     */
    protected ViewPager vpItineraryInfos;
    protected IMapFragment iMapFragment;
    /**
     * Last tab index clicked; onPageSelected compares against it so it does not animate the
     * underline to a tab it is already on.
     */
    protected int currentTabPosition;
    protected boolean isItineraryEnabled = false;
    /**
     * Built on the first addMapMarker call and reused for every later marker.
     */
    BitmapDescriptor mBitmapDescriptor;

    /**
     * Fragment.instantiate creates the subclass named by className through its no-argument
     * constructor, and the cast fails if that class does not extend this one. Each page gets its
     * own adapter starting with an empty step list, which itineraryFinished reloads later.
     */
    public static Fragment getInstance(Context cxt, String className) {
        AbstractMapFragment abstractTabMapFragment = (AbstractMapFragment) Fragment.instantiate(cxt, className);
        abstractTabMapFragment.walkingFragment = (ItineraryInfoFragment) ItineraryInfoFragment.getInstance(cxt, new ItineraryInstructionsAdapter(cxt, new ArrayList<StepModel>()));
        abstractTabMapFragment.drivingFragment = (ItineraryInfoFragment) ItineraryInfoFragment.getInstance(cxt, new ItineraryInstructionsAdapter(cxt, new ArrayList<StepModel>()));
        abstractTabMapFragment.transitFragment = (ItineraryInfoFragment) ItineraryInfoFragment.getInstance(cxt, new ItineraryInstructionsAdapter(cxt, new ArrayList<StepModel>()));
        return abstractTabMapFragment;
    }

    /**
     * Uses the title row's measured height as the peek height when it is positive, otherwise keeps
     * the previous value. For example, 0 before layout keeps 100, while 156 after layout sets and
     * keeps 156. The list is cleared first so repeated calls keep three pages instead of growing
     * to six. The adapter is replaced only while the host activity reports itself running.
     */
    protected void showItineraryBtns() {
        initHeightSlidingLayout = llItineraryTitle.getHeight() > 0 ? llItineraryTitle.getHeight() : initHeightSlidingLayout;
        slidingUpPanelLayout.setVisibility(View.VISIBLE);
        slidingUpPanelLayout.setPanelHeight(initHeightSlidingLayout);
        fragments.clear();
        fragments.add(walkingFragment);
        fragments.add(drivingFragment);
        fragments.add(transitFragment);
        AbstractAppActivity parentActivity = (AbstractAppActivity) AbstractMapFragment.this.getActivity();
        if (parentActivity.isActivityRunning()) {
            TabItineraryFragmentAdapter fragmentAdapter = new TabItineraryFragmentAdapter(parentActivity.getSupportFragmentManager(), fragments);
            vpItineraryInfos.setAdapter(fragmentAdapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, because afterViews is called later once the views are
        // bound.
        initVariables();
    }

    /**
     * With a null map nothing is registered, including the cluster manager's renderer and
     * listeners.
     */
    protected void addClusterManagerToMap(WtpClusterManager mClusterManager, GoogleMap map) {
        if (map != null) {
            map.setOnCameraChangeListener(this);
            map.setOnMarkerClickListener(this);
            map.setOnInfoWindowClickListener(this);
            mClusterManager.setRenderer(new WtpMarkerRenderer(getActivity(), map, mClusterManager));
            mClusterManager.setOnClusterClickListener(this);
            mClusterManager.setOnClusterInfoWindowClickListener(this);
            mClusterManager.setOnClusterItemClickListener(this);
            mClusterManager.setOnClusterItemInfoWindowClickListener(this);
        }
    }

    protected abstract void initVariables();

    /**
     * Returns false when it consumed the press by collapsing an expanded panel, and true when the
     * activity should go on with its own back handling.
     */
    protected boolean onBackClicked() {
        boolean cancelMenu = true;
        if (slidingUpPanelLayout != null) {
            if (slidingUpPanelLayout.isExpanded()) {
                cancelMenu = false;
                slidingUpPanelLayout.collapsePane();
            }
        }
        return cancelMenu;
    }


    public void setiMapFragment(IMapFragment iMapFragment) {
        this.iMapFragment = iMapFragment;
    }

    /**
     * Waits config_mediumAnimTime milliseconds on a main-thread Handler, then adds a new
     * SupportMapFragment to mapContainer through the child fragment manager. getMapAsync passes
     * the map to onMapInited once it is ready. The try only covers scheduling; an exception thrown
     * later inside the runnable is not caught here.
     */
    @AfterViews
    protected void afterViews() {
        PLog.d(TAG, "afterViews() called");
        final FragmentManager supportFragmentManager = getChildFragmentManager();
        try {
            if (!isDetached()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AbstractAppActivity parentActivity = (AbstractAppActivity) AbstractMapFragment.this.getActivity();
                        // The activity is checked again because it may have gone away, or stopped
                        // running, during the delay.
                        if (parentActivity != null) {
                            if (parentActivity.isActivityRunning()) {
                                SupportMapFragment mapFragment = SupportMapFragment.newInstance();
                                supportFragmentManager.beginTransaction().add(R.id.mapContainer, mapFragment).commit();
                                mapFragment.getMapAsync(new OnMapReadyCallback() {
                                    @Override
                                    public void onMapReady(GoogleMap googleMap) {
                                        onMapInited(googleMap);
                                    }
                                });
                            }
                        }
                    }
                }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
            }
        } catch (Exception e) {
            PLog.e(TAG, "afterViews()", e);
        }
    }

    protected abstract void onMapInited(GoogleMap googleMap);

    /**
     * underLineLinearLayout being null marks the stub as not yet inflated, and a ViewStub can only
     * be inflated once. On that first pass the panel is shown from a one-shot global layout
     * listener, so the title row height is known; the listener removes itself after its first run.
     * Later calls show the panel directly.
     */
    protected void inflateViewStubs() {
        if (underLineLinearLayout == null) {
            View slidingLayout = slidingLayoutStub.inflate();
            slidingUpPanelLayout.setPanelSlideListener(this);
            vpItineraryInfos = (ViewPager) slidingLayout.findViewById(R.id.vpItineraryInfos);
            underLineLinearLayout = (UnderLineLinearLayout) slidingLayout.findViewById(R.id.ll_traveling_mode);
            underLineLinearLayout.setOnViewGroupItemClickListener(this);
            llItineraryTitle = (RelativeLayout) slidingLayout.findViewById(R.id.ll_itineraryTitle);
            tvAddress = (TextView) slidingLayout.findViewById(R.id.tvAddresse);
            tvItemTitle = (TextView) slidingLayout.findViewById(R.id.tvItemTitre);
            // Only the title row acts as the drag handle, so dragging the step list scrolls it
            // instead of moving the panel.
            slidingUpPanelLayout.setDragView(slidingLayout.findViewById(R.id.ll_itineraryTitle));

            vpItineraryInfos.setOnPageChangeListener(this);
            ViewTreeObserver observer = llItineraryTitle.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    showItineraryBtns();
                    llItineraryTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } else {
            showItineraryBtns();
        }
    }

    /**
     * The bounds hold both points and are framed with 80 pixels of padding; with no map yet this
     * does nothing.
     */
    protected void zoomToPositionWithAnimation(LatLng startLatLng, LatLng endLatLng) {
        LatLngBounds latlngBounds = new LatLngBounds.Builder().include(startLatLng).include(endLatLng).build();
        if (map != null)
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds, 80));
    }

    protected void zoomToPositionWithZoomLevel(float zoomLevel, LatLng latLng) {
        if (map != null)
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Swiping only moves the underline; it changes neither travelMode nor currentTabPosition, and
     * it does not start an itinerary.
     */
    @Override
    public void onPageSelected(int position) {
        if (currentTabPosition != position) {
            underLineLinearLayout.animateToTab(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The host must be a WtpAbstractAppActivity; its back handling is routed to onBackClicked.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((WtpAbstractAppActivity) getActivity()).setOnBackPressedListener(new AbstractAppActivity.OnBackPressedListener() {
            @Override
            public boolean doBack() {
                return AbstractMapFragment.this.onBackClicked();
            }
        });
    }

    /**
     * Reads back the JSON that addMapMarker wrote into the title; onMarkerClick treats a null
     * result as no selection.
     */
    public ItemLocation findLocationByMarker(Marker marker) {
        PLog.d(TAG, "clicked position is " + marker.getPosition().latitude + " " + marker.getPosition().longitude);
        // The marker title holds the location serialized as JSON
        String jsonString = marker.getTitle();
        return ItemLocation.getInstanceFromJsonString(jsonString);
    }

    /**
     * Unknown view ids fall back to walking. The itinerary for the current selection starts before
     * the pager moves to the same index, so the visible page is the one that receives the result.
     */
    @Override
    public void onViewGroupClicked(View view, int position) {
        PLog.d("onViewGroupClicked called with class "+this.toString());
        currentTabPosition = position;
        switch (view.getId()) {
            case R.id.rl_driving:
                travelMode = TravelMode.DRIVING;
                break;
            case R.id.rl_transit:
                travelMode = TravelMode.TRANSIT;
                break;
            case R.id.rl_walking:
                travelMode = TravelMode.WALKING;
                break;
            default:
                travelMode = TravelMode.WALKING;
        }
        startItinerary(currentClickedLocation);
        vpItineraryInfos.setCurrentItem(position);
    }

    /**
     * Routes are requested only when the GPS provider is enabled. The task is created once and
     * then reused with a new destination string; for example, lat 48.85 and lon 2.35 give
     * "48.85,2.35". A null location shows a toast and returns before tracking. With GPS off no
     * route is requested, but tracking is still attempted.
     */
    protected void startItinerary(ItemLocation itemLocation) {
        if (WtpGeoLocalisationHelper.checkGpsProviderIsEnabled(getActivity())) {
            if (itemLocation != null) {
                if (itineraryTask == null) {
                    itineraryTask = new WtpItineraryTask(getActivity(), map, itemLocation.getLat() + "," + itemLocation.getLon(), itemLocation, itemLocation.getMain_item_id());
                    itineraryTask.setListener(this);
                } else {
                    // A reused task keeps the map, listener and main item id it was created with;
                    // only the two destination fields change.
                    itineraryTask.destination = itemLocation.getLat() + "," + itemLocation.getLon();
                    itineraryTask.destinationItemLocation = itemLocation;
                }
                itineraryTask.startTask(travelMode);
            } else {
                Toast.makeText(getActivity(), getString(R.string.str_select_destination), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        try {
            // The screen name is built as Map-Itinerary-<main item id>-<travel mode>-<language>,
            // and any failure is logged without being thrown.
            TrackingManager.getInstance(getActivity()).sendScreen(String.format("%s-%s-%s-%s-%s", "Map", "Itinerary", itemLocation.getMain_item_id(), travelMode.toString(), Constantes.LANGSYS));
        } catch (Exception e) {
            PLog.e("Tracking", "send screen", e);
        }
    }

    /**
     * Drops steps whose htmlInstructions is null, reloads the page matching the travel mode, then
     * animates the camera to the route's southwest and northeast corners.
     */
    @Override
    public void itineraryFinished(ItineraryObjectModel itineraryObjectModel, List<StepModel> steps, TravelMode travelMode, BoundsModel boundsModel, int itineraryType) {
        isItineraryEnabled = false;
        List<StepModel> allSteps = new ArrayList<>();
        for (StepModel s : steps) {
            if (s.htmlInstructions != null)
                allSteps.add(s);
        }

        switch (travelMode) {
            case DRIVING:
                drivingFragment.adapter.reload(allSteps);
                drivingFragment.refresh();
                break;
            case TRANSIT:
                transitFragment.adapter.reload(allSteps);
                transitFragment.refresh();
                break;
            case WALKING:
                walkingFragment.adapter.reload(allSteps);
                walkingFragment.refresh();
                break;
            // This fallback reloads the walking list without calling refresh.
            default:
                walkingFragment.adapter.reload(allSteps);
                break;
        }
        LatLng swLatlng = new LatLng(boundsModel.southwest.lat, boundsModel.southwest.lng);
        LatLng neLatlng = new LatLng(boundsModel.northeast.lat, boundsModel.northeast.lng);
        zoomToPositionWithAnimation(swLatlng, neLatlng);
    }

    @Override
    public void onItineraryFailed(String message) {

    }

    /**
     * Tapping anywhere on the map closes the panel.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (slidingUpPanelLayout != null)
            slidingUpPanelLayout.collapsePane();
    }

    /**
     * The panel is inflated on demand. The title uses the name unless it is null or empty, in
     * which case it uses the item title. A null location leaves the panel unchanged.
     */
    protected void showInfo(ItemLocation itemLocation) {
        if (itemLocation != null) {
            if (underLineLinearLayout == null) {
                inflateViewStubs();
            }
            if (!StringUtils.isEmpty(itemLocation.getName()))
                tvItemTitle.setText(itemLocation.getName());
            else
                tvItemTitle.setText(itemLocation.getItemTitle());
            tvAddress.setText(itemLocation.getCompleteAddress());
        }
    }

    /**
     * Returning false leaves the map's default marker handling in place. A marker whose title does
     * not parse leaves the previous selection as it was.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        PLog.d(TAG, "onMarkerClick called");
        ItemLocation clickedItemLocation = findLocationByMarker(marker);
        if (clickedItemLocation != null) {
            currentClickedLocation = clickedItemLocation;
            showInfo(currentClickedLocation);
        }
        return false;
    }

    /**
     * Takes every polyline in the static list shared with ItineraryTask off the map; the list
     * itself is cleared only in onDestroy.
     */
    @Override
    public void onDrawTargetOnMap(GoogleMap map) {
        for (Polyline currentPolyLine : ItineraryTask.polylineList) {
            currentPolyLine.remove();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ItineraryTask.polylineList.clear();
    }

    /**
     * After 200 ms the camera zooms to the cluster centre at level 14. The click is reported as
     * not consumed.
     */
    @Override
    public boolean onClusterClick(Cluster<ItemLocation> cluster) {
        PLog.d(TAG, "onClusterClick");
        final LatLng position = cluster.getPosition();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Leaving the screen during the delay makes getActivity return null.
                if (getActivity() == null)
                    return; // the user left the screen meanwhile
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        zoomToPositionWithZoomLevel(14, position);
                    }
                });
            }
        }, 200);
        return false;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<ItemLocation> cluster) {

    }

    /**
     * The item must be an ItemLocation. The full object is loaded by its main item id, its type
     * alias is mapped to a detail activity class name, and the object is passed as JSON under the
     * "itemObeject" extra. A class that cannot be loaded is caught and only logged.
     */
    @Override
    public void onClusterItemInfoWindowClick(ClusterItem clusterItem) {
        ItemLocation itemLocation = (ItemLocation) clusterItem;
        AbstractItemObject abstractItemObject = RoaminApplication.session.getAbstractItemObjectDao().load(itemLocation.getMain_item_id());
        String activityClass = ObjectMapping.itemDetailActivityMapping.get(abstractItemObject.getItemtype_class_alias());
        try {
            Intent intent = new Intent(getActivity(), Class.forName(activityClass));
            intent.putExtra("itemObeject", abstractItemObject.toJsonString());
            getActivity().startActivity(intent);
        } catch (Exception e) {
            PLog.e(TAG,"onClusterItemInfoWindowClick()",e);
        }
        PLog.d(TAG, "cluster info window clicked");
    }

    /**
     * Unlike showInfo, only the address is updated here and the title text is left as it was.
     */
    @Override
    public boolean onClusterItemClick(ClusterItem clusterItem) {
        inflateViewStubs();
        currentClickedLocation = (ItemLocation) clusterItem;
        if (currentClickedLocation != null)
            tvAddress.setText(currentClickedLocation.getCompleteAddress());
        return false;
    }

    /**
     * Latitude and longitude pass through float, so the position is rounded to float precision.
     * The icon is the marker drawable tinted with the type's background colour, with the type's
     * overlay drawable composed on top when markerMapping has one. Because the icon is cached,
     * only the first call's itemType shapes it. The title carries the location as JSON for
     * findLocationByMarker.
     */
    protected Marker addMapMarker(GoogleMap googleMap, ItemLocation itemLocation, ItemType itemType) {
        final LatLng position = new LatLng(itemLocation.getLat().floatValue(), itemLocation.getLon().floatValue());
        if (mBitmapDescriptor == null) {
            int mColor = itemType.getBgColor();
            Bitmap markerImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_map);
            Bitmap coloredImage = BitmapHelper.changeColor(markerImage, mColor);

            Bitmap finalImage, overlayImage;

            Integer drawable = ObjectMapping.markerMapping.get(itemType.getClassAlias());
            if (drawable == null) {
                finalImage = coloredImage;
                mBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(finalImage);
            } else {
                overlayImage = BitmapFactory.decodeResource(getResources(), drawable);
                finalImage = BitmapHelper.composeImages(coloredImage, overlayImage);
                mBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(finalImage);
            }
        }
        Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(position)
                .title(itemLocation.toJsonString())
                .icon(mBitmapDescriptor));
        return marker;
    }

    @Override
    public void onPanelSlide(View view, float v) {

    }

    /**
     * Collapsed, the panel shows the title and address on single ellipsized lines.
     */
    @Override
    public void onPanelCollapsed(View view) {
        tvAddress.setEllipsize(TextUtils.TruncateAt.END);
        tvItemTitle.setSingleLine(true);
        tvAddress.setSingleLine(true);
        tvItemTitle.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Expanded, both texts wrap in full. The itinerary runs for the selected location, or, when
     * nothing is selected, a toast appears and all three step lists are emptied.
     */
    @Override
    public void onPanelExpanded(View view) {
        tvAddress.setEllipsize(null);
        tvItemTitle.setSingleLine(false);
        tvAddress.setSingleLine(false);
        tvItemTitle.setEllipsize(null);

        if (currentClickedLocation != null) {
            startItinerary(currentClickedLocation);
        } else {
            Toast.makeText(getActivity(), getString(R.string.str_select_destination), Toast.LENGTH_SHORT).show();
            List<StepModel> emptySteps = new ArrayList<>();
            transitFragment.adapter.reload(emptySteps);
            walkingFragment.adapter.reload(emptySteps);
            drivingFragment.adapter.reload(emptySteps);
        }
    }

    @Override
    public void onPanelAnchored(View view) {

    }
}
