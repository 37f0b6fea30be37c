/*
 * Describes the transit part of a step: arrival and departure stops and times, the headsign, the
 * headway and the line.
 */
package com.orange.w2paris.common.geolocalisation;

import com.orange.w2paris.common.geolocalisation.models.ItineraireLineModel;
import com.orange.w2paris.common.geolocalisation.models.ItineraireTimeModel;
import com.orange.w2paris.common.geolocalisation.models.StopModel;
import com.lorvotor.common.data.AbstractBaseModel;

public class TransitDetailModel extends AbstractBaseModel {

    public StopModel arrival_stop;
    public ItineraireTimeModel arrival_time;
    public StopModel departure_stop;
    public ItineraireTimeModel departure_time;
    public String headsign;
    public int headway;

    /**
     * Package access only; the instructions adapter reads line.short_name from here as a step's
     * direction label.
     */
    ItineraireLineModel line;
}
