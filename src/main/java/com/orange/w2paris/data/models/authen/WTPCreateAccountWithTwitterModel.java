/*
 * Request body for creating an account with Twitter: Gson writes sign_in_method as "twitter", and
 * puts the access token and its secret together inside credentials.
 */
package com.orange.w2paris.data.models.authen;

import com.google.gson.annotations.SerializedName;
import com.lorvotor.common.data.AbstractBaseModel;

public class WTPCreateAccountWithTwitterModel extends AbstractBaseModel {
    @SerializedName("sign_in_method")
    public String signInMethod = "twitter";

    public Credentials credentials;

    public WTPCreateAccountWithTwitterModel(String token, String secret) {
        credentials = new Credentials();
        credentials.twitterAccessToken = token;
        credentials.twitterAccessTokenSecret = secret;
    }
}
