package com.orange.w2paris.networks.request.item;

import android.content.Context;

import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.networks.request.AbstractRequest;

import org.scribe.model.Verb;

public class WTPItemObjectRequest extends AbstractWTPBaseRequest {

    /**
     * Constructor by default.
     *
     * @param context         the context application
     * @param verb            the HTTP verb
     * @param pRequestListner the request listener
     */
    public WTPItemObjectRequest(Context context, Verb verb, AbstractRequest.RequestInterface pRequestListner) {
        // Passes no url, because the URL depends on the item id known only in sendRequest.
        super(context, verb, null, pRequestListner);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRequestType() {
        requestType = REQUEST_TYPE_GET_ITEM_OBJECT;
    }

    @Override
    protected void formatUrl() {
        // the url is built in sendRequest(String)
    }

    /**
     * Rebuilds url from scratch on each call, so no earlier item id carries over. For id "42",
     * "/42" is appended to the "items" base URL.
     */
    public void sendRequest(String itemId) {

        url = String.format(Constantes.URL_BASE, "items");

        url += "/" + itemId;

        super.sendRequest();
    }

}
