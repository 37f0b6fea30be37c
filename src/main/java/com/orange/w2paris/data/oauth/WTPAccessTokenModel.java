/*
 * Models an OAuth token response and keeps one process-wide cached copy loaded from a private
 * preferences file named after this class. The file can hold two entries, keyed by the simple
 * names of the user and anonymous OAuth service classes, and the user entry wins when both exist.
 * getInstance fills the cache lazily, save writes an entry and then reloads the cache, and
 * clearToken wipes the file and drops the cache so the next getInstance rereads storage.
 */
package com.orange.w2paris.data.oauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.data.models.users.ProfileFieldsModel;
import com.orange.w2paris.utils.oauth.WTPAnonymousOAuth20Service;
import com.orange.w2paris.utils.oauth.WTPOAuth20Service;
import com.lorvotor.common.auth.AbstractToken;
import com.lorvotor.common.utiles.PLog;

/**
 * AccessTokenModel
 *
 */

public class WTPAccessTokenModel extends AbstractToken {
    private final static String TAG = "WTPAccessTokenModel";
    @SerializedName("access_token")
    public String token;
    @SerializedName("refresh_token")
    public String refreshToken;
    @SerializedName("expires_in")
    public long expiresIn;
    @SerializedName("token_type")
    public String tokenType;
    public String scope;
    public ProfileFieldsModel user;
    @SerializedName("required_profile_fields")
    public RequiredFieldsModel requiredProfileFields;
    @SerializedName("user_id")
    public String userId;
    /**
     * Overwritten after parsing: true when loaded from the user-service entry, false when loaded
     * from the anonymous entry.
     */
    public boolean isAccessToken;
    /**
     * Cache shared by getInstance, save and clearToken; only getInstance is synchronized.
     */
    private static WTPAccessTokenModel wtpAccessTokenModel;


    /**
     * Can return null when neither entry is stored, in which case every later call retries the
     * read.
     */
    public static synchronized WTPAccessTokenModel getInstance(Context context) {
        if(wtpAccessTokenModel==null){
            wtpAccessTokenModel = getWtpAccessToken(context);
        }
        return wtpAccessTokenModel;
    }



    public static WTPAccessTokenModel getInstanceFormJsonString(String jsonString){
        Gson gson = new Gson();
        return gson.fromJson(jsonString, WTPAccessTokenModel.class);
    }
    public WTPAccessTokenModel(String token, String secret) {
        super(token, secret);
    }

    public WTPAccessTokenModel(String token, String secret, String rawResponse) {
        super(token, secret, rawResponse);
    }

    /**
     * For example, tokenType "Bearer" and token "abc" give "Bearer abc"; a missing type is
     * formatted as the text "null".
     */
    public String getAuthenString(){
        return String.format("%s %s", tokenType, getToken());
    }
    @Override
    public String getToken() {
        return token;
    }

    /**
     * The anonymous entry is read only when the user entry is empty, and null is returned when
     * both are empty.
     */
    public static WTPAccessTokenModel getWtpAccessToken(Context cxt) {
        SharedPreferences token = cxt.getSharedPreferences(WTPAccessTokenModel.class.getSimpleName(), Context.MODE_PRIVATE);
        String jsonString = token.getString(WTPOAuth20Service.class.getSimpleName(), "");
        WTPAccessTokenModel accessToken = null;
        if(TextUtils.isEmpty(jsonString)){
            jsonString = token.getString(WTPAnonymousOAuth20Service.class.getSimpleName(), "");
            if(!TextUtils.isEmpty(jsonString)){
                accessToken = getInstanceFormJsonString(jsonString);
                accessToken.isAccessToken = false;
            }
        } else {
            accessToken = getInstanceFormJsonString(jsonString);
            PLog.d(TAG, "new accessToken saved");
            accessToken.isAccessToken = true;
        }
        return accessToken;
    }
    /**
     * keyForToken chooses which entry is written; the reload then picks the user entry if one
     * exists, even right after an anonymous save.
     */
    public static void save(AbstractToken tokens, String keyForToken){
        save(tokens, RoaminApplication.appContext, keyForToken, WTPAccessTokenModel.class.getSimpleName());
        wtpAccessTokenModel = getWtpAccessToken(RoaminApplication.appContext);
    }
    public static void clearToken(Context cxt){
        SharedPreferences token = cxt.getSharedPreferences(WTPAccessTokenModel.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor tokenEditor = token.edit();
        tokenEditor.clear();
        // apply writes in the background, but the cache is cleared at once, so a following
        // getInstance may still read the old values.
        tokenEditor.apply();
        wtpAccessTokenModel = null;
    }
}
