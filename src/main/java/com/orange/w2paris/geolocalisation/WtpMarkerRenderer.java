/*
 * Draws individual item markers in the map clusters with an icon tinted in the background color of
 * the cluster manager's current item type. Where ObjectMapping has a picture for the type's class
 * alias, that picture is placed over the tinted pin. Each marker title is set to the item's JSON,
 * which WtpMarkerInfoAdapter later parses to build its info window. Icons are built once per item
 * type id and kept in a static map shared by every renderer instance. The type comes from the
 * cluster manager rather than from each item, so all items rendered at once get the same icon.
 */
package com.orange.w2paris.geolocalisation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.common.utiles.image.BitmapHelper;
import com.orange.w2paris.data.models.itinerary.ItemLocation;
import com.orange.w2paris.utils.ObjectMapping;
import com.lorvotor.common.utiles.PLog;

import java.util.HashMap;
import java.util.Map;

public class WtpMarkerRenderer extends DefaultClusterRenderer<ItemLocation> {

	private static final String TAG = "WtpMarkerRenderer";
	/**
	 * Keyed by item type id; static, so icons built by one renderer are reused by later renderers
	 * for the same type.
	 */
	public static final Map<Integer, BitmapDescriptor> cacheMarkers = new HashMap<Integer, BitmapDescriptor>();
	protected WtpClusterManager clusterManager;
	protected Context context;
	
	private final IconGenerator mIconGenerator = new IconGenerator(RoaminApplication.appContext);
	
	public WtpMarkerRenderer(Context context, GoogleMap map,
			WtpClusterManager clusterManager) {
		// The superclass gets the application context, while the given context is used for
		// inflating views and loading resources.
		super(RoaminApplication.appContext, map, clusterManager);
		View multiProfile = LayoutInflater.from(context).inflate(R.layout.layout_marker, null);
		this.clusterManager = clusterManager;
		this.context = context;
		mIconGenerator.setContentView(multiProfile);
	}
	

	@Override
	protected void onBeforeClusterItemRendered(ItemLocation item,
			MarkerOptions markerOptions) {
		super.onBeforeClusterItemRendered(item, markerOptions);
		PLog.d(TAG,"onBeforeClusterItemRendered called ");
		// Marker icons are cached per item type
		BitmapDescriptor icon = cacheMarkers.get(clusterManager.correspondingItemType.getItemTypeId());
		// Only the first item of a type pays for decoding and tinting; later items reuse the
		// cached descriptor.
		if(icon == null) {
			int color = clusterManager.correspondingItemType.getBgColor();
			Bitmap coloredImage = BitmapHelper.changeColor(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_marker_map), color);
			Integer markerResDrawableId = ObjectMapping.markerMapping.get(clusterManager.correspondingItemType.getClassAlias());
			// A class alias with no mapped drawable gets the plain tinted pin.
			if(markerResDrawableId == null) {
				icon = BitmapDescriptorFactory.fromBitmap(coloredImage);
			} else {
				Bitmap overlayImage = BitmapFactory.decodeResource(context.getResources(), markerResDrawableId);
				// Layers the type picture over the tinted pin to make a single bitmap.
				Bitmap finalImage = BitmapHelper.composeImages(coloredImage, overlayImage);
				icon = BitmapDescriptorFactory.fromBitmap(finalImage);
			}
			cacheMarkers.put(clusterManager.correspondingItemType.getItemTypeId(), icon);
		}
		// The JSON title is what the info window adapter reads back, so its format must match
		// ItemLocation.getInstanceFromJsonString.
		markerOptions.title(item.toJsonString()).icon(icon);
	}

}
