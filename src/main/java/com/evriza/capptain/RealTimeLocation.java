/*
 * One eager shared instance tracks the set of package names in session and keeps a network
 * location only while that set is non-empty. Ending the last session drops the location.
 */
package com.evriza.capptain;

import android.location.Location;

import java.util.HashSet;
import java.util.Set;

/** Real-time location of the device: the packages in session and the last network location received for them. */
public final class RealTimeLocation {
    private static final RealTimeLocation instance = new RealTimeLocation();

    private final Set<String> sessions = new HashSet<String>();
    private String deviceId;
    private Location location;

    public static RealTimeLocation getInstance() {
        return instance;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void handleNetworkLocation(Location location) {
        // A location arriving while no session is open is ignored.
        if (!sessions.isEmpty())
            this.location = location;
    }

    public void onSessionStarted(String packageName) {
        // A set, so starting the same package twice still needs only one end to remove it.
        sessions.add(packageName);
    }

    public void onSessionEnded(String packageName) {
        sessions.remove(packageName);
        // Example: start A, start B, end A keeps the location; then end B empties the set and
        // clears it.
        if (sessions.isEmpty())
            location = null;
    }
}
