/*
 * Models one downloadable item as a greenDAO entity that is also filled by Gson from server JSON,
 * with related rows (images, booking, coupon, beacon, categories, content tabs, locations, benefit
 * tags, comments, itineraries) stored in their own tables and keyed back to the item id. The
 * static save method stamps each item's children with that id, collects them per table, and writes
 * each list with insertOrReplaceInTx, the items last, before marking the download task done.
 * Getters for relations load lazily: most read through the shared RoaminApplication.session, while
 * getItineraryList, update and refresh need a session attached through __setDaoSession. Each
 * to-one getter caches the key it last loaded with, so a missing target row is not queried again
 * until the key changes or a setter runs.
 */
package com.orange.w2paris.data.models.itemModels;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.data.download.WtpDownloadIndicators;
import com.orange.w2paris.data.models.BenefitsTagsModel;
import com.orange.w2paris.data.models.BenefitsTagsModelDao;
import com.orange.w2paris.data.models.Comment;
import com.orange.w2paris.data.models.CommentDao;
import com.orange.w2paris.data.models.Coupon.CouponModel;
import com.orange.w2paris.data.models.Coupon.CouponModelDao;
import com.orange.w2paris.data.models.DaoSession;
import com.orange.w2paris.data.models.beacon.Beacon;
import com.orange.w2paris.data.models.beacon.BeaconDao;
import com.orange.w2paris.data.models.beacon.WtpMessage;
import com.orange.w2paris.data.models.booking.ItemBookingModel;
import com.orange.w2paris.data.models.booking.ItemBookingModelDao;
import com.orange.w2paris.data.models.category.Category;
import com.orange.w2paris.data.models.dayTrip.WTPDayTripModel;
import com.orange.w2paris.data.models.itinerary.ItemLocation;
import com.orange.w2paris.data.models.itinerary.ItemLocationDao;
import com.orange.w2paris.data.models.itinerary.Itinerary;
import com.orange.w2paris.data.models.itinerary.ItineraryDao;
import com.orange.w2paris.data.models.relations.ItemCategoryRelation;
import com.orange.w2paris.data.models.webImage.ItemWebImageModel;
import com.orange.w2paris.data.models.webImage.ItemWebImageModelDao;
import com.orange.w2paris.utils.Constantes;
import com.orange.w2paris.utils.ObjectMapping;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.database.GreenDaoHelper;
import com.lorvotor.common.utiles.PLog;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete base for item types; Gson can build it directly, and getInstanceFormJsonString builds a
 * subclass chosen by class alias.
 */
public class AbstractItemObject extends AbstractBaseModel {

    private static final String TAG = "AbstractItemObject";
    /**
     * Item identifier that every child row is stamped with in save, and the value the relation
     * queries filter on.
     */
    @SerializedName("item_id")
    public String itemId;

    public String web_url;

    @SerializedName("itemtype_id")
    public int itemtype_id;

    /**
     * Compared with the literal "Daytrip" in save to pick the default category for items that
     * arrive without categories.
     */
    protected String itemtype_class_alias;

    @SerializedName("title_tr")
    public String titleTr;

    protected String title;

    @SerializedName("price_msg")
    public String priceMsg;

    /**
     * Null means not loaded yet; getImages fills it from the database and resetImages clears it
     * again.
     */
    protected List<ItemWebImageModel> images;

    /**
     * Foreign key to the booking row; save sets it equal to itemId, and setBooking copies it from
     * the booking.
     */
    protected String itemIdForBooking;

    protected String discount;

    protected String score;

    protected Boolean enabled;

    private Boolean halal_cooking;

    /**
     * Filled from JSON or lazily by getBooking; save writes it to its own table, not as a column
     * of the item.
     */
    protected ItemBookingModel booking;

    public List<Category> categories;

    /**
     * Mapped from the JSON "locations" array; getItemLocationList reloads it by item id whenever
     * it is null or empty.
     */
    @SerializedName("locations")
    protected List<ItemLocation> itemLocationList;

    /**
     * Loaded only through the attached daoSession, unlike most other relations here.
     */
    private List<Itinerary> itineraryList;

    private List<WTPDayTripModel> itineraries;

    protected List<BenefitsTagsModel> benefits_tags;

    @SerializedName("coupon")
    protected CouponModel couponModel;

    /**
     * Foreign key kept in step with couponModel by setCouponModel and by save.
     */
    private Integer couponId;

    private Beacon beacon;

    /**
     * Foreign key kept in step with beacon by setBeacon and by save.
     */
    private Integer beaconId;

    protected Integer weight;

    /**
     * The three ContentTab fields come from JSON or are looked up by content type and item id;
     * save tags each with its content type so those lookups can find it.
     */
    protected ContentTab description;

    protected ContentTab what_you_get;

    protected ContentTab opening_hours;

    /**
     * Starts false for items built from JSON that carry no bookmark flag.
     */
    public boolean isBookMarked = false;

    private List<Comment> comments;
    /**
     * Cache for getContentTabs; null means the next call queries the database.
     */
    private List<ContentTab> contentTabs;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AbstractItemObjectDao myDao;

    /**
     * Sets only the id; other fields stay at their defaults until set or loaded.
     */
    public AbstractItemObject(String itemId) {
        this.itemId = itemId;
    }

    public AbstractItemObject(){}

    /**
     * Field-by-field constructor; itemtype_id is unboxed into an int field, so a null value throws
     * NullPointerException here.
     */
    public AbstractItemObject(Boolean isBookMarked, String itemId, String web_url, Integer itemtype_id,
            String itemtype_class_alias, String titleTr, String title, String priceMsg, String itemIdForBooking,
            Integer weight, String discount, String score, Boolean enabled, Boolean halal_cooking, Integer beaconId,
            Integer couponId) {
        this.isBookMarked = isBookMarked;
        this.itemId = itemId;
        this.web_url = web_url;
        this.itemtype_id = itemtype_id;
        this.itemtype_class_alias = itemtype_class_alias;
        this.titleTr = titleTr;
        this.title = title;
        this.priceMsg = priceMsg;
        this.itemIdForBooking = itemIdForBooking;
        this.weight = weight;
        this.discount = discount;
        this.score = score;
        this.enabled = enabled;
        this.halal_cooking = halal_cooking;
        this.beaconId = beaconId;
        this.couponId = couponId;
    }
    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session detaches the entity, after which update and refresh throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAbstractItemObjectDao() : null;
    }

    public Boolean getIsBookMarked() {
        return this.isBookMarked;
    }

    public void setIsBookMarked(Boolean isBookMarked) {
        this.isBookMarked = isBookMarked;
    }

    public String getItemId() {
        return this.itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getWeb_url() {
        return this.web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    /**
     * Boxes the primitive field, so this never returns null and yields 0 when the JSON lacked the
     * value.
     */
    public Integer getItemtype_id() {
        return this.itemtype_id;
    }

    /**
     * Unboxing means passing null throws NullPointerException.
     */
    public void setItemtype_id(Integer itemtype_id) {
        this.itemtype_id = itemtype_id;
    }

    public String getItemtype_class_alias() {
        return this.itemtype_class_alias;
    }

    public void setItemtype_class_alias(String itemtype_class_alias) {
        this.itemtype_class_alias = itemtype_class_alias;
    }

    public String getTitleTr() {
        return this.titleTr;
    }

    public void setTitleTr(String titleTr) {
        this.titleTr = titleTr;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPriceMsg() {
        return this.priceMsg;
    }

    public void setPriceMsg(String priceMsg) {
        this.priceMsg = priceMsg;
    }

    public String getItemIdForBooking() {
        return this.itemIdForBooking;
    }

    public void setItemIdForBooking(String itemIdForBooking) {
        this.itemIdForBooking = itemIdForBooking;
    }

    public Integer getWeight() {
        return this.weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public String getDiscount() {
        return this.discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getScore() {
        return this.score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public Boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getHalal_cooking() {
        return this.halal_cooking;
    }

    public void setHalal_cooking(Boolean halal_cooking) {
        this.halal_cooking = halal_cooking;
    }

    public Integer getBeaconId() {
        return this.beaconId;
    }

    public void setBeaconId(Integer beaconId) {
        this.beaconId = beaconId;
    }

    public Integer getCouponId() {
        return this.couponId;
    }

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }



    /** Sets the to-one relation together with its foreign key. */
    public void setBooking(ItemBookingModel booking) {
        // Locked so the relation, its key and the resolved-key cache change together; setting
        // resolvedKey avoids a reload by getBooking for the same key.
        synchronized (this) {
            this.booking = booking;
            itemIdForBooking = booking == null ? null : booking.getItemIdForBooking();
            booking__resolvedKey = itemIdForBooking;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Beacon getBeacon() {
        // Once a beacon is held it is returned as is, even if beaconId changed later without
        // setBeacon.
        if (beacon == null) {
            Integer __key = beaconId;
            // Loads only when the key differs from the last one used; for example with beaconId 7
            // and no row 7, the first call caches key 7 with a null beacon and later calls return
            // null without querying.
            if (beacon__resolvedKey == null || !beacon__resolvedKey.equals(__key)) {
                // Reads through the shared application session, so this works on entities that
                // were never attached.
                BeaconDao targetDao = RoaminApplication.session.getBeaconDao();
                Beacon beaconNew = targetDao.load(__key);
                synchronized (this) {
                    beacon = beaconNew;
                    beacon__resolvedKey = __key;
                }
            }
        }

        return beacon;
    }

    /** Sets the to-one relation together with its foreign key. */
    public void setBeacon(Beacon beacon) {
        // Clearing with null also clears beaconId and the cached key, so the next getBeacon tries
        // a load with a null key.
        synchronized (this) {
            this.beacon = beacon;
            beaconId = beacon == null ? null : beacon.getId();
            beacon__resolvedKey = beaconId;
        }
    }



    /** Sets the to-one relation together with its foreign key. */
    public void setCouponModel(CouponModel couponModel) {
        // Keeps couponId and the resolved-key cache consistent with the coupon that was passed, so
        // getCouponModel returns it without a load.
        synchronized (this) {
            this.couponModel = couponModel;
            couponId = couponModel == null ? null : couponModel.getId();
            couponModel__resolvedKey = couponId;
        }
    }


    /**
     * Forces the next getItemLocationList to query the database again.
     */
    public synchronized void resetItemLocationList() {
        this.itemLocationList = null;
    }

    public synchronized void resetImages() {
        this.images = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Itinerary> getItineraryList() {
        // Queries outside the lock, then keeps the first list stored under the lock, so concurrent
        // first calls all return the same list.
        if (itineraryList == null) {
            final DaoSession daoSession = this.daoSession;
            // Needs an attached session; entities built by Gson have none until __setDaoSession is
            // called.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ItineraryDao targetDao = daoSession.getItineraryDao();
            List<Itinerary> itineraryListNew = targetDao
                             ._queryAbstractItemObject_ItineraryList(itemId);
            synchronized (this) {
                if (itineraryList == null) {
                    itineraryList = itineraryListNew;
                }
            }
        }
        return itineraryList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetItineraryList() {
        itineraryList = null;
    }

    public synchronized void resetBenefits_tags () {
        benefits_tags = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Comment> getComments() {
        // Same load-then-store-under-lock pattern as the other to-many getters, but through the
        // shared application session.
        if (comments == null) {
            CommentDao targetDao = RoaminApplication.session.getCommentDao();
            // Newest first: comments with the item id, sorted by modification time descending.
            List<Comment> commentsNew = targetDao.queryBuilder().where(CommentDao.Properties.ItemId.eq(itemId))
                    .orderDesc(CommentDao.Properties.Modified_at).list();
            synchronized (this) {
                if (comments == null) {
                    comments = commentsNew;
                }
            }
        }
        return comments;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetComments() {
        comments = null;
    }

    public synchronized void resetContentTabs() {
        this.contentTabs = null;
    }

    public void delete() {
        // Uses the shared session, so deleting works whether or not this instance was attached;
        // only the item row is removed, not its children.
        RoaminApplication.session.getAbstractItemObjectDao().delete(this);
    }

    public void update() {
        // Update and refresh go through the attached DAO and fail on a detached entity.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<ContentTab> getContentTabs() {
        // Loads all content tabs of this item through the shared session, independent of the three
        // individual tab fields.
        if (contentTabs == null) {
            ContentTabDao targetDao = RoaminApplication.session.getContentTabDao();
            List<ContentTab> contentTabsNew = targetDao
                    ._queryAbstractItemObject_ContentTabs(itemId);
            synchronized (this) {
                if (contentTabs == null) {
                    contentTabs = contentTabsNew;
                }
            }
        }
        return contentTabs;
    }

    public List<ItemLocation> getItemLocationList() {
        // An empty list counts as not loaded, so an item with no location rows queries the
        // database on every call.
        if (itemLocationList == null || itemLocationList.isEmpty()) {
            ItemLocationDao targetDao = RoaminApplication.session.getItemLocationDao();
            List<ItemLocation> itemLocationListNew = targetDao.queryBuilder().where(ItemLocationDao.Properties.ItemId.eq(itemId)).list();
            synchronized (this) {
                // Rechecked under the lock so a list stored by another thread in the meantime is
                // kept.
                if (itemLocationList == null || itemLocationList.isEmpty()) {
                    itemLocationList = itemLocationListNew;
                }
            }
        }
        return itemLocationList;
    }

    /**
     * Replaces the cache without locking and without writing to the database.
     */
    public void setContentTabs(List<ContentTab> contentTabs) {
        this.contentTabs = contentTabs;
    }

    public Drawable getDefaultDrawableImage() {
        // Base items have no built-in placeholder image.
        return null;
    }

    public String getFormedPriceString () {
        // Base price text is the raw price message.
        return getPriceMsg();
    }

    public String getDisplayTitle() {
        // Shows the title alone, or title and translated title on two lines when the translation
        // is present.
        String displayTitle = getTitle();
        // For title "Louvre" and titleTr "Museum" the %n format gives "Louvre", the platform line
        // separator, then "Museum".
        if (!TextUtils.isEmpty(getTitleTr())){
            displayTitle = String.format("%s%n%s", title, titleTr);
        }
        // Null only when title is null and there is no translation; callers then get an empty
        // string.
        if (displayTitle == null) {
            displayTitle = "";
        }
        return displayTitle;
    }

    /**
     * Persists a batch of items with their related rows; taskName identifies the download task
     * marked finished at the end.
     */
    public static void save(List<AbstractItemObject> itemObjects, String taskName) {

        PLog.d(TAG, "task Name is " + taskName);

        AbstractItemObjectDao itemObjectDao = RoaminApplication.session.getAbstractItemObjectDao();
        List<ItemBookingModel> itemBookingModels = new ArrayList<>();
        List<Category> categoryList = new ArrayList<>();
        List<ContentTab> contentTabs = new ArrayList<>();
        List<ItemWebImageModel> itemWebImageModels = new ArrayList<>();
        List<ItemLocation> itemLocationList = new ArrayList<>();
        List<BenefitsTagsModel> benefitsTagsList = new ArrayList<>();
        List<ItemCategoryRelation> itemCategoryRelations = new ArrayList<>();
        List<CouponModel> couponModels = new ArrayList<>();
        List<Beacon> beaconList = new ArrayList<>();
        List<WtpMessage> wtpMessageList = new ArrayList<>();

        for (AbstractItemObject itemObject : itemObjects) {
            // Benefit tags get the item id as foreign key before being queued.
            if (itemObject.benefits_tags != null) {
                for (BenefitsTagsModel benefitsTagsModel : itemObject.benefits_tags) {
                    benefitsTagsModel.setItemId(itemObject.getItemId());
                }
                benefitsTagsList.addAll(itemObject.benefits_tags);
            }
            //Saving CouponModel
            if(itemObject.getCouponModel() != null){
                itemObject.setCouponId(itemObject.getCouponModel().getId());
                couponModels.add(itemObject.getCouponModel());
            }
            //Saving Booking Tags
            if (itemObject.booking != null) {
                // Existing booking rows for this item are deleted before the new one is queued, so
                // each item keeps at most the booking from this batch.
                GreenDaoHelper.removeEntitiesWithFK(RoaminApplication.session.getItemBookingModelDao(), ItemBookingModelDao.Properties.ItemIdForBooking, itemObject.itemId);
                itemObject.setItemIdForBooking(itemObject.itemId);
                // The booking's values are stored as a JSON string column, since the values object
                // itself is not a table column.
                itemObject.booking.setValueJson(itemObject.booking.getValues().toJsonString());
                itemObject.booking.setItemIdForBooking(itemObject.itemId);
                itemBookingModels.add(itemObject.booking);
            }
            //Saving Images
            for (ItemWebImageModel itemWebImageModel : itemObject.getImages()) {
                // Removes old image rows for the item; this only runs when the item has at least
                // one image, so an item with none keeps its stored images.
                GreenDaoHelper.removeEntitiesWithFK(RoaminApplication.session.getItemWebImageModelDao(), ItemWebImageModelDao.Properties.ItemId, itemObject.itemId);
                itemWebImageModel.setItemId(itemObject.itemId);
            }
            itemWebImageModels.addAll(itemObject.images);
            //Saving Categories
            if(itemObject.categories == null)
            {
                itemObject.categories = new ArrayList<>();
            }
            if(itemObject.categories.isEmpty())
            {
                Category category;
                // Daytrip items get the localized suggestions category keyed "SUGGESTIONS", all
                // others the localized default keyed "Others", both built with the fixed value -50
                // and the item's type id.
                if(itemObject.getItemtype_class_alias().equals("Daytrip")){
                    category = new Category(RoaminApplication.appContext.getResources().
                            getString(R.string.str_suggestions_category), -50, itemObject.getItemtype_id(), "SUGGESTIONS");
                    itemObject.categories.add(category);
                } else {
                    category = new Category(RoaminApplication.appContext.getResources().getString(R.string.str_default_category),
                            -50, itemObject.getItemtype_id(), "Others");
                    itemObject.categories.add(category);
                }
            }
            // One relation row per category: an item in 3 categories yields 3 ItemCategoryRelation
            // rows, each carrying the item weight and that category's weight.
            for(Category category : itemObject.categories)
            {
                // The category rows themselves also take the item's type id before being saved.
                category.setItemType_id(itemObject.itemtype_id);
                ItemCategoryRelation itemCategoryRelation = new ItemCategoryRelation(category.getCategoryId(), itemObject.getItemId(),
                        itemObject.getItemtype_id(), itemObject.getWeight(), category.getWeight());
                itemCategoryRelations.add(itemCategoryRelation);
            }
            categoryList.addAll(itemObject.categories);

            //Saving ContentTabs
            if(itemObject.what_you_get != null)
            {
                itemObject.what_you_get.setContentType(Constantes.WHAT_YOU_GET);
                itemObject.what_you_get.setItemIdForContentTab(itemObject.getItemId());
                contentTabs.add(itemObject.what_you_get);
            }
            if(itemObject.description != null)
            {
                itemObject.description.setContentType(Constantes.DESCRIPTION);
                itemObject.description.setItemIdForContentTab(itemObject.getItemId());
                contentTabs.add(itemObject.description);
            }
            if(itemObject.opening_hours != null)
            {
                itemObject.opening_hours.setContentType(Constantes.OPENNING_HOURS);
                itemObject.opening_hours.setItemIdForContentTab(itemObject.getItemId());
                contentTabs.add(itemObject.opening_hours);
            }
            //Saving ItemLocations
            if(itemObject.itemLocationList != null && !itemObject.itemLocationList.isEmpty())
            {
                for (ItemLocation itemLocation : itemObject.itemLocationList) {
                    if (itemLocation != null) {
                        itemLocation.setMain_item_id(itemObject.getItemId());
                        itemLocation.setItemTitle(itemObject.getTitle());
                        itemLocation.setItemTypeId(itemObject.getItemtype_id());
                    }
                }
                itemLocationList.addAll(itemObject.itemLocationList);
            }
            //Saving Beacons
            if(itemObject.beacon != null)
            {
                beaconList.add(itemObject.beacon);
                WtpMessage inMessage = itemObject.beacon.getIn_message();
                WtpMessage outMessage = itemObject.beacon.getOut_message();
                if(inMessage != null && inMessage.getImage() != null)
                {
                    inMessage.setImage(inMessage.getImage());
                    itemWebImageModels.add(inMessage.getImage());
                }
                if(outMessage != null && outMessage.getImage() != null)
                {
                    outMessage.setImage(outMessage.getImage());
                    itemWebImageModels.add(outMessage.getImage());
                }
                // The beacon keeps references to the same message objects that are queued for
                // saving.
                itemObject.beacon.setIn_message(inMessage);
                if(inMessage != null)
                {
                    wtpMessageList.add(inMessage);
                }
                if(outMessage != null)
                {
                    wtpMessageList.add(outMessage);
                }
                itemObject.beacon.setOut_message(outMessage);
                // Links the item to the beacon by id so getBeacon can resolve it after the item is
                // reloaded.
                itemObject.setBeaconId(itemObject.beacon.getId());
            }
        }

        // Each list is written in its own transaction; child tables go first and the items
        // themselves last.
        RoaminApplication.session.getBenefitsTagsModelDao().insertOrReplaceInTx(benefitsTagsList);
        RoaminApplication.session.getItemBookingModelDao().insertOrReplaceInTx(itemBookingModels);
        RoaminApplication.session.getContentTabDao().insertOrReplaceInTx(contentTabs);
        RoaminApplication.session.getWtpMessageDao().insertOrReplaceInTx(wtpMessageList);
        RoaminApplication.session.getCategoryDao().insertOrReplaceInTx(categoryList);
        RoaminApplication.session.getBeaconDao().insertOrReplaceInTx(beaconList);
        RoaminApplication.session.getItemWebImageModelDao().insertOrReplaceInTx(itemWebImageModels);
        RoaminApplication.session.getItemLocationDao().insertOrReplaceInTx(itemLocationList);
        RoaminApplication.session.getItemCategoryRelationDao().insertOrReplaceInTx(itemCategoryRelations);
        RoaminApplication.session.getCouponModelDao().insertOrReplaceInTx(couponModels);
        // Insert-or-replace overwrites an item already stored under the same key.
        itemObjectDao.insertOrReplaceInTx(itemObjects);
        // Marked done only after every table write above has returned; an exception in the loop or
        // a write leaves the task unmarked.
        WtpDownloadIndicators.getInstance(RoaminApplication.appContext).setTaskStatus(taskName, true);
    }

    /**
     * Parses JSON into the subclass mapped to classAlias, falling back to ItemObject; any failure
     * is logged and null is returned.
     */
    public static AbstractItemObject getInstanceFormJsonString(String jsonString, String classAlias) {
        AbstractItemObject mItem = null;
        try {
            // The alias maps to a fully qualified class name; an unknown alias gives a null name
            // and so the fallback path.
            String className = ObjectMapping.objectMapping.get(classAlias);
            Gson gson = new Gson();
            if(!TextUtils.isEmpty(className))
            {
                // Class.forName loads the mapped class; a missing class, malformed JSON or a class
                // that is not an AbstractItemObject ends in the catch below.
                mItem = (AbstractItemObject) gson.fromJson(jsonString, Class.forName(className));
            }
            else
            {
                mItem = gson.fromJson(jsonString, ItemObject.class);
            }
        }catch (Exception e) {
            PLog.e(TAG, "getInstanceFromJsonString()", e);
        }
        return mItem;
    }

    /**
     * Parses into the base type only, so subclass-specific JSON fields are ignored.
     */
    public static AbstractItemObject getInstanceFormJsonString(String jsonString){
        AbstractItemObject itemObject = null;
        try {
            Gson gson = new Gson();
            itemObject = gson.fromJson(jsonString, AbstractItemObject.class);
        }catch (Exception e) {
            PLog.e(TAG, "getInstanceFromJsonString()", e);
        }
        return itemObject;
    }

    /**
     * Keys used for the last load of each to-one relation; they let the getters skip the query
     * while the foreign key has not changed.
     */
    private String booking__resolvedKey;
    private Integer beacon__resolvedKey;
    private Integer couponModel__resolvedKey;


    public ContentTab getDescription() {
        // Cached once a tab is found; when none exists the query runs again on each call.
        if(description == null) {
            ContentTabDao contentTabDao = RoaminApplication.session.getContentTabDao();
            // unique() returns null when no tab matches and throws DaoException when more than one
            // row has this content type and item id.
            description = contentTabDao.queryBuilder().where(ContentTabDao.Properties.ContentType.eq(Constantes.DESCRIPTION), ContentTabDao.Properties.ItemIdForContentTab.eq(getItemId())).build().unique();
        }
        return description;
    }

    public ContentTab getOpening_hours() {
        if(opening_hours == null) {
            ContentTabDao contentTabDao = RoaminApplication.session.getContentTabDao();
            opening_hours = contentTabDao.queryBuilder().where(ContentTabDao.Properties.ContentType.eq(Constantes.OPENNING_HOURS), ContentTabDao.Properties.ItemIdForContentTab.eq(getItemId())).build().unique();
        }
        return opening_hours;
    }

    public ContentTab getWhat_you_get() {
        if(what_you_get == null) {
            ContentTabDao contentTabDao = RoaminApplication.session.getContentTabDao();
            what_you_get = contentTabDao.queryBuilder().where(ContentTabDao.Properties.ContentType.eq(Constantes.WHAT_YOU_GET), ContentTabDao.Properties.ItemIdForContentTab.eq(getItemId())).build().unique();
        }
        return what_you_get;
    }

    /** To-one relationship, resolved on first access. */
    public ItemBookingModel getBooking() {
        // Resolves the booking from itemIdForBooking when it is not already held.
        if (booking == null) {
            String __key = this.itemIdForBooking;
            // Compares the cached key with the current one before loading again; a load that finds
            // no row leaves booking null.
            if (booking__resolvedKey == null || booking__resolvedKey != __key) {
                ItemBookingModelDao targetDao = RoaminApplication.session.getItemBookingModelDao();
                ItemBookingModel bookingNew = targetDao.load(__key);
                synchronized (this) {
                    booking = bookingNew;
                    booking__resolvedKey = __key;
                }
            }
        }
        return booking;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<ItemWebImageModel> getImages() {
        // Loads images by item id through the shared session, using the same lock-and-recheck
        // pattern as the other lists.
        if (images == null) {
            ItemWebImageModelDao targetDao = RoaminApplication.session.getItemWebImageModelDao();
            List<ItemWebImageModel> imagesNew = targetDao
                    ._queryAbstractItemObject_Images(itemId);
            synchronized (this) {
                if (images == null) {
                    images = imagesNew;
                }
            }
        }
        return images;
    }

    /** To-one relationship, resolved on first access. */
    public CouponModel getCouponModel() {
        // Returns the coupon from JSON or setCouponModel when present; otherwise tries a load by
        // couponId.
        if (couponModel == null) {
            Integer __key = this.couponId;
            // Skips the query when couponId equals the key of the last load, so a missing coupon
            // is looked up once per key.
            if (couponModel__resolvedKey == null
                    || !couponModel__resolvedKey.equals(__key)) {
                CouponModelDao targetDao = RoaminApplication.session.getCouponModelDao();
                CouponModel couponModelNew = targetDao.load(__key);
                synchronized (this) {
                    couponModel = couponModelNew;
                    couponModel__resolvedKey = __key;
                }
            }
        }
        return couponModel;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<BenefitsTagsModel> getBenefits_tags() {
        // Loads benefit tags by item id; save stamps the same id on them, which is what this query
        // matches.
        if (benefits_tags == null) {
            BenefitsTagsModelDao targetDao = RoaminApplication.session.getBenefitsTagsModelDao();
            List<BenefitsTagsModel> benefits_tagsNew = targetDao
                    ._queryAbstractItemObject_Benefits_tags(itemId);
            synchronized (this) {
                if (benefits_tags == null) {
                    benefits_tags = benefits_tagsNew;
                }
            }
        }
        return benefits_tags;
    }

}
