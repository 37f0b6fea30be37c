package net.ov.orangebeacon.lib.server;

import net.ov.orangebeacon.lib.server.model.BeaconDefinition;

/**
 * Object's update method will be called when region data is loaded.
 */
public interface RegionListener {
    /**
     * Called by the data cache with the latest regions list.
     *
     * @param regions the latest region list
     */
    public void onRegionsUpdated(final BeaconDefinition[] regions);
}
