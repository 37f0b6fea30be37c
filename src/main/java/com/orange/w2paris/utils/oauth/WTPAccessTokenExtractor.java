package com.orange.w2paris.utils.oauth;

import com.orange.w2paris.data.oauth.WTPAccessTokenModel;

import org.scribe.extractors.AccessTokenExtractor;
import org.scribe.model.Token;

/**
 * Reads the backend's JSON token answer into a {@link WTPAccessTokenModel}
 */
public class WTPAccessTokenExtractor implements AccessTokenExtractor {

    @Override
    public Token extract(String response) {
        return WTPAccessTokenModel.getInstanceFormJsonString(response);
    }
}
