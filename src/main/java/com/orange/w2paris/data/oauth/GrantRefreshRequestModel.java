/*
 * Holds the fields of an OAuth refresh-token grant request and converts them to and from JSON with
 * Gson, mapping fields to snake_case keys such as grant_type and refresh_token.
 */
package com.orange.w2paris.data.oauth;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of POST /oauth/v2/grant
 */

public class GrantRefreshRequestModel {
    @SerializedName("grant_type")
    public String grantType;
    @SerializedName("refresh_token")
    public String refreshToken;
    @SerializedName("client_id")
    public String clientId;
    @SerializedName("client_secret")
    public String clientSecret;
    /**
     * Without an annotation, Gson uses the field name itself, scope, as the JSON key.
     */
    public String scope;

    public GrantRefreshRequestModel(String grantType, String refreshToken, String clientId, String clientSecret, String scopes) {
        this.grantType = grantType;
        this.refreshToken = refreshToken;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        // The scopes argument is stored unchanged in the single scope field.
        this.scope = scopes;
    }

    public static GrantRefreshRequestModel getInstanceFromJosnString(String jsonString){
        Gson gson = new Gson();
        return gson.fromJson(jsonString, GrantRefreshRequestModel.class);
    }
    public String toJsonString(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
