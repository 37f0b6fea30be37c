/*
 * Sends a POST that creates a user account through Twitter. It matches the Facebook variant except
 * for its request type and the word twitter placed in the users-account URL template.
 */
package com.orange.w2paris.networks.request.auth;

import android.content.Context;

import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.networks.request.AbstractRequest;

import java.util.Locale;

import org.scribe.model.Verb;

public class WtpCreateAccountByTwitterRequest extends AbstractWTPBaseRequest {

    /**
     * Constructor by default.
     *
     * @param context         the context application
     * @param pRequestListner the request listener
     */
    public WtpCreateAccountByTwitterRequest(Context context, AbstractRequest.RequestInterface pRequestListner) {
        super(context, Verb.POST, pRequestListner);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRequestType() {
        requestType = REQUEST_TYPE_CREATE_WITH_TWITTER;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void formatUrl() {
        // The fixed English locale keeps the formatting the same on every device. The template's
        // placeholder receives "twitter", which selects the Twitter account route.
        url = String.format(Locale.ENGLISH, Constantes.URL_BASE_USERS_ACCOUNT, "twitter");
    }
}
