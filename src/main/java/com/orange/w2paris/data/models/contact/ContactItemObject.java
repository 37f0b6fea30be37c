/*
 * Item object for a contact entry that adds a phone number to the fields of AbstractItemObject. It
 * shows no price, uses ic_web_resto as its default drawable, and converts to and from JSON with
 * Gson.
 */
package com.orange.w2paris.data.models.contact;

import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;

import org.json.JSONObject;

public class ContactItemObject extends AbstractItemObject {

    public String phone;

    public static final String CONTACT_CATEGORY_ID = "contact";

    @Override
    public String getFormedPriceString() {
        return "";
    }

    @Override
    public Drawable getDefaultDrawableImage() {
        // Loaded through the application context on each call, so no Activity is needed.
        return  RoaminApplication.appContext.getResources().getDrawable(R.drawable.ic_web_resto);
    }


    @Override
    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static ContactItemObject getInstanceFromJson(JSONObject jsonObject) {
        Gson gson = new Gson();
        // The org.json object is turned back into text first so Gson can map it onto this class.
        ContactItemObject object = gson.fromJson(jsonObject.toString(), ContactItemObject.class);
        return object;
    }

    public static ContactItemObject getInstanceFromJsonString(String jsonString) {
        Gson gson = new Gson();
        ContactItemObject object = gson.fromJson(jsonString, ContactItemObject.class);
        return object;
    }

}
