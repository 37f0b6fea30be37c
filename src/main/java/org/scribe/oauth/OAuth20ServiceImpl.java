package org.scribe.oauth;

import android.content.Context;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Token;
import org.scribe.model.Verifier;

/**
 * scribe 1.3.7 OAuth 2.0 service, open to subclasses (api, config) and answering through an {@link OAuth20Interface}.
 */
public abstract class OAuth20ServiceImpl implements OAuthService {

    protected final DefaultApi20 api;
    protected final OAuthConfig config;

    public OAuth20ServiceImpl(DefaultApi20 api, OAuthConfig config) {
        this.api = api;
        this.config = config;
    }

    /**
     * Gets the access token and hands it to oAuth20Interface with the name of this service
     */
    public abstract void getAccessToken(Token requestToken, Verifier verifier, OAuth20Interface oAuth20Interface);

    public void getAccessToken(Token requestToken, Verifier verifier, OAuth20Interface oAuth20Interface, Context context) {
        getAccessToken(requestToken, verifier, oAuth20Interface);
    }

    public String getAuthorizationUrl(Token requestToken) {
        return api.getAuthorizationUrl(config);
    }
}
