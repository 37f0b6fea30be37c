package com.orange.w2paris.utils.oauth;

import com.orange.w2paris.RoaminApplication;

import org.scribe.model.OAuthConfig;
import org.scribe.oauth.OAuthService;

/**
 * This class extends {@link AbstractWTPApi20} and creates a {@link WTPAnonymousOAuth20Service} that handles the
 * retrieval of the anonymous token
 */
public class WTPAnonymousApi20 extends AbstractWTPApi20 {

    @Override
    public OAuthService createService(OAuthConfig config) {
        return new WTPAnonymousOAuth20Service(this, config, RoaminApplication.appContext);
    }

}
