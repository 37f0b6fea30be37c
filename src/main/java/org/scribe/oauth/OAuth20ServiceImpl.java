package org.scribe.oauth;

import android.content.Context;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.model.OAuthConfig;
import org.scribe.model.OAuthConstants;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verifier;

/**
 * scribe 1.3.7 OAuth 2.0 service, open to subclasses (api, config) and answering through an {@link OAuth20Interface}.
 */
public class OAuth20ServiceImpl implements OAuthService {

    private static final String VERSION = "2.0";

    protected final DefaultApi20 api;
    protected final OAuthConfig config;

    public OAuth20ServiceImpl(DefaultApi20 api, OAuthConfig config) {
        this.api = api;
        this.config = config;
    }

    public Token getAccessToken(Token requestToken, Verifier verifier) {
        OAuthRequest request = new OAuthRequest(api.getAccessTokenVerb(), api.getAccessTokenEndpoint());
        request.addQuerystringParameter(OAuthConstants.CLIENT_ID, config.getApiKey());
        request.addQuerystringParameter(OAuthConstants.CLIENT_SECRET, config.getApiSecret());
        request.addQuerystringParameter(OAuthConstants.CODE, verifier.getValue());
        request.addQuerystringParameter(OAuthConstants.REDIRECT_URI, config.getCallback());
        if (config.hasScope()) {
            request.addQuerystringParameter(OAuthConstants.SCOPE, config.getScope());
        }
        Response response = request.send();
        return api.getAccessTokenExtractor().extract(response.getBody());
    }

    /**
     * Gets the access token and hands it to oAuth20Interface with the name of this service
     */
    public void getAccessToken(Token requestToken, Verifier verifier, OAuth20Interface oAuth20Interface) {
        Token accessToken = getAccessToken(requestToken, verifier);
        oAuth20Interface.onGetToken(accessToken, config, getClass().getSimpleName());
    }

    public void getAccessToken(Token requestToken, Verifier verifier, OAuth20Interface oAuth20Interface, Context context) {
        getAccessToken(requestToken, verifier, oAuth20Interface);
    }

    public Token getRequestToken() {
        throw new UnsupportedOperationException("Unsupported operation, please use 'getAuthorizationUrl' and redirect your users there");
    }

    public String getVersion() {
        return VERSION;
    }

    public void signRequest(Token accessToken, OAuthRequest request) {
        request.addQuerystringParameter(OAuthConstants.ACCESS_TOKEN, accessToken.getToken());
    }

    public String getAuthorizationUrl(Token requestToken) {
        return api.getAuthorizationUrl(config);
    }
}
