/*
 * Concrete API whose createService builds the user-login WTPOAuth20Service with the application
 * context and this API's endpoints.
 */
package com.orange.w2paris.utils.oauth;

import com.orange.w2paris.RoaminApplication;

import org.scribe.model.OAuthConfig;
import org.scribe.oauth.OAuthService;

public class WTPApi extends AbstractWTPApi20 {


	@Override
	public OAuthService createService(final OAuthConfig config) {
		return new WTPOAuth20Service(RoaminApplication.appContext, this , config);
	}

}
