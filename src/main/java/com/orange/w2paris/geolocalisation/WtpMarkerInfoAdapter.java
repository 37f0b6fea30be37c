/*
 * Builds the full info window for a map marker whose title holds an ItemLocation as JSON, which
 * WtpMarkerRenderer writes there. getInfoWindow parses the title, inflates the marker layout and
 * shows the item title. It then looks up the item's type in the database and paints the text, the
 * info icon and the arrow in that type's theme colors. Because getInfoContents returns null, the
 * map uses only the view built here.
 */
package com.orange.w2paris.geolocalisation;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.common.utiles.image.BitmapHelper;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.data.models.itemType.ItemTypeDao;
import com.orange.w2paris.data.models.itinerary.ItemLocation;

public class WtpMarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
	protected Context context;
	public WtpMarkerInfoAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public View getInfoWindow(Marker marker) {
		View v = null;
		// The title carries serialized item data rather than display text.
		String json = marker.getTitle();
		if(json != null) {
			ItemLocation itemLocation = ItemLocation.getInstanceFromJsonString(json);
			
			v = LayoutInflater.from(context).inflate(R.layout.marker_info_aroundme_layout, null);
			final TextView tvAddress = (TextView) v.findViewById(R.id.tvMarkerInfo);
			final ImageView ivArrowMarker = (ImageView)v.findViewById(R.id.iv_arrow_marker);
			final ImageView ivInfo = (ImageView)v.findViewById(R.id.iv_infos);
			if(itemLocation != null){
				// A null title is shown as an empty label.
				tvAddress.setText(itemLocation.itemTitle == null ? "" : itemLocation.itemTitle);
			
				ItemTypeDao itemTypeDAO =  RoaminApplication.session.getItemTypeDao();
				// Expects a single item type with this id; greenDAO's unique() gives null when no
				// row matches.
				ItemType itemTypeSelected = itemTypeDAO.queryBuilder().where(ItemTypeDao.Properties.ItemTypeId.eq(itemLocation.getItemTypeId())).build().unique();
				// Theme colors are stored without the leading '#', so "FF6600" becomes "#FF6600"
				// before parsing; parseColor throws on a malformed value.
				int bgColor = Color.parseColor(String.format("#%s", itemTypeSelected.getTheme().getBgColor()));
				int textColor = Color.parseColor(String.format("#%s", itemTypeSelected.getTheme().getTextColor()));
				ivInfo.setBackgroundColor(bgColor);
				tvAddress.setTextColor(textColor);
				tvAddress.setBackgroundColor(bgColor);
				// The arrow bitmap is tinted to the background color so it blends with the label.
				BitmapHelper.changeColor(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_arrow_map_marker), ivArrowMarker, bgColor);		
			}
		}	
		// Null when the marker has no title, which lets the map fall back to getInfoContents and
		// then its default window.
		return v;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

}
