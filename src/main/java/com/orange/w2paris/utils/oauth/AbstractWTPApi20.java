/*
 * Describes the authorization server to the Scribe OAuth 2.0 flow: where the user authorizes, that
 * the code is exchanged for a token by POST at the grant endpoint, and that
 * WTPAccessTokenExtractor parses the reply; subclasses supply createService.
 */
package com.orange.w2paris.utils.oauth;

import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.utils.Constantes;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.extractors.AccessTokenExtractor;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Verb;

public abstract class AbstractWTPApi20 extends DefaultApi20 {

    @Override
    public AccessTokenExtractor getAccessTokenExtractor() {
        return new WTPAccessTokenExtractor();
    }

    @Override
    public String getAccessTokenEndpoint() {
        return String.format(Constantes.URL_BASE_AUTH, "oauth/grant.json");
    }

    @Override
    public Verb getAccessTokenVerb() {
        return Verb.POST;
    }

    @Override
    public String getAuthorizationUrl(OAuthConfig oAuthConfig) {
        // The config argument is not read. The five arguments fill the placeholders in order,
        // starting with any in URL_BASE_AUTH.
        return String.format(Constantes.URL_BASE_AUTH + "/%s?client_id=%s&response_type=%s&redirect_uri=%s", "oauth", "authorize", RoaminApplication.CLIENT_ID, "code", "auth://w2paris_android");
    }

}
