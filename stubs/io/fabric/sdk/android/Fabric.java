/* Stand-in for Fabric (not served): the stand-in Twitter kit needs no start-up, so Fabric counts as initialized. */
package io.fabric.sdk.android;

public class Fabric {

	private Fabric() {
	}

	public static boolean isInitialized() {
		return true;
	}
}
