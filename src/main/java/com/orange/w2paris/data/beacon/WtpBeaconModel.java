/*
 * A beacon model with an id, incoming and outgoing messages, and timestamps; Gson annotations map
 * the snake_case JSON names onto these fields.
 */
package com.orange.w2paris.data.beacon;

import com.google.gson.annotations.SerializedName;
import com.lorvotor.common.data.AbstractBaseModel;

public class WtpBeaconModel extends AbstractBaseModel {
    public int id;
    @SerializedName("in_message")
    public WtpBeaconMessageModel inMessage;
    @SerializedName("out_message")
    public WtpBeaconMessageModel outMessage;

    @SerializedName("modified_at")
    public long modifiedAt;

    @SerializedName("created_at")
    public long createdAt;
}
