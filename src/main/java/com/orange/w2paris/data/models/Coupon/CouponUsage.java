/*
 * Records one use of a coupon by a user, with an integer used-on value and a flag for whether it
 * still needs sending. Gson maps couponId, userId and usedOn to snake_case JSON keys. The static
 * save method writes a batch of these through the session's CouponUsageDao.
 */
package com.orange.w2paris.data.models.Coupon;

import com.google.gson.annotations.SerializedName;
import com.orange.w2paris.RoaminApplication;
import com.lorvotor.common.data.AbstractBaseModel;

import java.util.List;

public class CouponUsage extends AbstractBaseModel {
    @SerializedName("coupon_id")
    private String couponId;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("used_on")
    private Integer usedOn;

    /**
     * This field has no SerializedName, so Gson uses the field name itself as its JSON key.
     */
    private Boolean isToSynchronized;

    public CouponUsage() {
    }

    public CouponUsage(String couponId) {
        this.couponId = couponId;
    }

    public CouponUsage(String couponId, String userId, Integer usedOn, Boolean isToSynchronized) {
        this.couponId = couponId;
        this.userId = userId;
        this.usedOn = usedOn;
        this.isToSynchronized = isToSynchronized;
    }

    /**
     * Sets the synchronization flag to false by default.
     */
    public CouponUsage(String couponId, String userId, Integer usedOn) {
        this(couponId, userId, usedOn, false);
    }

    public String getCouponId() {
        return this.couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getUsedOn() {
        return this.usedOn;
    }

    public void setUsedOn(Integer usedOn) {
        this.usedOn = usedOn;
    }

    public Boolean getIsToSynchronized() {
        return this.isToSynchronized;
    }

    public void setIsToSynchronized(Boolean isToSynchronized) {
        this.isToSynchronized = isToSynchronized;
    }

    public static void save(List<CouponUsage> couponUsageList) {
        // All rows are written in one transaction, and a row whose key already exists is replaced
        // rather than duplicated.
        RoaminApplication.session.getCouponUsageDao().insertOrReplaceInTx(couponUsageList);
    }
}
