package org.scribe.oauth;

import android.content.Context;

import org.scribe.model.Token;
import org.scribe.model.Verifier;

/**
 * scribe 1.3.7 OAuthService, with an asynchronous access token request that answers through an {@link OAuth20Interface}.
 */
public interface OAuthService {

    void getAccessToken(Token requestToken, Verifier verifier, OAuth20Interface oAuth20Interface, Context context);

    String getAuthorizationUrl(Token requestToken);
}
