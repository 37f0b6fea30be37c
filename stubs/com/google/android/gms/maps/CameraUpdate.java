/* Stand-in for Google Play services Maps (not served): a camera move, to a point and zoom or to fit bounds. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}

	CameraPosition apply(CameraPosition current, int width, int height, float tile) {
		if (bounds == null) {
			return CameraPosition.fromLatLngZoom(target, Float.isNaN(zoom) ? current.zoom : zoom);
		}
		double x0 = Projection.x(bounds.southwest.longitude), x1 = Projection.x(bounds.northeast.longitude);
		double y0 = Projection.y(bounds.northeast.latitude), y1 = Projection.y(bounds.southwest.latitude);
		double scale = Math.min(Math.max(1, width - 2 * padding) / Math.max(x1 - x0, 1e-9),
				Math.max(1, height - 2 * padding) / Math.max(y1 - y0, 1e-9));
		float fit = (float) Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, Math.log(scale / tile) / Math.log(2)));
		return CameraPosition.fromLatLngZoom(Projection.latLng((x0 + x1) / 2, (y0 + y1) / 2), fit);
	}
}
