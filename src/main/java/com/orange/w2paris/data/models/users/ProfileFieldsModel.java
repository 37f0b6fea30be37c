/*
 * Wraps a user record with the JSON lists "recommended" and "required"; both lists are
 * package-private and have no @Expose.
 */
package com.orange.w2paris.data.models.users;

import com.google.gson.annotations.SerializedName;
import com.lorvotor.common.data.AbstractBaseModel;

import java.util.List;

public class ProfileFieldsModel extends AbstractBaseModel {

    public UserInfoModel user;
    @SerializedName("recommended")
    List<String> recommendFields;
    @SerializedName("required")
    List<String> requiredFields;
}
