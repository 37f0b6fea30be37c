package com.orange.w2paris.fragments.items;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.common.geolocalisation.BoundsModel;
import com.orange.w2paris.common.geolocalisation.ItineraryObjectModel;
import com.orange.w2paris.common.geolocalisation.ItineraryTask;
import com.orange.w2paris.common.geolocalisation.StepModel;
import com.orange.w2paris.common.geolocalisation.TravelMode;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.common.utiles.image.BitmapHelper;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.data.models.itinerary.ItemLocation;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.utiles.PLog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;

/**
 * Fragment show daytrip details
 *
 */
@EFragment(R.layout.layout_mapactivity)
public class DaytripTabFragment extends MapTabFragment {

    /**
     * Passed to ItineraryTask as the request code and checked in itineraryFinished(), so only
     * daytrip results are cached.
     */
    private static final int ITYNERARY_TYPE_DAYTRIP = 2;

    /**
     * Starts at 1 and grows by one per marker. Nothing shown here resets it, so markers added
     * again keep counting up.
     */
    private int nthMarker = 1;
    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // Runs once the map has loaded, because drawing needs a ready map.
        addedPolyines();
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingManager trackingManager = TrackingManager.getInstance(RoaminApplication.appContext);
        trackingManager.sendScreen(String.format("%s-%s-%s-%s",
                "Daytrip", itemType.getClassAlias(), itemObject.getItemId(), Constantes.LANGSYS));
    }

    /**
     * Drawing poly-lines on map
     */
    protected void addedPolyines() {

            // An itinerary cached in preferences under the item id skips the walking-route
            // request.
            final ItineraryObjectModel itineraryModelObject =
                    AbstractBaseModel.getInstanceFromPreference(getActivity(),
                            ItineraryObjectModel.class.getSimpleName(),
                            itemObject.getItemId(),
                            ItineraryObjectModel.class);

            if (itineraryModelObject == null) {

                // With null or empty locations, nothing is requested or drawn.
                if (itemLocations != null && !itemLocations.isEmpty()) {

                    // The first location is the departure, the last is the destination, and the
                    // ones between are waypoints. With 4 locations, indices 1 and 2 become
                    // waypoints. With 1 location, departure and destination are the same point.
                    ItemLocation departureLocation = itemLocations.get(0);
                    ItemLocation destinationLocation = itemLocations.get(itemLocations.size() - 1);

                    List<String> wayPointsList = new ArrayList<>();
                    for (int i = 1; i < itemLocations.size() - 1; i++) {

                        String wayPoint = itemLocations.get(i).getLat() + "," + itemLocations.get(i).getLon();
                        wayPointsList.add(wayPoint);
                    }

                    String departurePoint = departureLocation.lat + "," + departureLocation.lon;
                    String destinationPoint = destinationLocation.lat + "," + destinationLocation.lon;

                    ItineraryTask itineraryTask = new ItineraryTask(getActivity(), map, departurePoint,
                            wayPointsList, destinationPoint, ITYNERARY_TYPE_DAYTRIP);
                    itineraryTask.setListener(DaytripTabFragment.this);
                    itineraryTask.startTask(TravelMode.WALKING);
                }
            } else {
                //draw itinerary
                map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        ItineraryTask.drawPolylinesOnMap(itineraryModelObject, TravelMode.WALKING, map, ITYNERARY_TYPE_DAYTRIP);
                        // Assumes the cached itinerary has at least one route, and zooms to its
                        // bounds.
                        LatLng northeast = new LatLng((itineraryModelObject.routes.get(0).bounds.northeast.lat), (itineraryModelObject.routes.get(0).bounds.northeast.lng));
                        LatLng southwest = new LatLng((itineraryModelObject.routes.get(0).bounds.southwest.lat), (itineraryModelObject.routes.get(0).bounds.southwest.lng));

                        PLog.d(" will call zoomToPositionWithAnimation()");
                        zoomToPositionWithAnimation(northeast, southwest);
                    }
                });

            }
    }

    @Override
    public void itineraryFinished(ItineraryObjectModel itineraryObjectModel, List<StepModel> list, TravelMode travelMode, BoundsModel boundsModel, int resultCode) {
        super.itineraryFinished(itineraryObjectModel, list, travelMode, boundsModel, resultCode);
        if (resultCode == ITYNERARY_TYPE_DAYTRIP) {
            // Saved under the item id, so the next opening takes the cached branch.
            itineraryObjectModel.save(getActivity(), itemObject.getItemId());
        }
    }

    @Override
    protected Marker addMapMarker(GoogleMap googleMap, ItemLocation poi, ItemType itemType) {
        Marker marker;
        LatLng latLng = new LatLng(poi.lat.floatValue(), poi.lon.floatValue());
        // The theme colour is stored without '#'. For example "FF6600" becomes "#FF6600".
        // Color.parseColor throws IllegalArgumentException on a malformed value.
        int bgColor = Color.parseColor(String.format("#%s", itemType.getTheme().getBgColor()));
        Bitmap orginalMarkerBitmap = BitmapHelper.changeColor(BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_map_daytrip), bgColor);
        // Post-increment labels this marker with the current count, then advances it.
        Bitmap newMarkerBitmap = BitmapHelper.drawTextToBitmap(getActivity(), orginalMarkerBitmap, String.valueOf(nthMarker++), Color.WHITE);

        // If the number cannot be drawn, the tinted marker is used without a label.
        if (newMarkerBitmap == null) {
            marker = googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(poi.toJsonString())
                    .icon(BitmapDescriptorFactory.fromBitmap(orginalMarkerBitmap)));
        } else {
            marker = googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(poi.toJsonString())
                    .icon(BitmapDescriptorFactory.fromBitmap(newMarkerBitmap)));
        }
        return marker;
    }
}
