/*
 * Persists AbstractItemObject entities in the sixteen-column ABSTRACT_ITEM_OBJECT table for
 * greenDAO. The key is the text ITEM_ID at position 1, not 0, so readKey, the readers and
 * bindValues all address it by that index. Booleans are stored as 1 or 0 and read as non-zero;
 * isBookMarked and itemtype_id are read without a NULL check. A DaoSession given to the
 * constructor is attached to every entity, and the DAO also lazily builds and caches one query
 * that fetches items by ITEM_ID.
 */
package com.orange.w2paris.data.models.itemModels;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.orange.w2paris.data.models.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "ABSTRACT_ITEM_OBJECT".
*/
public class AbstractItemObjectDao extends AbstractDao<AbstractItemObject, String> {

    /**
     * Same name as the quoted literal in createTable and dropTable, which do not read this
     * constant.
     */
    public static final String TABLENAME = "ABSTRACT_ITEM_OBJECT";

    /**
     * Properties of entity AbstractItemObject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * isBookMarked takes ordinal 0, which pushes the key to ordinal 1 and every later column
         * one place along.
         */
        public final static Property IsBookMarked = new Property(0, Boolean.class, "isBookMarked", false, "IS_BOOK_MARKED");
        /**
         * Primary key at ordinal 1; its SQLiteStatement index is 2 and its cursor index is offset
         * + 1.
         */
        public final static Property ItemId = new Property(1, String.class, "itemId", true, "ITEM_ID");
        public final static Property Web_url = new Property(2, String.class, "web_url", false, "WEB_URL");
        public final static Property Itemtype_id = new Property(3, Integer.class, "itemtype_id", false, "ITEMTYPE_ID");
        public final static Property Itemtype_class_alias = new Property(4, String.class, "itemtype_class_alias", false, "ITEMTYPE_CLASS_ALIAS");
        public final static Property TitleTr = new Property(5, String.class, "titleTr", false, "TITLE_TR");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property PriceMsg = new Property(7, String.class, "priceMsg", false, "PRICE_MSG");
        public final static Property ItemIdForBooking = new Property(8, String.class, "itemIdForBooking", false, "ITEM_ID_FOR_BOOKING");
        public final static Property Weight = new Property(9, Integer.class, "weight", false, "WEIGHT");
        public final static Property Discount = new Property(10, String.class, "discount", false, "DISCOUNT");
        public final static Property Score = new Property(11, String.class, "score", false, "SCORE");
        public final static Property Enabled = new Property(12, Boolean.class, "enabled", false, "ENABLED");
        public final static Property Halal_cooking = new Property(13, Boolean.class, "halal_cooking", false, "HALAL_COOKING");
        /**
         * beaconId and couponId are plain nullable Integer columns; nothing in this class links
         * them to another table.
         */
        public final static Property BeaconId = new Property(14, Integer.class, "beaconId", false, "BEACON_ID");
        public final static Property CouponId = new Property(15, Integer.class, "couponId", false, "COUPON_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity passes it on, so it is null
     * otherwise.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by _queryItemCategoryRelation_Items and then reused; guarded by this
     * DAO's monitor while being created.
     */
    private Query<AbstractItemObject> itemCategoryRelation_ItemsQuery;

    public AbstractItemObjectDao(DaoConfig config) {
        super(config);
    }
    
    public AbstractItemObjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ITEM_ID is TEXT PRIMARY KEY NOT NULL, so SQLite never generates it and every row needs
        // an id from the entity.
        db.execSQL("CREATE TABLE " + constraint + "'ABSTRACT_ITEM_OBJECT' (" + //
                "'IS_BOOK_MARKED' INTEGER," + // 0: isBookMarked
                "'ITEM_ID' TEXT PRIMARY KEY NOT NULL ," + // 1: itemId
                "'WEB_URL' TEXT," + // 2: web_url
                "'ITEMTYPE_ID' INTEGER," + // 3: itemtype_id
                "'ITEMTYPE_CLASS_ALIAS' TEXT," + // 4: itemtype_class_alias
                "'TITLE_TR' TEXT," + // 5: titleTr
                "'TITLE' TEXT," + // 6: title
                "'PRICE_MSG' TEXT," + // 7: priceMsg
                "'ITEM_ID_FOR_BOOKING' TEXT," + // 8: itemIdForBooking
                "'WEIGHT' INTEGER," + // 9: weight
                "'DISCOUNT' TEXT," + // 10: discount
                "'SCORE' TEXT," + // 11: score
                "'ENABLED' INTEGER," + // 12: enabled
                "'HALAL_COOKING' INTEGER," + // 13: halal_cooking
                "'BEACON_ID' INTEGER," + // 14: beaconId
                "'COUPON_ID' INTEGER);"); // 15: couponId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ABSTRACT_ITEM_OBJECT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AbstractItemObject entity) {
        // Statements are reused; clearing first makes each field skipped below bind as NULL rather
        // than a value from the previous entity.
        stmt.clearBindings();
 
        Boolean isBookMarked = entity.getIsBookMarked();
        if (isBookMarked != null) {
            // Parameter 1 is the flag at ordinal 0: true binds 1, false 0, null leaves NULL.
            stmt.bindLong(1, isBookMarked ? 1L: 0L);
        }
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            // A null itemId is left unbound, so the NOT NULL constraint on ITEM_ID rejects that
            // row.
            stmt.bindString(2, itemId);
        }
 
        String web_url = entity.getWeb_url();
        if (web_url != null) {
            stmt.bindString(3, web_url);
        }
 
        Integer itemtype_id = entity.getItemtype_id();
        if (itemtype_id != null) {
            // Parameter 4 is ordinal 3; a null itemtype_id leaves NULL here even though the
            // readers treat this column as always set.
            stmt.bindLong(4, itemtype_id);
        }
 
        String itemtype_class_alias = entity.getItemtype_class_alias();
        if (itemtype_class_alias != null) {
            stmt.bindString(5, itemtype_class_alias);
        }
 
        String titleTr = entity.getTitleTr();
        if (titleTr != null) {
            stmt.bindString(6, titleTr);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String priceMsg = entity.getPriceMsg();
        if (priceMsg != null) {
            stmt.bindString(8, priceMsg);
        }
 
        String itemIdForBooking = entity.getItemIdForBooking();
        if (itemIdForBooking != null) {
            stmt.bindString(9, itemIdForBooking);
        }
 
        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(10, weight);
        }
 
        String discount = entity.getDiscount();
        if (discount != null) {
            stmt.bindString(11, discount);
        }
 
        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(12, score);
        }
 
        Boolean enabled = entity.getEnabled();
        if (enabled != null) {
            // enabled and halal_cooking follow the same 1, 0 or NULL rule as isBookMarked.
            stmt.bindLong(13, enabled ? 1L: 0L);
        }
 
        Boolean halal_cooking = entity.getHalal_cooking();
        if (halal_cooking != null) {
            stmt.bindLong(14, halal_cooking ? 1L: 0L);
        }
 
        Integer beaconId = entity.getBeaconId();
        if (beaconId != null) {
            stmt.bindLong(15, beaconId);
        }
 
        Integer couponId = entity.getCouponId();
        if (couponId != null) {
            // The last parameter, 16, matches ordinal 15; the schema, Properties and both readers
            // must grow with any column added here.
            stmt.bindLong(16, couponId);
        }
    }

    @Override
    protected void attachEntity(AbstractItemObject entity) {
        super.attachEntity(entity);
        // Hands the stored session, possibly null, to each entity the framework attaches.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from offset + 1 because ITEM_ID is the second column; an SQL NULL gives a
        // null key.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public AbstractItemObject readEntity(Cursor cursor, int offset) {
        // Builds the entity from sixteen columns in Properties order; isBookMarked and itemtype_id
        // are read without an isNull check, so neither comes back as null, while each other column
        // maps SQL NULL to null.
        AbstractItemObject entity = new AbstractItemObject( //
            cursor.getShort(offset + 0) != 0, // isBookMarked
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // itemId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // web_url
            cursor.getInt(offset + 3), // itemtype_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // itemtype_class_alias
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // titleTr
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // priceMsg
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // itemIdForBooking
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // weight
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // discount
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // score
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // enabled
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // halal_cooking
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // beaconId
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15) // couponId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AbstractItemObject entity, int offset) {
        // Same mapping as the constructor path, including the unchecked reads of columns 0 and 3,
        // so both readers must change together.
        entity.setIsBookMarked(cursor.getShort(offset + 0) != 0);
        entity.setItemId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWeb_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setItemtype_id(cursor.getInt(offset + 3));
        entity.setItemtype_class_alias(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitleTr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPriceMsg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setItemIdForBooking(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWeight(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setDiscount(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setScore(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEnabled(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setHalal_cooking(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setBeaconId(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setCouponId(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(AbstractItemObject entity, long rowId) {
        // The key is the entity's text item id; the rowId argument plays no part.
        return entity.getItemId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(AbstractItemObject entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getItemId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows update calls for these items.
        return true;
    }
    
    /** Internal query to resolve the "items" to-many relationship of ItemCategoryRelation. */
    public List<AbstractItemObject> _queryItemCategoryRelation_Items(String itemId) {
        // Locks the DAO so two threads calling at once cannot both build and assign the shared
        // query.
        synchronized (this) {
            if (itemCategoryRelation_ItemsQuery == null) {
                QueryBuilder<AbstractItemObject> queryBuilder = queryBuilder();
                // The null passed to eq is a placeholder: it becomes parameter 0, which each call
                // fills in below.
                queryBuilder.where(Properties.ItemId.eq(null));
                itemCategoryRelation_ItemsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own instance of the cached query, so
        // setting the parameter here does not disturb other threads.
        Query<AbstractItemObject> query = itemCategoryRelation_ItemsQuery.forCurrentThread();
        // Filters on ITEM_ID, the primary key, so the list holds at most one item; an itemId with
        // no row gives an empty list.
        query.setParameter(0, itemId);
        return query.list();
    }

}
