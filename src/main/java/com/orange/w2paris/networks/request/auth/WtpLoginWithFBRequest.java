/*
 * Sends a POST that starts a Facebook login against the native auth endpoint. Its URL is identical
 * to the Twitter login request's URL, so only the request type set here tells the two apart.
 */
package com.orange.w2paris.networks.request.auth;

import android.content.Context;

import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.networks.request.AbstractRequest;

import java.util.Locale;

import org.scribe.model.Verb;

public class WtpLoginWithFBRequest extends AbstractWTPBaseRequest {

    /**
     * Constructor by default.
     *
     * @param context         the context application
     * @param pRequestListner the request listener
     */
    public WtpLoginWithFBRequest(Context context, AbstractRequest.RequestInterface pRequestListner) {
        super(context, Verb.POST, pRequestListner);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRequestType() {
        requestType = REQUEST_TYPE_LOGIN_WITH_FB;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void formatUrl() {
        url = String.format(Locale.ENGLISH, "%s?client_id=%s&response_type=code&redirect_uri=auth://w2paris_android", Constantes.URL_BASE_AUTH_NATIVE, RoaminApplication.appContext.getString(R.string.client_id));
    }
}
