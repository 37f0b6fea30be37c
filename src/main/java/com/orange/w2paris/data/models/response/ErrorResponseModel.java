/*
 * Wraps an ErrorModel under the JSON key "error"; serializeNulls changes only output, not parsing.
 */
package com.orange.w2paris.data.models.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ErrorResponseModel {

    public ErrorModel error;

    public static ErrorResponseModel fromJsonString(String str){
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.fromJson(str, ErrorResponseModel.class);
    }
}
