package com.orange.w2paris.patch;

import android.content.Context;

import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.lorvotor.common.networks.request.AbstractRequest;

import cz.msebera.android.httpclient.entity.StringEntity;

import org.scribe.model.Verb;

/**
 * The endpoint comes entirely from the uri given at construction. formatUrl is empty and leaves it
 * unchanged.
 */
public class WTPTokenRequest extends AbstractWTPBaseRequest {
    private static final String TAG = "WTPRequest";

    /**
     * Constructor by default.
     *
     * @param context         the context application
     * @param verb            the HTTP verb
     * @param uri             the source address
     * @param pRequestListner the request listener
     */
    public WTPTokenRequest(Context context, Verb verb, String uri, AbstractRequest.RequestInterface pRequestListner) {
        super(context, verb, uri, pRequestListner);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRequestType() {
        requestType = TOKEN_REQUEST;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addJsonStringBody(String pJsonBody) {
        // Encodes the body as UTF-8 and marks it as application/json, replacing any earlier
        // entity.
        entity = new StringEntity(pJsonBody, "UTF-8");
        if (entity != null) {
            entity.setContentType("application/json");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void formatUrl() {

    }
}
