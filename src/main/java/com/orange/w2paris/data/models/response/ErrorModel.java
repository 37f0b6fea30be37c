/*
 * Error payload parsed from JSON, with a code, message, reason, per-field errors and a validation
 * block.
 */
package com.orange.w2paris.data.models.response;

import com.google.gson.Gson;
import com.lorvotor.common.data.AbstractBaseModel;

import java.util.List;

public class ErrorModel extends AbstractBaseModel {

    public int code;
    public String message;
    public int reason;
    public List<FieldErrorsModel> fieldErrors;
    public ValidationModel validation;

    /**
     * A default Gson leaves absent keys as 0 or null.
     */
    public static ErrorModel getInstanceFromJsonString(String str){
        return new Gson().fromJson(str, ErrorModel.class);
    }
}
