/*
 * A named itinerary stop with its location.
 */
package com.orange.w2paris.common.geolocalisation.models;

import com.orange.w2paris.common.geolocalisation.PLocationModel;
import com.lorvotor.common.data.AbstractBaseModel;

public class StopModel extends AbstractBaseModel {

    public String name;
    public PLocationModel location;
}
