/*
 * A model for one beacon message: image, text and id, with Gson mapping the JSON names modified_at
 * and created_at onto long timestamps.
 */
package com.orange.w2paris.data.beacon;

import com.google.gson.annotations.SerializedName;
import com.orange.w2paris.data.models.webImage.ItemWebImageModel;
import com.lorvotor.common.data.AbstractBaseModel;

public class WtpBeaconMessageModel extends AbstractBaseModel {
    public ItemWebImageModel image;
    public String text;

    @SerializedName("modified_at")
    public long modifiedAt;

    @SerializedName("created_at")
    public long createdAt;

    public int id;
}
