/* Stand-in for Google Play services Maps (not served): the map's gesture switches; the stand-in has no pan/zoom gestures to switch. */
package com.google.android.gms.maps;

public final class UiSettings {

	UiSettings() {
	}

	public void setAllGesturesEnabled(boolean enabled) {
	}
}
