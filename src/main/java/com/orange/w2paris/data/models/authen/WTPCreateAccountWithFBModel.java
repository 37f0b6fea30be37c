/*
 * Request body for creating an account with a Facebook access token: Gson writes sign_in_method as
 * "facebook" and the token inside credentials.
 */
package com.orange.w2paris.data.models.authen;

import com.google.gson.annotations.SerializedName;
import com.lorvotor.common.data.AbstractBaseModel;

public class WTPCreateAccountWithFBModel extends AbstractBaseModel {
    @SerializedName("sign_in_method")
    public String signInMethod = "facebook";

    public Credentials credentials;

    public WTPCreateAccountWithFBModel(String accessToken) {
        credentials = new Credentials();
        credentials.fbAccessToken = accessToken;
    }
}
