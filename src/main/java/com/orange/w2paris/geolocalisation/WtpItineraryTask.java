/*
 * Works out a route to one destination item, reusing a route stored in the local database when the
 * user has barely moved. The stored route is looked up by the destination's location id and the
 * travel mode, and compared with the shared last known position in WTPLocationService. When no
 * stored route fits, the task turns on the map's my-location layer, registers itself as location
 * listener and shows a progress dialog. The next location fix sets departure and hands off to the
 * superclass's startTask. When itineraryFinished runs, the task turns the layer off, clears the
 * running flag, closes the dialog and stores the result against the position used.
 */
package com.orange.w2paris.geolocalisation;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.common.geolocalisation.ItineraryTask;
import com.orange.w2paris.common.geolocalisation.TravelMode;
import com.orange.w2paris.common.services.WTPLocationService;
import com.orange.w2paris.data.models.itinerary.ItemLocation;
import com.orange.w2paris.data.models.itinerary.Itinerary;
import com.orange.w2paris.data.models.itinerary.ItineraryDao;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.utiles.PLog;

import de.greenrobot.dao.query.Query;

import java.util.List;

public class WtpItineraryTask extends ItineraryTask implements GoogleMap.OnMyLocationChangeListener {
	private static final String TAG = "WtpItineraryTask";
	protected Location myLocation;
	protected TravelMode currentTravelMode;
	protected ProgressDialog progressDialog;
	public ItemLocation destinationItemLocation;
	protected boolean isRunning;
	protected String itemId;
	private static final int ITYNERARY_TYPE_NORMAL = 0;


	public WtpItineraryTask(Context context, GoogleMap map,
			String destination, ItemLocation itemLocation, String itemId) {
		super(context, map, destination);
		this.destinationItemLocation = itemLocation;
		progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setMessage(context.getString(R.string.str_calculate_itinerary));
		this.itemId = itemId;
	}
	

	@Override
	public void startTask(TravelMode m)
	{
		ItineraryDao itineraryDao = RoaminApplication.session.getItineraryDao();
		Query<Itinerary> query = itineraryDao.queryBuilder().where(
				ItineraryDao.Properties.ItemLocationId.eq(destinationItemLocation.getId()),
				ItineraryDao.Properties.TravelMode.eq(m.value)
			).build();
		// Stays null if the query throws, which sends the call to the live computation below.
		List<Itinerary> itineraryObjects = null;
		try {
			itineraryObjects = query.list();			
		} catch(Exception e) {
			PLog.e(TAG, "startTask", e);
		}
		// Stored before either branch, because onMyLocationChange reads it later to start the real
		// computation.
		currentTravelMode = m;
		PLog.d(TAG,"startTask called");
		if (itineraryObjects == null || itineraryObjects.isEmpty() 
				|| WTPLocationService.currentUserLocation == null) 
		{
			launchTask();	
		} else {
			PLog.d(TAG,"itineraryObject found in the cache");
			// Only the first matching row is considered.
			Itinerary itineraryObject = itineraryObjects.get(0);
			// distanceBetween writes the distance in meters to index 0 and fills later slots with
			// bearings when the array is long enough.
			float distance[] = new float[3];
			
			Location.distanceBetween(itineraryObject.getUserLat(), itineraryObject.getUserLon(), 
					WTPLocationService.currentUserLocation.getLatitude(), WTPLocationService.currentUserLocation.getLongitude(), distance);
			PLog.d(TAG,"distance is " + distance[0]);
			// Reuse the cached itinerary while the user is still close to where it was computed
			if (distance[0] < Constantes.LIMIT_DISTANCE_ITINERARY) {
				// On this path myLocation may still be null, and then itineraryFinished stores
				// nothing new.
				itineraryFinished(itineraryObject.getItineraryObject(), m );
			} else {
				launchTask();
				
			}		
		}
	}
	
	private void launchTask() {
		// Guards against a second dialog and listener registration when startTask runs again
		// before a result arrives.
		if(!isRunning)
		{
			gMap.setMyLocationEnabled(true);
			PLog.d(TAG,"progressDialog show");
			gMap.setOnMyLocationChangeListener(this);
			isRunning = true;
			progressDialog.show();
		}	
	}
	

	@Override
	protected void itineraryFinished(String result, TravelMode m) {
		super.itineraryFinished(result, m);
		gMap.setMyLocationEnabled(false);
		PLog.d(TAG,"itineraryFinished called");
		isRunning = false;
		// The cached path reaches here without the dialog ever being shown, so dismiss is guarded.
		if(progressDialog.isShowing())
			progressDialog.dismiss();
		// Here we cache the result
		if (myLocation != null && destinationItemLocation != null) {
			Itinerary itinerary = new Itinerary(myLocation.getLatitude(), myLocation.getLongitude(), destinationItemLocation.getId(),
					destinationItemLocation.toJsonString(), destinationItemLocation.getLat(), destinationItemLocation.getLon(), m.value, result, itemId);
			ItineraryDao itineraryDao = RoaminApplication.session.getItineraryDao();
			itineraryDao.insertOrReplace(itinerary);		
		}
			
	}
	

	@Override
	public void onMyLocationChange(Location location) {
		if (location != null) {
			// Builds a "lat,lon" string from the fix, for example 48.85 and 2.35 give
			// "48.85,2.35".
			departure = location.getLatitude() + "," + location.getLongitude();
			PLog.d(TAG,"onMyLocationChange called");
			myLocation = location;
			// Updates the shared position, so later startTask calls measure their cache distance
			// from this fix.
			WTPLocationService.currentUserLocation = location;
			super.startTask(currentTravelMode);
		}
	}

}
