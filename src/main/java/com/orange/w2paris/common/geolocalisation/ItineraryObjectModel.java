/*
 * Gson mapping of a Directions JSON response, holding its status and route list, built from a raw
 * body by getInstanceFromJsonString.
 */
package com.orange.w2paris.common.geolocalisation;

import com.google.gson.Gson;
import com.lorvotor.common.data.AbstractBaseModel;

import java.util.List;

public class ItineraryObjectModel extends AbstractBaseModel {

    public  String status;
    public List<RouteModel> routes;


    public static ItineraryObjectModel getInstanceFromJsonString(String strResponseBody) {
        return new Gson().fromJson(strResponseBody, ItineraryObjectModel.class);
    }

}
