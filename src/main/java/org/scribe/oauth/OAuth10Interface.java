/*
 * Callbacks for learning of a request token, a final token with its config, a timeout, an invalid
 * login or a failure.
 */
package org.scribe.oauth;

import org.scribe.model.OAuthConfig;
import org.scribe.model.Token;

public interface OAuth10Interface {

    void onOAuthConnectionTimeOut();

    void onOAuthLoginInvalid();

    void onGetRequestToken(Token token);

    void onGetToken(Token token, OAuthConfig oAuthConfig);

    void failedToGetRefreshToken();

    void onFailedToGetToken(int code, String errorMsg);
}
