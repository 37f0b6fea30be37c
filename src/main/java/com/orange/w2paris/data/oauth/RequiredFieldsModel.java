/*
 * Gson-mapped answer telling whether a profile is valid, listing required and recommended field
 * names, plus request details in a RequiredFilesUrlModel.
 */
package com.orange.w2paris.data.oauth;

import com.google.gson.annotations.SerializedName;
import com.lorvotor.common.data.AbstractBaseModel;

import java.util.List;

public class RequiredFieldsModel extends AbstractBaseModel{
    @SerializedName("profile_is_valid")
    public boolean isProfileValid;
    public List<String> required;
    public List<String> recommended;
    public RequiredFilesUrlModel url;
}
