/*
 * Callbacks for a token with its config and content, or a timeout, invalid login or failure tagged
 * by account or platform.
 */
package org.scribe.oauth;

import org.scribe.model.OAuthConfig;
import org.scribe.model.Token;

public interface OAuth20Interface {



    void onOAuthConnectionTimeOut(int accountId);

    void onOAuthLoginInvalid(String accountId, int platform);



    void onGetToken(Token token, OAuthConfig oAuthConfig, String content);

    void onFailedToGetToken(String errorMsg, int platform);
}
