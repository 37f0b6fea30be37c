/*
 * Plain holder for one web image record: uri, file name, width, height and an item id. Gson can
 * fill it through the no-argument constructor, and code can build it with the full constructor or
 * the setters; no method does more than read or write a field.
 */
package com.orange.w2paris.data.models.webImage;

import com.google.gson.annotations.SerializedName;

public class ItemWebImageModel {

    private String uri;

    /**
     * Gson maps the JSON key "filename" to this field. The other fields match JSON keys by their
     * own names under Gson's default naming, so renaming them changes what they read.
     */
    @SerializedName("filename")
    private String fileName;

    private Integer width;

    private Integer height;

    private String itemId;

    public ItemWebImageModel() {
    }

    public ItemWebImageModel(String uri, String fileName, Integer width, Integer height, String itemId) {
        this.uri = uri;
        this.fileName = fileName;
        this.width = width;
        this.height = height;
        this.itemId = itemId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
