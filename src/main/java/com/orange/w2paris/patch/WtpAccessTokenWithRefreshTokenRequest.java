package com.orange.w2paris.patch;

import android.content.Context;

import com.lorvotor.common.networks.request.AbstractRequest;

import org.scribe.model.Verb;

/**
 * Keeps the JSON body handling and the caller-supplied URL of WTPTokenRequest. Only the request
 * type differs.
 */
public class WtpAccessTokenWithRefreshTokenRequest extends WTPTokenRequest {

    /**
     * Constructor by default.
     *
     * @param context         the context application
     * @param verb            the HTTP verb
     * @param uri             the source address
     * @param pRequestListner the request listener
     */
    public WtpAccessTokenWithRefreshTokenRequest(Context context, Verb verb, String uri, AbstractRequest.RequestInterface pRequestListner) {
        super(context, verb, uri, pRequestListner);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRequestType() {
        requestType = ACCESSTOKEN_WITH_REFRESH_TOKEN;
    }
}
