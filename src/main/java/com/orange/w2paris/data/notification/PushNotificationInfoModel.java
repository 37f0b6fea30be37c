/*
 * Holds one device's push-registration record: device id, user id, version, an enabled flag, a
 * language and a deletion flag. Records are read back from a private preferences file named after
 * this class, where each one is stored as a JSON string keyed by its registration id.
 */
package com.orange.w2paris.data.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.data.AbstractBaseModel;

public class PushNotificationInfoModel extends AbstractBaseModel{
    @SerializedName("device_id")
    public String registrationId;
    @SerializedName("user_id")
    public String userId;
    public String version;
    public boolean isEnabled=false;
    /**
     * Defaults to the shared system-language constant when the stored JSON does not set it.
     */
    public String language = Constantes.LANGSYS;
    public boolean isToDeleteFromServer;

    /**
     * Returns null when no entry exists for this registration id, since the empty default fails
     * the check; otherwise the stored JSON is parsed with the inherited helper.
     */
    public static PushNotificationInfoModel getInstance(Context cxt, String registrationId){
        SharedPreferences token = cxt.getSharedPreferences(PushNotificationInfoModel.class.getSimpleName(), Context.MODE_PRIVATE);
        String jsonString = token.getString(registrationId, "");
        PushNotificationInfoModel pinfo = TextUtils.isEmpty(jsonString)?null:getInstanceFromJsonString(jsonString, PushNotificationInfoModel.class);
        return pinfo;
    }

    public PushNotificationInfoModel(String registrationId, String userId, String version) {
        this.registrationId = registrationId;
        this.userId = userId;
        this.version = version;
    }

}
