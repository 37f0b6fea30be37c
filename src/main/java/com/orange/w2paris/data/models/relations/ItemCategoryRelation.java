/*
 * Links one category id to one item id and carries the item's type id and two weights. Beyond
 * plain fields, it gives lazy access to related AbstractItemObject rows. The DAO layer first hands
 * the entity its DaoSession through __setDaoSession; getItems then runs a query keyed on itemId on
 * first use and keeps the list for later calls. Calling getItems before a session is attached
 * throws DaoException.
 */
package com.orange.w2paris.data.models.relations;

import com.orange.w2paris.data.models.DaoSession;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemModels.AbstractItemObjectDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class ItemCategoryRelation {

    private String categoryId;

    private String itemId;

    private Integer itemTypeId;

    private Integer itemWeight;

    private Integer categoryWeight;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached result of getItems; null means not loaded yet, and once set, later calls return this
     * same list without querying again.
     */
    private List<AbstractItemObject> items;

    public ItemCategoryRelation() {
    }

    public ItemCategoryRelation(String categoryId, String itemId, Integer itemTypeId, Integer itemWeight,
                                Integer categoryWeight) {
        this.categoryId = categoryId;
        this.itemId = itemId;
        this.itemTypeId = itemTypeId;
        this.itemWeight = itemWeight;
        this.categoryWeight = categoryWeight;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public Integer getItemTypeId() {
        return itemTypeId;
    }

    public void setItemTypeId(Integer itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public Integer getItemWeight() {
        return itemWeight;
    }

    public void setItemWeight(Integer itemWeight) {
        this.itemWeight = itemWeight;
    }

    public Integer getCategoryWeight() {
        return categoryWeight;
    }

    public void setCategoryWeight(Integer categoryWeight) {
        this.categoryWeight = categoryWeight;
    }

    /** To-many relationship, resolved on first access. */
    public List<AbstractItemObject> getItems() {
        // Only a null cache triggers loading, and the session check comes first, so a detached
        // entity fails before any query runs.
        if (items == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AbstractItemObjectDao targetDao = daoSession.getAbstractItemObjectDao();
            // The query runs outside the lock, so two threads may both query. The second null
            // check inside the lock keeps whichever list was stored first and discards the other,
            // so every caller gets the same instance.
            List<AbstractItemObject> itemsNew = targetDao._queryItemCategoryRelation_Items(itemId);
            synchronized (this) {
                if (items == null) {
                    items = itemsNew;
                }
            }
        }
        return items;
    }
}
