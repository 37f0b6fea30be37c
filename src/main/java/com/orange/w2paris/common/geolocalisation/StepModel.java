/*
 * Gson mapping of one step in a route leg, with snake_case JSON keys mapped onto fields. polyline
 * holds the encoded points that ItineraryTask decodes and draws.
 */
package com.orange.w2paris.common.geolocalisation;

import com.google.gson.annotations.SerializedName;
import com.lorvotor.common.data.AbstractBaseModel;

public class StepModel extends AbstractBaseModel {

    public String maneuver;
    public ItineraryItemModel distance;
    public ItineraryItemModel duration;

    @SerializedName("end_location")
    public PLocationModel endLocation;

    @SerializedName("start_location")
    public PLocationModel startLocation;

    @SerializedName("html_instructions")
    public String htmlInstructions;

    /**
     * Keeps the JSON key name as the field name, so it needs no SerializedName.
     */
    public String travel_mode;

    public PolylineModel polyline;


    @SerializedName("transit_details")
    public TransitDetailModel transitDetails;



}
