/*
 * A generic Gson holder for a counted list, with two parsers that read JSON into a new
 * CollectionModel and leave this instance unused.
 */
package com.orange.w2paris.data.models;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.lorvotor.common.utiles.PLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class CollectionModel<T> {
    private static final String TAG = "CollectionModel";
    public int count = 0;
    public List<T> elements = null;

    /**
     * arrayType must describe CollectionModel of the element type; on any parse error the raw
     * string is logged and null is returned.
     */
    public CollectionModel<T> getInstanceFromJsonString(Type arrayType, String string) {

        GsonBuilder gson = new GsonBuilder();
        CollectionModel<T> object = null;
        try{
            object = gson.create().fromJson(string, arrayType);
        } catch(Exception e){

            PLog.e(TAG, string,  e);
        }
        return  object;
    }


    public CollectionModel<T> getInstanceFromJsonString(Type arrayType, String string, JsonDeserializer<T> jsonDeserializer) {

        GsonBuilder gson = new GsonBuilder();

        // Registers the deserializer for the first type argument, so arrayType must be a
        // ParameterizedType; unlike the other overload, parse errors are not caught.
        gson.registerTypeAdapter(((ParameterizedType) arrayType).getActualTypeArguments()[0], jsonDeserializer);
        return  gson.create().fromJson(string, arrayType);
    }

}
