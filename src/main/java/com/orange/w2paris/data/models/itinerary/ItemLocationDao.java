/*
 * Maps ItemLocation entities to the "itemLocation" SQLite table for greenDAO, so the base class
 * can insert, read and refresh rows. Properties fixes each field's ordinal, and that ordinal is
 * used three ways: as the column position in createTable, as the 1-based bind index minus one in
 * bindValues, and as the cursor offset in both readEntity methods. The table's primary key spans
 * ID and ITEM_ID, but the DAO's Integer key is the ID column alone.
 * _queryAbstractItemObject_ItemLocationList builds one shared query on first use and lists the
 * locations whose ITEM_ID matches.
 */
package com.orange.w2paris.data.models.itinerary;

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
 * DAO for table "itemLocation".
*/
public class ItemLocationDao extends AbstractDao<ItemLocation, Integer> {

    public static final String TABLENAME = "itemLocation";

    /**
     * Properties of entity ItemLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 13 must stay in step with the CREATE TABLE column order and the cursor
         * offsets; Id and ItemId are both flagged as primary-key columns.
         */
        public final static Property Id = new Property(0, Integer.class, "id", true, "ID");
        public final static Property Lat = new Property(1, Float.class, "lat", false, "LAT");
        public final static Property Lon = new Property(2, Float.class, "lon", false, "LON");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Number = new Property(4, String.class, "number", false, "NUMBER");
        public final static Property Street = new Property(5, String.class, "street", false, "STREET");
        public final static Property Zip = new Property(6, String.class, "zip", false, "ZIP");
        public final static Property City = new Property(7, String.class, "city", false, "CITY");
        public final static Property ItemTitle = new Property(8, String.class, "itemTitle", false, "ITEM_TITLE");
        public final static Property ItemTypeId = new Property(9, Integer.class, "itemTypeId", false, "ITEM_TYPE_ID");
        public final static Property Distance = new Property(10, Float.class, "distance", false, "DISTANCE");
        public final static Property Created_at = new Property(11, Long.class, "created_at", false, "CREATED_AT");
        public final static Property Modified_at = new Property(12, Long.class, "modified_at", false, "MODIFIED_AT");
        public final static Property ItemId = new Property(13, String.class, "itemId", true, "ITEM_ID");
    };

    /**
     * Built lazily by the to-many query method below and reused afterwards.
     */
    private Query<ItemLocation> abstractItemObject_ItemLocationListQuery;


    public ItemLocationDao(DaoConfig config) {
        super(config);
    }
    
    public ItemLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS 'itemLocation'
        // (...)", so calling it on an existing table does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The trailing PRIMARY KEY('ID','ITEM_ID') makes rows unique on the pair, so the same ID
        // may appear with different ITEM_ID values.
        db.execSQL("CREATE TABLE " + constraint + "'itemLocation' (" + //
                "'ID' INTEGER ," + // 0: id
                "'LAT' REAL," + // 1: lat
                "'LON' REAL," + // 2: lon
                "'NAME' TEXT," + // 3: name
                "'NUMBER' TEXT," + // 4: number
                "'STREET' TEXT," + // 5: street
                "'ZIP' TEXT," + // 6: zip
                "'CITY' TEXT," + // 7: city
                "'ITEM_TITLE' TEXT," + // 8: itemTitle
                "'ITEM_TYPE_ID' INTEGER," + // 9: itemTypeId
                "'DISTANCE' REAL," + // 10: distance
                "'CREATED_AT' INTEGER," + // 11: created_at
                "'MODIFIED_AT' INTEGER," + // 12: modified_at
                "'ITEM_ID' TEXT,PRIMARY KEY('ID','ITEM_ID'));"); // 13: itemId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'itemLocation'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ItemLocation entity) {
        // The statement is reused across entities, so earlier values are cleared; a field left
        // unbound below is then stored as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Integer id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one more than the property ordinal: Id has ordinal 0 and
            // binds at 1.
            stmt.bindLong(1, id);
        }
 
        Float lat = entity.getLat();
        if (lat != null) {
            // Float values are widened to double because SQLiteStatement binds REAL columns only
            // as double.
            stmt.bindDouble(2, lat);
        }
 
        Float lon = entity.getLon();
        if (lon != null) {
            stmt.bindDouble(3, lon);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(5, number);
        }
 
        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(6, street);
        }
 
        String zip = entity.getZip();
        if (zip != null) {
            stmt.bindString(7, zip);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(8, city);
        }
 
        String itemTitle = entity.getItemTitle();
        if (itemTitle != null) {
            stmt.bindString(9, itemTitle);
        }
 
        Integer itemTypeId = entity.getItemTypeId();
        if (itemTypeId != null) {
            stmt.bindLong(10, itemTypeId);
        }
 
        Float distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(11, distance);
        }
 
        Long created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindLong(12, created_at);
        }
 
        Long modified_at = entity.getModified_at();
        if (modified_at != null) {
            stmt.bindLong(13, modified_at);
        }
 
        // The ITEM_ID column is filled from getMain_item_id, and readEntity writes it back through
        // setMain_item_id.
        String itemId = entity.getMain_item_id();
        if (itemId != null) {
            stmt.bindString(14, itemId);
        }
    }

    @Override
    public Integer readKey(Cursor cursor, int offset) {
        // Only column 0 is read, so the key the base class sees is the integer ID without ITEM_ID;
        // a NULL ID gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ItemLocation readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; with offset 0 the fields come
        // from columns 0 to 13, and each NULL column becomes a null field rather than 0 or an
        // empty string.
        ItemLocation entity = new ItemLocation( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1), // lat
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // lon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // number
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // street
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // zip
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // city
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // itemTitle
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // itemTypeId
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // distance
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // created_at
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // modified_at
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // itemId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ItemLocation entity, int offset) {
        // Overwrites an existing instance field by field from the same column layout, instead of
        // creating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setLat(cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1));
        entity.setLon(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStreet(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setZip(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCity(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setItemTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setItemTypeId(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setDistance(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setCreated_at(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setModified_at(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setMain_item_id(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Integer updateKeyAfterInsert(ItemLocation entity, long rowId) {
        // The key comes from the entity's own id; the SQLite rowId passed in is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public Integer getKey(ItemLocation entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to update existing entity instances in place from
        // the database.
        return true;
    }
    
    /** Internal query to resolve the "itemLocationList" to-many relationship of AbstractItemObject. */
    public List<ItemLocation> _queryAbstractItemObject_ItemLocationList(String itemId) {
        // Locking on the DAO means only one thread builds the shared query, even when several
        // threads make their first call at the same time.
        synchronized (this) {
            if (abstractItemObject_ItemLocationListQuery == null) {
                QueryBuilder<ItemLocation> queryBuilder = queryBuilder();
                // eq(null) leaves a parameter slot at index 0, which is filled with the requested
                // itemId on each call.
                queryBuilder.where(Properties.ItemId.eq(null));
                abstractItemObject_ItemLocationListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter here cannot
        // change a query running on another thread.
        Query<ItemLocation> query = abstractItemObject_ItemLocationListQuery.forCurrentThread();
        query.setParameter(0, itemId);
        // Returns every row whose ITEM_ID equals itemId, in the table's default order; if none
        // match, the list is empty.
        return query.list();
    }

}
