/*
 * Bookmark entity stored through greenDAO that points by item id to an AbstractItemObject. That
 * object is either filled from JSON or loaded lazily from the attached DaoSession. Deletion is
 * soft: a flag marks the row. The static save replaces bookmark rows and then stores their items.
 * The delete, update and refresh helpers and lazy loading all need __setDaoSession to have been
 * called first.
 */
package com.orange.w2paris.data.models.bookmark;

import com.google.gson.annotations.SerializedName;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.data.models.DaoSession;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemModels.AbstractItemObjectDao;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

public class BookMark {

    public BookMark() {

    }

    public BookMark(String itemId) {
        this.itemId = itemId;
    }

    public BookMark(String itemId, Integer itemTypeId, Boolean isSynchronized,
                    Boolean isToDelete) {
        this.itemId = itemId;
        this.itemTypeId = itemTypeId;
        this.isSynchronized = isSynchronized;
        this.isToDelete = isToDelete;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BookMarkDao myDao;
    @SerializedName("item_id")
    private String itemId;

    private Integer itemTypeId;

    private Boolean isSynchronized;

    private Boolean isToDelete;

    @SerializedName("item")
    protected AbstractItemObject itemObject;
    /**
     * Key for which itemObject was last resolved; getItemObject compares it with itemId to decide
     * whether to load again.
     */
    private String itemObject__resolvedKey;


    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getBookMarkDao() : null;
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

    public Boolean getIsSynchronized() {
        return isSynchronized;
    }

    public void setIsSynchronized(Boolean isSynchronized) {
        this.isSynchronized = isSynchronized;
    }

    public Boolean getIsToDelete() {
        return isToDelete;
    }

    public void setIsToDelete(Boolean isToDelete) {
        this.isToDelete = isToDelete;
    }

    /** Sets the to-one relationship and its key; null is rejected. */
    public void setItemObject(AbstractItemObject itemObject) {
        // Rejecting null keeps this setter from clearing itemId.
        if(itemObject == null) {
            throw new DaoException("To-one property 'itemId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.itemObject = itemObject;
            // Copying the key and marking it resolved means a later getItemObject returns this
            // object without a database load.
            itemId = itemObject.getItemId();
            itemObject__resolvedKey = itemId;
        }
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** To-one relationship, resolved on first access. */
    public AbstractItemObject getItemObject() {
        // Once itemObject is set, whether by setItemObject, a load or JSON, it is returned as is
        // even if itemId changes later.
        if (itemObject == null) {
            String __key = this.itemId;
            // The check compares String references, so a load happens when nothing was resolved
            // yet or when the resolved key is a different String object than itemId.
            if (itemObject__resolvedKey == null || itemObject__resolvedKey != __key) {
                if (daoSession == null) {
                    throw new DaoException("Entity is detached from DAO context");
                }
                AbstractItemObjectDao targetDao = daoSession.getAbstractItemObjectDao();
                // load looks up the item by primary key and returns null when no row has that id.
                AbstractItemObject itemObjectNew = targetDao.load(__key);
                synchronized (this) {
                    itemObject = itemObjectNew;
                    itemObject__resolvedKey = __key;
                }
            }
        }
        return itemObject;
    }

    /**
     * Each bookmark needs its item set, as from the item JSON field, or an attached session;
     * otherwise the loop throws. Each bookmark is marked synchronized and not to delete, and takes
     * its id and type from its item. The rows are then inserted in one transaction, replacing
     * older rows with the same key, before the items are stored under the BookMark tag.
     */
    public static void save (List<BookMark> bookMarks) {

        BookMarkDao bookMarkDao = RoaminApplication.session.getBookMarkDao();
        List<AbstractItemObject> itemObjects = new ArrayList<>();
        for(BookMark bookMark:bookMarks){
            bookMark.setIsSynchronized(true);
            bookMark.setIsToDelete(false);
            bookMark.setItemId(bookMark.getItemObject().getItemId());
            bookMark.setItemTypeId(bookMark.getItemObject().getItemtype_id());
            itemObjects.add(bookMark.getItemObject());
        }
        bookMarkDao.insertOrReplaceInTx(bookMarks);

        AbstractItemObject.save(itemObjects, BookMark.class.getSimpleName());
    }

    public static void deleteBookMark (BookMark bookMark) {
        // Soft delete: the row stays, flagged so loadAllBookmarksFromDb skips it; update writes by
        // primary key, so itemId must be set.
        bookMark.setIsToDelete(true);
        RoaminApplication.session.getBookMarkDao().update(bookMark);
    }
}
