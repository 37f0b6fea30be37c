/*
 * Holds an alias, its values and a boolean operator, and Gson serializes the whole object to JSON.
 */
package com.orange.w2paris.data.filtrage;

import com.google.gson.Gson;

public class ItemFilter {
    public String alias;
    public String[] values;
    public String boolOperator;

    public String toJsonString(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
