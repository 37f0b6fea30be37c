/*
 * One route: its bounding area, legs, overall path line and summary text.
 */
package com.orange.w2paris.common.geolocalisation;

import com.lorvotor.common.data.AbstractBaseModel;

import java.util.List;

public class RouteModel extends AbstractBaseModel {

    public BoundsModel bounds;
    public List<ItineraryLeg> legs;
    public PolylineModel overview_polyline;
    public String summary;
}
