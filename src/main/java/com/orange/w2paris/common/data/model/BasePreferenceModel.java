/*
 * Keeps a model as JSON in shared preferences, named by the concrete class's simple name. save
 * hands that name and the model's JSON string to the storing helper. getFromPreference reads the
 * key of that name from the preference file of the same name and rebuilds the object with Gson.
 * Both calls must use the same concrete class.
 */
package com.orange.w2paris.common.data.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorvotor.common.data.AbstractBaseModel;
import com.utiles.Tools;

import java.util.HashMap;

/**
 * @category Class
 * @package com.orange.w2paris.common.data.model
 */
public abstract class BasePreferenceModel extends AbstractBaseModel {

    public static void save(BasePreferenceModel obj, Context cxt) {
        HashMap<String, Object> authenMap = new HashMap();
        authenMap.put(obj.getClass().getSimpleName(), obj.toJsonString());
        Tools.saveToPreferences(authenMap, cxt, obj.getClass().getSimpleName(), true);
    }

    public static  BasePreferenceModel getFromPreference(Context context, Class currentClass) {
            SharedPreferences prefs = context.getSharedPreferences(currentClass.getSimpleName(), Context.MODE_PRIVATE);
            String objectObjectString = prefs.getString(currentClass.getSimpleName(), "");
            BasePreferenceModel ret = null;
            // A missing key yields the default empty string, so nothing stored gives null instead
            // of a parse attempt.
            if (objectObjectString.isEmpty()) {
                return null;
            }
            Gson gson = new Gson();
            // The cast fails if currentClass is not a BasePreferenceModel subtype.
            ret = (BasePreferenceModel) gson.fromJson(objectObjectString, currentClass);
        return ret;
    }
}
