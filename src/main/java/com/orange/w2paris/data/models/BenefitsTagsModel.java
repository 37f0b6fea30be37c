/*
 * A plain entity of title, description and item id that BenefitsTagsModelDao maps to the
 * BENEFITS_TAGS_MODEL table, using itemId as its key.
 */
package com.orange.w2paris.data.models;

public class BenefitsTagsModel {

    private String title;

    private String description;

    private String itemId;

    public BenefitsTagsModel() {
    }

    /**
     * The argument order matches the DAO's column order of title, description, itemId, which
     * readEntity relies on.
     */
    public BenefitsTagsModel(String title, String description, String itemId) {
        this.title = title;
        this.description = description;
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
