/*
 * Issues coupon requests through three action methods, and each one sets the URL, request type and
 * verb on the instance and then sends at once. setRequestType and formatUrl do nothing, so
 * construction decides none of these values.
 */
package com.orange.w2paris.networks.request;

import android.content.Context;
import android.support.annotation.Nullable;

import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.networks.request.AbstractRequest;

import org.scribe.model.Verb;

/**
 * 优惠券相关请求
 */
public class WTPCouponRequest extends AbstractWTPBaseRequest{
    public WTPCouponRequest(Context cxt, Verb verb, @Nullable String url, AbstractRequest.RequestInterface requestInterface) {
        super(cxt, verb, url, requestInterface);
    }

    public WTPCouponRequest(Context cxt, AbstractRequest.RequestInterface requestInterface) {
        // The verb stays null until one of the action methods sets it.
        super(cxt, null, requestInterface);
    }




    @Override
    public void setRequestType() {

    }

    @Override
    protected void formatUrl() {

    }

    public void usedCoupon(String couponId, String couponInformation){
        //coupons/{coupon_id}/uses.json
        this.url = String.format(Constantes.URL_BASE+"/"+couponId+"/uses.json", "coupons");
        this.requestType = REQUEST_TYPE_USE_COUPON;
        this.verb = Verb.POST;
        // The coupon information travels as a JSON body and must be set before sending.
        addJsonStringBody(couponInformation);
        sendRequest();
    }

    public void checkCoupon(String couponId){
        //coupons/{coupon_id}
        this.requestType = REQUEST_TYPE_CHECK_COUPON;
        this.url = String.format(Constantes.URL_BASE+"/"+couponId, "coupons");
        this.verb = Verb.GET;
        sendRequest();
    }
    public void getCouponsUsageInformation(){
        //coupons/uses.json?user_id={user_uid}
        this.url = String.format(Constantes.URL_BASE+"/uses.json", "coupons");
        this.requestType = REQUEST_TYPE_GET_COUPON_USAGE;
        // Needs a stored token model, since its userId is read without a null check. The id is
        // sent as the user_id parameter.
        this.params.put("user_id", WTPAccessTokenModel.getWtpAccessToken(cxt).userId);
        this.verb = Verb.GET;
        sendRequest();
    }
}
