/*
 * Login request body that wraps a given access token in Credentials, with sign_in_method
 * defaulting to "facebook" in its JSON form.
 */
package com.orange.w2paris.data.oauth;

import com.google.gson.annotations.SerializedName;
import com.orange.w2paris.data.models.authen.Credentials;
import com.lorvotor.common.data.AbstractBaseModel;

public class WtpLoginByFbModel extends AbstractBaseModel{
    @SerializedName("sign_in_method")
    public String signInMethod= "facebook";

    public Credentials credentials;



    public WtpLoginByFbModel(String accessToken) {
        Credentials credentials1 = new Credentials();
        credentials1.fbAccessToken = accessToken;
        this.credentials = credentials1;
    }
}
