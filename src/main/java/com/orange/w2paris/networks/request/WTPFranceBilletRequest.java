/*
 * Carries France billet requests under one fixed request type for any verb. The caller's URL is
 * used unchanged because formatUrl is empty.
 */
package com.orange.w2paris.networks.request;

import android.content.Context;

import com.lorvotor.common.networks.request.AbstractRequest;

import org.scribe.model.Verb;

public class WTPFranceBilletRequest extends AbstractWTPBaseRequest{
    public static final int FRANCE_BILLET_REQUEST_TYPE = 0x3;

    public WTPFranceBilletRequest(Context cxt, Verb verb, String url, AbstractRequest.RequestInterface requestInterface) {
        super(cxt, verb, url, requestInterface);
    }

    /**
     * Protected, and takes no URL; formatUrl here sets none either.
     */
    protected WTPFranceBilletRequest(Context cxt, Verb verb, AbstractRequest.RequestInterface requestInterface){super(cxt, verb, requestInterface);}

    @Override
    public void setRequestType() {
        this.requestType = FRANCE_BILLET_REQUEST_TYPE;
    }

    @Override
    protected void formatUrl() {

    }
}
