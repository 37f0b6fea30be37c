/* Stand-in for Google Play services Maps (not served): a marker image (a bitmap or the default pin); nothing draws it here. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
