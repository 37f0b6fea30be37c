/*
 * Holds an itinerary time as display text, a time zone and a numeric value.
 */
package com.orange.w2paris.common.geolocalisation.models;

import com.lorvotor.common.data.AbstractBaseModel;

public class ItineraireTimeModel extends AbstractBaseModel {

    public String text;
    public String time_zone;
    public long value;
}
