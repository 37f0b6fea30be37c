/*
 * Maps avatar image JSON onto fields through Gson, reading the snake_case keys image_id, width,
 * height, filename and uri; each field is marked for Expose-only serialization.
 */
package com.orange.w2paris.data.models.users;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorvotor.common.data.AbstractBaseModel;

public class AvatarModel extends AbstractBaseModel {

    @Expose
    @SerializedName("image_id")
    public String imageId;
    /**
     * Gson leaves the width and height at 0 when their keys are missing.
     */
    @Expose
    @SerializedName("width")
    public int imgWidth;
    @Expose
    @SerializedName("height")
    public int imgHeight;
    @Expose
    @SerializedName("filename")
    public String fileName;
    @Expose
    @SerializedName("uri")
    public String imageUri;
}
