/*
 * Carries the fields of an OAuth authorization-code exchange, serialized with snake_case names,
 * and sets the client id from the application constant.
 */
package com.orange.w2paris.data.oauth;

import com.google.gson.annotations.SerializedName;
import com.orange.w2paris.RoaminApplication;
import com.lorvotor.common.data.AbstractBaseModel;

public class WTPAuthenModel extends AbstractBaseModel {
    @SerializedName("client_id")
    public  String clientId = RoaminApplication.CLIENT_ID;
    public String code;
    @SerializedName("redirect_uri")
    public String redirectUri;
    public long expires;
    public String scope;
    @SerializedName("user_id")
    public String userId;

}
