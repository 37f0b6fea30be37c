/*
 * Holds a list of item filters and serializes the whole holder to JSON through Gson.
 */
package com.orange.w2paris.data.filtrage;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ItemFilters {
    public List<ItemFilter> itemFilterList = new ArrayList<ItemFilter>();

    public String toJsonString(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
