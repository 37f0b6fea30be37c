/*
 * Wraps a route path held as a single points string.
 */
package com.orange.w2paris.common.geolocalisation;

import com.lorvotor.common.data.AbstractBaseModel;

public class PolylineModel extends AbstractBaseModel {

    public String points;
}
