/* Stand-in for Google Play services Maps (not served): keeps markers, polylines and camera in memory, calls the listeners set on it; draws no tiles. */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleMap {

	private static final String TAG = "GoogleMap";
	static final float MIN_ZOOM = 2f;
	static final float MAX_ZOOM = 21f;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final FrameLayout view;
	private final float density;
	private final List<Marker> markers = new CopyOnWriteArrayList<>();
	private final List<Polyline> polylines = new CopyOnWriteArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	private volatile CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);

	private OnCameraChangeListener cameraChangeListener;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMyLocationChangeListener myLocationChangeListener;
	private OnMyLocationButtonClickListener myLocationButtonClickListener;
	private LocationListener locationListener;
	private Location myLocation;
	private final ImageButton myLocationButton;
	private View infoWindow;

	GoogleMap(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		view = new FrameLayout(context);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP is acted on, so a drag counts as a tap where the finger lifts and
				// the map never pans or zooms by gesture, unlike Maps.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					tap(event.getX(), event.getY());
				}
				return true;
			}
		});
		myLocationButton = new ImageButton(context);
		myLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
		myLocationButton.setVisibility(View.GONE);
		myLocationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((myLocationButtonClickListener == null || !myLocationButtonClickListener.onMyLocationButtonClick()) && myLocation != null) {
					animateCamera(CameraUpdateFactory.newLatLng(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())));
				}
			}
		});
		view.addView(myLocationButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
	}

	View getView() {
		return view;
	}

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options);
		markers.add(marker);
		return marker;
	}

	public final Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(polylines, options);
		polylines.add(polyline);
		return polyline;
	}

	/** Markers and polylines on the map now (the stand-in's read-back). */
	public final List<Marker> getMarkers() {
		return new ArrayList<>(markers);
	}

	public final List<Polyline> getPolylines() {
		return new ArrayList<>(polylines);
	}

	public final void clear() {
		hideInfoWindow();
		markers.clear();
		polylines.clear();
	}

	public final CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public final Projection getProjection() {
		return new Projection(cameraPosition, width(), height(), 256 * density);
	}

	private int width() {
		return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
	}

	private int height() {
		return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
	}

	public final void animateCamera(CameraUpdate update) {
		// The camera jumps to its new position at once in this stub, and the change listener runs
		// once on a later pass of the main thread; Maps moves the camera over an animation.
		cameraPosition = update.apply(cameraPosition, width(), height(), 256 * density);
		final CameraPosition position = cameraPosition;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(position);
				}
			}
		});
	}

	public final UiSettings getUiSettings() {
		return uiSettings;
	}

	public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationChangeListener = listener;
	}

	public final void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		myLocationButtonClickListener = listener;
	}

	/** Nothing is drawn, so the map is loaded as soon as the main thread gets to it. */
	public final void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		if (callback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onMapLoaded();
				}
			});
		}
	}

	public final void setMyLocationEnabled(boolean enabled) {
		LocationManager locationManager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
			locationListener = null;
		}
		if (enabled) {
			locationListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = location;
					if (myLocationChangeListener != null) {
						myLocationChangeListener.onMyLocationChange(location);
					}
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			// This stub asks the LocationManager itself for GPS and network fixes every 1000 ms
			// and draws no location dot, unlike Maps, which uses its own location source and marks
			// the position on the map.
			for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				if (locationManager.getProvider(provider) != null) {
					locationManager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
				}
			}
		}
		myLocationButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	private void tap(float x, float y) {
		Projection projection = getProjection();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			Point point = projection.toScreenLocation(marker.getPosition());
			// A tap hits a marker within 24 dp of its position, with the last-added marker tried
			// first; Maps tests against the marker icon's bounds.
			if (Math.hypot(point.x - x, point.y - y) <= 24 * density) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
					showInfoWindow(marker);
				}
				return;
			}
		}
		hideInfoWindow();
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
		}
	}

	private void showInfoWindow(final Marker marker) {
		hideInfoWindow();
		View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (window == null && infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoContents(marker);
		}
		// Without an adapter view, the default window here shows the title alone; the default
		// window in Maps shows the title and the snippet.
		if (window == null && marker.getTitle() != null) {
			TextView title = new TextView(view.getContext());
			title.setText(marker.getTitle());
			window = title;
		}
		if (window == null) {
			return;
		}
		// The window is a live view here, so views inside it can take their own clicks; Maps draws
		// the adapter's view as an image, and only the window as a whole reports a click.
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		params.bottomMargin = height() / 2 + Math.round(40 * density);
		view.addView(window, params);
		infoWindow = window;
		Log.d(TAG, "info window shown for marker " + marker.getTitle());
	}

	private void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow);
			infoWindow = null;
		}
	}

	void stop() {
		hideInfoWindow();
		setMyLocationEnabled(false);
	}
}
