/*
 * Pairs a display text with an integer value for one measurement.
 */
package com.orange.w2paris.common.geolocalisation;

import com.lorvotor.common.data.AbstractBaseModel;

public class ItineraryItemModel extends AbstractBaseModel {

    public String text;
    public int value;
}
