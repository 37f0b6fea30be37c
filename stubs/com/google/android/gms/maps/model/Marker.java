/* Stand-in for Google Play services Maps (not served): a marker kept in its map's list; remove() takes it off. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	private final List<Marker> owner;
	private final String title;
	private final BitmapDescriptor icon;
	private volatile LatLng position;

	public Marker(List<Marker> owner, MarkerOptions options) {
		this.owner = owner;
		this.title = options.getTitle();
		this.icon = options.getIcon();
		this.position = options.getPosition();
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void remove() {
		owner.remove(this);
	}
}
