/*
 * Carries the fields of an OAuth grant request and serializes them to JSON using the snake_case
 * keys given by the annotations.
 */
package com.orange.w2paris.data.oauth;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of POST /oauth/grant (authorization_code, client_credentials)
 */

public class GrantRequestModel {
    @SerializedName("grant_type")
    public String grantType;
    public String code;
    @SerializedName("client_id")
    public String clientId;
    @SerializedName("client_secret")
    public String clientSecret;
    @SerializedName("redirect_uri")
    public String redirectUri;

    public GrantRequestModel(String grantType, String code, String clientId, String clientSecret, String redirectUri) {
        this.grantType = grantType;
        this.code = code;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.redirectUri = redirectUri;
    }

    /**
     * A new Gson is built on each call. Under Gson's defaults null fields are left out, so a
     * client_credentials request with null code and redirectUri yields only grant_type, client_id
     * and client_secret.
     */
    public String toJsonString(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
