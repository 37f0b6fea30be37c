/*
 * Plain data holder for one titled text block, tagged with an integer content type and an item id.
 * Instances come either from the four-argument constructor or from the empty constructor followed
 * by setters, and no method does more than read or write one field.
 */
package com.orange.w2paris.data.models.itemModels;

public class ContentTab {

    private String title;

    private String content;

    /** 1: what_you_get, 2: description, 3: opening_hours */
    private Integer contentType;

    private String itemIdForContentTab;

    public ContentTab() {
    }

    /**
     * Arguments go straight into the fields in declaration order with no checks, so any of them,
     * including the type code, may be null.
     */
    public ContentTab(String title, String content, Integer contentType, String itemIdForContentTab) {
        this.title = title;
        this.content = content;
        this.contentType = contentType;
        this.itemIdForContentTab = itemIdForContentTab;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public String getItemIdForContentTab() {
        return itemIdForContentTab;
    }

    public void setItemIdForContentTab(String itemIdForContentTab) {
        this.itemIdForContentTab = itemIdForContentTab;
    }
}
