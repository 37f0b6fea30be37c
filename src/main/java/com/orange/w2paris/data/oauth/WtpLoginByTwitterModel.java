/*
 * Login request body built from a Twitter SDK auth token: the constructor copies the token and its
 * secret into a new Credentials object, and sign_in_method defaults to "twitter" in the JSON form.
 */
package com.orange.w2paris.data.oauth;

import com.google.gson.annotations.SerializedName;
import com.orange.w2paris.data.models.authen.Credentials;
import com.lorvotor.common.data.AbstractBaseModel;
import com.twitter.sdk.android.core.TwitterAuthToken;

public class WtpLoginByTwitterModel extends AbstractBaseModel{
    @SerializedName("sign_in_method")
    public String signInMethod= "twitter";

    public Credentials credentials;

    public WtpLoginByTwitterModel(TwitterAuthToken token) {
        Credentials credentials1 = new Credentials();
        credentials1.twitterAccessToken = token.token;
        credentials1.twitterAccessTokenSecret = token.secret;
        this.credentials = credentials1;
    }
}
