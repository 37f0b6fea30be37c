/* Stand-in for Google Play services Maps (not served): Web Mercator between the camera's view and latitude/longitude. */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

	private final CameraPosition camera;
	private final int width;
	private final int height;
	private final double scale;

	Projection(CameraPosition camera, int width, int height, float tile) {
		this.camera = camera;
		this.width = width;
		this.height = height;
		this.scale = tile * Math.pow(2, camera.zoom);
	}

	public Point toScreenLocation(LatLng location) {
		return new Point((int) Math.round(width / 2d + (x(location.longitude) - x(camera.target.longitude)) * scale),
				(int) Math.round(height / 2d + (y(location.latitude) - y(camera.target.latitude)) * scale));
	}

	public LatLng fromScreenLocation(Point point) {
		return latLng(x(camera.target.longitude) + (point.x - width / 2d) / scale,
				y(camera.target.latitude) + (point.y - height / 2d) / scale);
	}

	/**
	 * Only latLngBounds is set in this stub; the VisibleRegion of Maps also carries the four
	 * corner points.
	 */
	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)), fromScreenLocation(new Point(width, 0))));
	}

	static double x(double longitude) {
		return (longitude + 180) / 360;
	}

	static double y(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static LatLng latLng(double x, double y) {
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
	}
}
