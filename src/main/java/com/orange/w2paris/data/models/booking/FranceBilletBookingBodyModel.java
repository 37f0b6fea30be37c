/*
 * Gson-mapped request body for a booking call, holding the base_url, codman and fb_callback_url
 * JSON keys.
 */
package com.orange.w2paris.data.models.booking;

import com.google.gson.annotations.SerializedName;
import com.lorvotor.common.data.AbstractBaseModel;

public class FranceBilletBookingBodyModel extends AbstractBaseModel {

    @SerializedName("base_url")
    public String baseUrl;
    public String codman;
    @SerializedName("fb_callback_url")
    public String fbCallbackUrl;
}
