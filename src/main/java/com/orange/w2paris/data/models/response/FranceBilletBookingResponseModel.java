/*
 * Booking response holding a URL string and a FranceBilletBookingResponseBodyModel body.
 */
package com.orange.w2paris.data.models.response;

import com.lorvotor.common.data.AbstractBaseModel;

public class FranceBilletBookingResponseModel extends AbstractBaseModel {

    public String url;
    public FranceBilletBookingResponseBodyModel body;

}
