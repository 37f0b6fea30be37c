/*
 * Holds an itinerary line's name and short name.
 */
package com.orange.w2paris.common.geolocalisation.models;

import com.lorvotor.common.data.AbstractBaseModel;

public class ItineraireLineModel extends AbstractBaseModel {

    public String name;
    public String short_name;
}
