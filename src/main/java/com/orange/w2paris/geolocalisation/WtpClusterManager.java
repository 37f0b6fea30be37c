/*
 * Clusters ItemLocation markers on a Google map through the maps utility ClusterManager, and tags
 * each manager with the ItemType it groups.
 */
package com.orange.w2paris.geolocalisation;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.ClusterManager;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.data.models.itinerary.ItemLocation;

public class WtpClusterManager extends ClusterManager<ItemLocation> {

	/**
	 * Set from the constructor argument; the field is public and not final, so callers can still
	 * reassign it.
	 */
	public ItemType correspondingItemType;
	public WtpClusterManager(Context context, GoogleMap map, ItemType itemType)
	{
		super(context, map);
		correspondingItemType = itemType;
	}
}
