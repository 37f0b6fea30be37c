/*
 * Builds a DELETE request against the auth base URL that removes the client registration
 * identified by a registration id. The request carries its own request type.
 */
package com.orange.w2paris.networks;

import android.content.Context;

import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.networks.request.AbstractRequest;

import org.scribe.model.Verb;

public class WTPDeleteClientIdRequest extends AbstractWTPBaseRequest{
    public static final int DELETE_REQUEST = 0x4d;
    /**
     * The "%s" inside the path is inserted as literal text. It survives this first format, and the
     * constructor's second format fills it with the registration id.
     */
    public static final String DELET_URL = String.format(Constantes.URL_BASE_AUTH, ("oauth/client.json/%s"));


    protected WTPDeleteClientIdRequest(Context cxt, String registrationId, AbstractRequest.RequestInterface requestInterface) {
        super(cxt, Verb.DELETE, String.format(DELET_URL, registrationId), requestInterface);
    }

    @Override
    public void setRequestType() {
        this.requestType = DELETE_REQUEST;
    }

    /**
     * Left empty because the URL is already complete when the constructor hands it to the
     * superclass.
     */
    @Override
    protected void formatUrl() {

    }
}
