/*
 * Gson helpers for models plus SharedPreferences storage. save writes the model's JSON through
 * Tools under a key, by default in the file named after the runtime class, and
 * getInstanceFromPreference reads a JSON string back and parses it into the requested class.
 */
package com.lorvotor.common.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.utiles.Tools;

import java.util.HashMap;

/**
 * Base of the models: Gson (de)serialisation and storage in SharedPreferences.
 * A model is kept as JSON under a key of the preferences file named after its class.
 */
public abstract class AbstractBaseModel {

    public String toJsonString() {
        return new Gson().toJson(this);
    }

    public String toJsonStringWithExposeAnnoation() {
        // Only fields marked with Gson's @Expose are written.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }

    public static <T> T getInstanceFromJsonString(String jsonString, Class<T> clazz) {
        return new Gson().fromJson(jsonString, clazz);
    }

    public static <T> T getInstanceFromJson(JsonObject jsonObject, Class<T> clazz) {
        return new Gson().fromJson(jsonObject, clazz);
    }

    public void save(Context cxt, String key) {
        // The file name is the runtime subclass's simple name, not AbstractBaseModel.
        save(this, cxt, key, getClass().getSimpleName());
    }

    public static void save(AbstractBaseModel model, Context cxt, String key, String prefName) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(key, model.toJsonString());
        Tools.saveToPreferences(map, cxt, prefName, true);
    }

    public static <T> T getInstanceFromPreference(Context cxt, String prefNameAndKey, Class<T> clazz) {
        // Uses one name as both file and key: it finds what save(cxt, key) wrote only when key
        // equals the class's simple name, e.g. save(cxt, "UserModel") on a UserModel.
        return getInstanceFromPreference(cxt, prefNameAndKey, prefNameAndKey, clazz);
    }

    public static <T> T getInstanceFromPreference(Context cxt, String prefName, String key, Class<T> clazz) {
        String jsonString = cxt.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, "");
        // A missing or empty entry gives null instead of calling Gson on "".
        return TextUtils.isEmpty(jsonString) ? null : getInstanceFromJsonString(jsonString, clazz);
    }

    public void clear(Context cxt) {
        // Acts on the same file, named after the class, that save(cxt, key) writes.
        Tools.clearPreferences(cxt, getClass().getSimpleName());
    }
}
