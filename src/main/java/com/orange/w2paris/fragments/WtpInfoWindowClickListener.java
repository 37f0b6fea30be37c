/*
 * Opens the detail screen for the item behind a tapped map marker info window. The marker's title
 * holds a JSON string that is parsed back into an ItemLocation. Its main item id loads the item
 * from the session DAO, and the item's type alias picks an activity class name from ObjectMapping.
 * That activity is then started with the item's JSON as an extra.
 */
package com.orange.w2paris.fragments;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itinerary.ItemLocation;
import com.orange.w2paris.utils.ObjectMapping;
import com.lorvotor.common.utiles.PLog;

public class WtpInfoWindowClickListener implements
        GoogleMap.OnInfoWindowClickListener {
    /**
     * Activity used both to build the Intent and to start the detail screen.
     */
    Activity activity;

    public WtpInfoWindowClickListener(Activity _activity) {
        activity = _activity;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The title is expected to hold ItemLocation JSON rather than display text.
        String jsonString = marker.getTitle();
        ItemLocation itemLocation = ItemLocation
                .getInstanceFromJsonString(jsonString);
        //TODO check this method logic later on
        if (itemLocation.getMain_item_id().equals(itemLocation.main_item_id)) {
            AbstractItemObject abstractItemObject = RoaminApplication.session
                    .getAbstractItemObjectDao().load(
                            itemLocation.main_item_id);
            // Class name looked up by the item's type alias; it is resolved by reflection below.
            String packageName=ObjectMapping.itemDetailActivityMapping.get(abstractItemObject.getItemtype_class_alias());
            try {
                Intent intent = new Intent(activity, Class.forName(packageName));
                // The receiving activity must read this exact extra key, spelled as shown.
                intent.putExtra("itemObeject", abstractItemObject.toJsonString());
                activity.startActivity(intent);
            } catch (Exception e) {
                // Any exception here, such as a class name Class.forName cannot resolve, is only
                // logged and no screen opens.
                PLog.e("WtpInfoWindowClickListener", "onInfoWindowClick", e);
            }
        }


    }
}
