/*
 * Carousel entries stored through a DAO. saveResponse parses a JSON collection and hands it to
 * save, which syncs each entry's keys, empties the carousel table, inserts the new list and stores
 * the linked item objects. getCarouseInstanceList reads back the enabled entries that have an
 * image or an item, lightest weight first. The item and image relations are loaded lazily by key
 * through RoaminApplication.session, and their setters keep itemId and imageUri in step with the
 * related object. delete, update and refresh work only after __setDaoSession has been given a
 * non-null session.
 */
package com.orange.w2paris.data.models.carousel;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.data.models.CollectionModel;
import com.orange.w2paris.data.models.DaoSession;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemModels.AbstractItemObjectDao;
import com.orange.w2paris.data.models.webImage.ItemWebImageModel;
import com.orange.w2paris.data.models.webImage.ItemWebImageModelDao;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.utiles.PLog;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Carousel extends AbstractBaseModel {

    public static final String TAG = "Carousel";

    public Carousel() {
    }

    public Carousel(Integer id) {
        this.id = id;
    }

    /**
     * Fills every column but neither relation object; getItem and getItemWebImageModel later load
     * them from itemId and imageUri.
     */
    public Carousel(Integer id, String description, Integer weight, Boolean enabled, String vignette,
                    String imageUri, Integer created_at, Integer modified_at, String itemId) {
        this.id = id;
        this.description = description;
        this.weight = weight;
        this.enabled = enabled;
        this.vignette = vignette;
        this.imageUri = imageUri;
        this.created_at = created_at;
        this.modified_at = modified_at;
        this.itemId = itemId;
    }

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient CarouselDao myDao;

    private Integer id;

    private String description;

    private Integer weight;

    private Boolean enabled;

    private String vignette;

    private String imageUri;

    private Integer created_at;

    private Integer modified_at;

    private String itemId;

    /**
     * Filled from the JSON key "image" when a response is parsed; save copies its URI into
     * imageUri, the key used to reload it from the database.
     */
    @SerializedName("image")
    public ItemWebImageModel itemWebImageModel;
    /**
     * Records which imageUri the cached image belongs to, so a changed key causes a reload.
     */
    private String itemWebImageModel__resolvedKey;

    /**
     * Cached related item, keyed by itemId and tracked the same way through item__resolvedKey.
     */
    private AbstractItemObject item;
    private String item__resolvedKey;

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // With a null session myDao stays null, and delete, update and refresh then throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getCarouselDao() : null;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getVignette() {
        return vignette;
    }

    public void setVignette(String vignette) {
        this.vignette = vignette;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public Integer getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Integer created_at) {
        this.created_at = created_at;
    }

    public Integer getModified_at() {
        return modified_at;
    }

    public void setModified_at(Integer modified_at) {
        this.modified_at = modified_at;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemWebImageModel(ItemWebImageModel itemWebImageModel){
        synchronized (this) {
        this.itemWebImageModel = itemWebImageModel;
        // The stored row refers to its image only through imageUri, so the key follows the object;
        // passing null clears both.
        imageUri = itemWebImageModel == null ? null : itemWebImageModel.getUri();
        itemWebImageModel__resolvedKey = imageUri;
        }

    }


    public void setItem(AbstractItemObject item){
        synchronized (this) {
            this.item = item;
            // Keeps the itemId column matching the related item, and marks that key as already
            // resolved so getItem does not reload it.
            itemId = item == null ? null : item.getItemId();
            item__resolvedKey = itemId;
        }

    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }


    /** To-one relationship, resolved on first access. */
    public AbstractItemObject getItem() {
        // Loads only while no item is cached. The key check uses reference inequality, so an equal
        // String held in a different instance still triggers a load. If the load returns null, the
        // key is still recorded, so later calls with that same key instance return null without
        // querying again. The query runs outside the lock and only the assignment is synchronized.
        if (item == null) {
            String __key = this.itemId;
            if (item__resolvedKey == null || item__resolvedKey != __key) {
                AbstractItemObjectDao targetDao = RoaminApplication.session.getAbstractItemObjectDao();
                AbstractItemObject itemNew = targetDao.load(__key);
                synchronized (this) {
                    item = itemNew;
                    item__resolvedKey = __key;
                }
            }
        }
        return item;
    }

    /** To-one relationship, resolved on first access. */
    public ItemWebImageModel getItemWebImageModel() {
        // Same lazy loading as getItem, keyed by imageUri through the ItemWebImageModel DAO.
        if (itemWebImageModel == null) {
            String __key = this.imageUri;
            if (itemWebImageModel__resolvedKey == null || itemWebImageModel__resolvedKey != __key) {
                ItemWebImageModelDao targetDao = RoaminApplication.session.getItemWebImageModelDao();
                ItemWebImageModel itemWebImageModelNew = targetDao.load(__key);
                synchronized (this) {
                    itemWebImageModel = itemWebImageModelNew;
                    itemWebImageModel__resolvedKey = __key;
                }
            }
        }
        return itemWebImageModel;
    }

    public static void saveResponse(String response) {
        // Null or empty text is skipped entirely, so the stored carousels are left untouched.
        if (response != null && !TextUtils.isEmpty(response)) {
            try {
                // The anonymous TypeToken subclass captures the full generic type so the JSON
                // elements are built as Carousel objects.
                Type elementType = new TypeToken<CollectionModel<Carousel>>() {
                }.getType();
                CollectionModel<Carousel> collectionModel = new CollectionModel<Carousel>().getInstanceFromJsonString(elementType, response);
                save(collectionModel.elements);
            } catch (Exception e) {
                PLog.e(TAG, "get coupon usage information", e);
            }
        }
    }


    public static void save (List<Carousel> carouselList) {
        List<AbstractItemObject> itemObjects = new ArrayList<>();
        for(Carousel carousel :carouselList){
            // An item is present here when it came in with the JSON or could be loaded by itemId;
            // calling setItem with it copies its id into itemId before the row is written.
            if(carousel.getItem() != null){
                carousel.setItem(carousel.getItem());
                itemObjects.add(carousel.getItem());
            }
            if(carousel.getItemWebImageModel() != null){
                // The query and the lazy image lookup both rely on imageUri, so it is taken from
                // the parsed image object.
                carousel.setImageUri(carousel.getItemWebImageModel().getUri());
            }
        }
        // Emptying the table first means that after this call only the carousels in the given list
        // remain.
        RoaminApplication.session.getCarouselDao().deleteAll(); //remove old carousels
        RoaminApplication.session.getCarouselDao().insertOrReplaceInTx(carouselList);
        // The collected items are stored separately, with the simple class name "Carousel" passed
        // as the second argument.
        AbstractItemObject.save(itemObjects, Carousel.class.getSimpleName());
    }

    public static List<Carousel> getCarouseInstanceList () {
        QueryBuilder<Carousel> queryBuilder = RoaminApplication.session.getCarouselDao().queryBuilder();
        // An entry is kept when enabled is true and at least one of imageUri or itemId is set;
        // ascending weight puts an entry of weight 1 before one of weight 3.
        queryBuilder.where(CarouselDao.Properties.Enabled.eq(true),
                queryBuilder.or(CarouselDao.Properties.ImageUri.isNotNull(), CarouselDao.Properties.ItemId.isNotNull()));
        queryBuilder.orderAsc(CarouselDao.Properties.Weight);
        return queryBuilder.list();
    }
}
