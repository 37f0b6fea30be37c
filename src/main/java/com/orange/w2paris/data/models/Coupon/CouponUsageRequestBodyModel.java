/*
 * Builds the JSON body for reporting one coupon use, which Gson serializes with the keys user_id
 * and used_on.
 */
package com.orange.w2paris.data.models.Coupon;

import com.google.gson.annotations.SerializedName;
import com.lorvotor.common.data.AbstractBaseModel;

public class CouponUsageRequestBodyModel extends AbstractBaseModel {
    @SerializedName("user_id")
    public String userId;

    /**
     * Sent under the key used_on, whatever the Java field is named.
     */
    @SerializedName("used_on")
    public int userdOn;

    public CouponUsageRequestBodyModel(String userId, int userdOn) {
        this.userId = userId;
        this.userdOn = userdOn;
    }
}
