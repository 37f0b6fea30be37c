/*
 * Holds three strings filled by Gson; JSON key item_id maps to itemId, the others by field name.
 */
package com.orange.w2paris.data.models.beacon;

import com.google.gson.annotations.SerializedName;
import com.lorvotor.common.data.AbstractBaseModel;

public class WtpBeaconNotificationModel extends AbstractBaseModel {
    @SerializedName("item_id")
    public String itemId;
    public String direction;
    public String title;
}
