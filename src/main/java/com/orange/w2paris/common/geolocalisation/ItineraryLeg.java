/*
 * One leg of a route: addresses, end point, distance, duration and its steps.
 */
package com.orange.w2paris.common.geolocalisation;

import com.lorvotor.common.data.AbstractBaseModel;

import java.util.List;

public class ItineraryLeg  extends AbstractBaseModel {

    public String start_address;
    public PLocationModel end_location;
    public String end_address;
    public ItineraryItemModel distance;
    public ItineraryItemModel duration;

    /**
     * Has package access, unlike the public fields.
     */
    List<StepModel> steps;



}
