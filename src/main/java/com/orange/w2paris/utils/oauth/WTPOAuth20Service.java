/*
 * Obtains user tokens. getAccessToken exchanges an authorization code with the authorization_code
 * grant, and getWTPAccessTokenByRefreshToken exchanges a refresh token with the refresh_token
 * grant. Both send a JSON body with the API's verb to the API's grant endpoint. Each call
 * overwrites the stored listener before sending, so a reply reaches whichever listener was stored
 * last.
 */
package com.orange.w2paris.utils.oauth;

import android.content.Context;

import com.orange.w2paris.activites.MainActivity;
import com.orange.w2paris.data.oauth.GrantRefreshRequestModel;
import com.orange.w2paris.data.oauth.GrantRequestModel;
import com.orange.w2paris.patch.WTPTokenRequest;
import com.orange.w2paris.patch.WtpAccessTokenWithRefreshTokenRequest;
import com.lorvotor.common.utiles.PLog;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuth20Interface;

/**
 * This class that extends  {@link AbstractWTPOAuth20Service} and handles user request to get token
 */
public class WTPOAuth20Service extends  AbstractWTPOAuth20Service {

    private static final String TAG = "WTPOAuth20Service" ;

    public WTPOAuth20Service(Context cxt, DefaultApi20 api, OAuthConfig config) {
        super(api, config);
        this.cxt = cxt;
    }


    @Override
    public void getAccessToken(Token requestToken, Verifier verifier, OAuth20Interface wtpOAuthInterface) {
        WTPTokenRequest request = new WTPTokenRequest(cxt, api.getAccessTokenVerb(), api.getAccessTokenEndpoint(), this);
        // requestToken is ignored; the verifier's value is sent as the code.
        GrantRequestModel grantRequestModel = new GrantRequestModel("authorization_code", verifier.getValue(), config.getApiKey(), config.getApiSecret(), config.getCallback());
        request.addJsonStringBody(grantRequestModel.toJsonString());
        this.wtpOAuthInterface = wtpOAuthInterface;
        if (config.hasScope()) {
            request.addParams("scope", config.getScope());
        }
        if (!request.isRunning) {
            request.sendRequest();
        }
    }

    public void getWTPAccessTokenByRefreshToken(String refreshToken, OAuth20Interface wtpOAuthInterface, String scope) {
        WtpAccessTokenWithRefreshTokenRequest request = new WtpAccessTokenWithRefreshTokenRequest(cxt, api.getAccessTokenVerb(), api.getAccessTokenEndpoint(), this);
        // The scope argument goes into the JSON body, and the config's scope, if any, is also
        // added as a parameter.
        GrantRefreshRequestModel grantRefreshRequestModel = new GrantRefreshRequestModel("refresh_token", refreshToken, config.getApiKey(), config.getApiSecret(), scope);
        request.addJsonStringBody(grantRefreshRequestModel.toJsonString());
        this.wtpOAuthInterface = wtpOAuthInterface;
        if (config.hasScope()) {
            request.addParams("scope", config.getScope());
        }
        if (!request.isRunning) {
            request.sendRequest();
        }
    }



    @Override
    public void onLoginInvalid(String serverResponse, int requestType) {
        // An invalid login is forwarded only when the listener is a MainActivity; any other
        // listener hears nothing.
        if (wtpOAuthInterface instanceof MainActivity) {
            wtpOAuthInterface.onFailedToGetToken(serverResponse, requestType);
        }
    }

    @Override
    public void onServiceUnavailable(int statusCode, String serverResponce) {
        // Only logged; the listener is not told.
        PLog.d(TAG, "service unavailable");
    }

}
