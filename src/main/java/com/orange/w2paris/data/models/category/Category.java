/*
 * Holds one category record: an id, a display name, a weight, a display flag and an item type id.
 * Instances come from the constructors or from org.json input, where only category_id and name are
 * read and the item type id is supplied by the caller. toJsonString goes the other way through
 * Gson, and save writes a batch through the CategoryDao held by the application session.
 */
package com.orange.w2paris.data.models.category;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.orange.w2paris.RoaminApplication;
import com.lorvotor.common.utiles.PLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Category {


    /**
     * Gson writes and reads this field under the key category_id, which is the same key
     * getInstanceFromJsonObject reads through CATEGORY_ID.
     */
    @SerializedName("category_id")
    private String categoryId;
    private static final String CATEGORY_ID = "category_id";

    private String name;

    private static final String NAME = "name";

    private Integer weight;

    /**
     * Starts as false, so an object from the no-argument constructor or from JSON parsing reports
     * false until it is set.
     */
    private Boolean isToDisplay = false;

    private Integer itemType_id;


    private static final String TAG = "Category";

    public Category() {
    }

    public Category(String categoryId) {
        this.categoryId = categoryId;
    }

    public Category(String name, Integer weight, Boolean isToDisplay, Integer itemType_id, String category_id) {
        this.name = name;
        this.weight = weight;
        this.isToDisplay = isToDisplay;
        this.itemType_id = itemType_id;
        this.categoryId = category_id;
    }

    public Category(String name, Integer weight, Integer itemType_id, String category_id) {
        this.name = name;
        this.weight = weight;
        this.isToDisplay = false;
        this.itemType_id = itemType_id;
        this.categoryId = category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Boolean getIsToDisplay() {
        return isToDisplay;
    }

    public void setIsToDisplay(Boolean isToDisplay) {
        this.isToDisplay = isToDisplay;
    }

    public Integer getItemType_id() {
        return itemType_id;
    }

    public void setItemType_id(Integer itemType_id) {
        this.itemType_id = itemType_id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * By default Gson leaves out the static constants and any null field, so new Category("42")
     * gives {"category_id":"42","isToDisplay":false}.
     */
    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Returns null when the text is not valid JSON; the error is only logged.
     */
    public static Category getInstanceFromJsonString(String jsonString, int itemtype_id) {
        Category category = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            category = getInstanceFromJsonObject(json, itemtype_id);
        } catch (JSONException e) {
            PLog.e(TAG, "getInstanceFromJsonString()", e);
        }
        return category;
    }

    public static Category getInstanceFromJsonObject(JSONObject json, int itemtypeId) {
        Category category = new Category();
        try {
            // Both keys are read before any setter runs, so if either is missing the returned
            // category is not null but has no field set from the input, not even the item type id.
            String categoryId = json.getString(Category.CATEGORY_ID);
            String name = json.getString(Category.NAME);
            category.setCategoryId(categoryId);
            category.setItemType_id(itemtypeId);
            category.setName(name);
        } catch (JSONException e) {
            PLog.e(TAG, "getInstanceFromJsonObject", e);

        }
        return category;
    }

    public static void save(List<Category> cats) {
        CategoryDao dao = RoaminApplication.session.getCategoryDao();
        try {
            // Rows are inserted or replaced in one transaction; any exception is logged and
            // swallowed, so the caller gets no sign of failure.
            dao.insertOrReplaceInTx(cats);
        } catch (Exception e) {
            PLog.e(TAG, "save category", e);
        }
    }


}
