/*
 * Fetches the carousel's best-deal articles by filling the base URL template with
 * "bestdeal_articles" and tagging the request with the carousel request type. The verb is whatever
 * the caller passes.
 */
package com.orange.w2paris.networks.request;

import android.content.Context;

import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.networks.request.AbstractRequest;

import org.scribe.model.Verb;

public class WTPCarouselRequest extends AbstractWTPBaseRequest{
    public WTPCarouselRequest(Context cxt, Verb verb, AbstractRequest.RequestInterface requestInterface) {
        super(cxt, verb, requestInterface);
    }

    @Override
    public void setRequestType() {
        this.requestType = REQUEST_TYPE_GET_CAROUSEL_ELEMENTS;
    }

    @Override
    protected void formatUrl() {
        this.url = String.format(Constantes.URL_BASE, "bestdeal_articles");
    }
}
