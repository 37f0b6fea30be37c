/*
 * Fetches an anonymous token with the client_credentials grant. getAccessToken posts a JSON grant
 * model to the API's grant endpoint with the API's verb and stores the listener. The reply comes
 * back through the callbacks inherited from AbstractWTPOAuth20Service.
 */
package com.orange.w2paris.utils.oauth;

import android.content.Context;
import android.support.annotation.Nullable;

import com.orange.w2paris.data.oauth.GrantRequestModel;
import com.orange.w2paris.patch.WTPTokenRequest;
import com.lorvotor.common.utiles.PLog;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuth20Interface;

/**
 * This class extends {@link AbstractWTPOAuth20Service} and is designed to get the anonymous token
 */
public class WTPAnonymousOAuth20Service extends AbstractWTPOAuth20Service {


    private static final String TAG = "WTPAnonymousOAuth20Service";


    public WTPAnonymousOAuth20Service(DefaultApi20 api, OAuthConfig config, Context context) {
        super(api, config);
        // Kept so the three-argument getAccessToken can delegate with a context.
        this.cxt = context;
    }

    @Override
    public void getAccessToken(@Nullable Token requestToken, Verifier verifier, OAuth20Interface wtpOAuthInterface, Context context) {
        WTPTokenRequest request = new WTPTokenRequest(context, api.getAccessTokenVerb(), api.getAccessTokenEndpoint(), this);
        // requestToken is not used, but verifier must be non-null because its value is read.
        GrantRequestModel grantRequestModel = new GrantRequestModel("client_credentials", verifier.getValue(), config.getApiKey(), config.getApiSecret(), config.getCallback());
        request.addJsonStringBody(grantRequestModel.toJsonString());
        // Stored before sending so the inherited response callbacks can reach the caller.
        this.wtpOAuthInterface = wtpOAuthInterface;
        if (config.hasScope()) {
            request.addParams("scope", config.getScope());
        }
        if (!request.isRunning) {
            request.sendRequest();
        }
    }


    @Override
    public void getAccessToken(Token requestToken, Verifier verifier, OAuth20Interface oAuth20Interface) {
        getAccessToken(requestToken, verifier, oAuth20Interface, cxt);
    }

    @Override
    public void onLoginInvalid(String serverResponse, int requestType) {

    }


    @Override
    public void onServiceUnavailable(int statusCode, String serverResponce) {
        PLog.d(TAG, "service unavailable");
    }

}
