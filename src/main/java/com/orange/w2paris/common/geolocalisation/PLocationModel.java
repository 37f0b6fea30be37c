/*
 * Stores one point as a latitude and longitude pair of doubles.
 */
package com.orange.w2paris.common.geolocalisation;

import com.lorvotor.common.data.AbstractBaseModel;

public class PLocationModel extends AbstractBaseModel {

    public double lat;
    public double lng;
}
