/*
 * Pairs a booking target url with the body model sent to it.
 */
package com.orange.w2paris.data.models.booking;

import com.lorvotor.common.data.AbstractBaseModel;

public class FranceBilletBookingValueModel extends AbstractBaseModel {

    public String url;
    public FranceBilletBookingBodyModel body;
}
