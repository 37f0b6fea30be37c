/*
 * Fetches one item object the same way as WTPItemObjectRequest, whose sendRequest(String) appends
 * the item id to the items URL. Only the request type set here differs.
 */
package com.orange.w2paris.networks.request.item;

import android.content.Context;

import com.lorvotor.common.networks.request.AbstractRequest;

import org.scribe.model.Verb;

public class WTPItemObjectForBeaconRequest extends WTPItemObjectRequest {

    public WTPItemObjectForBeaconRequest(Context context, Verb verb, AbstractRequest.RequestInterface pRequestListner) {
        super(context, verb, pRequestListner);
    }

    public WTPItemObjectForBeaconRequest(Context context, AbstractRequest.RequestInterface pRequestListner) {
        // When no verb is given, the request defaults to GET.
        super(context, Verb.GET, pRequestListner);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRequestType() {
        requestType = REQUEST_TYPE_GET_ITEM_OBJECT_FOR_BEACON;
    }

}
