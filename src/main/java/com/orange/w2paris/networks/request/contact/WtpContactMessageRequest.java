package com.orange.w2paris.networks.request.contact;

import android.content.Context;

import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.networks.request.AbstractRequest;

import org.scribe.model.Verb;

/**
 * Sends a contact message as a POST to the contact endpoint.
 */
public class WtpContactMessageRequest extends AbstractWTPBaseRequest {

    /**
     * Constructor by default.
     *
     * @param context         the context application
     * @param url             the url for the request
     * @param pRequestListner the request listener
     */
    public WtpContactMessageRequest(Context context, String url, AbstractRequest.RequestInterface pRequestListner) {
        super(context, Verb.POST, url, pRequestListner);
    }

    /**
     * Constructor by default.
     *
     * @param context         the context application
     * @param pRequestListner the request listener
     */
    public WtpContactMessageRequest(Context context, AbstractRequest.RequestInterface pRequestListner) {
        super(context, Verb.POST, pRequestListner);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRequestType() {
        requestType = REQUEST_TYPE_CONTACT_MESSAGE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void formatUrl() {
        // This is an unconditional assignment, so it overrides any url set earlier, including one
        // from the url constructor.
        url = Constantes.URL_BASE_CONTACT;
    }
}
