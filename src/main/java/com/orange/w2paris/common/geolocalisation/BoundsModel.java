/*
 * Holds a rectangular area as its northeast and southwest corner points.
 */
package com.orange.w2paris.common.geolocalisation;

public class BoundsModel {

    public PLocationModel northeast;
    public PLocationModel southwest;
}
