/*
 * Stores Itinerary rows in SQLite through greenDAO's AbstractDao and loads all itineraries of one
 * item for its relation. Each row holds a user position, an end location, a travel mode, an
 * itinerary object kept as text and the owning item's id. Each entity this DAO attaches receives
 * the DaoSession given to the constructor. Column positions 0 to 8 must agree across Properties,
 * createTable, bindValues and both readEntity methods. The DAO key is itemLocationId alone, while
 * the table's primary key pairs it with travelMode.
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
 * DAO for table "ITINERARY".
*/
public class ItineraryDao extends AbstractDao<Itinerary, Integer> {

    public static final String TABLENAME = "ITINERARY";

    /**
     * Properties of entity Itinerary.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UserLat = new Property(0, Double.class, "userLat", false, "USER_LAT");
        public final static Property UserLon = new Property(1, Double.class, "userLon", false, "USER_LON");
        /**
         * ItemLocationId and TravelMode are the two parts of the table's primary key.
         */
        public final static Property ItemLocationId = new Property(2, Integer.class, "itemLocationId", true, "ITEM_LOCATION_ID");
        public final static Property EndLocation = new Property(3, String.class, "endLocation", false, "END_LOCATION");
        public final static Property EndLocationLat = new Property(4, Float.class, "endLocationLat", false, "END_LOCATION_LAT");
        public final static Property EndLocationLon = new Property(5, Float.class, "endLocationLon", false, "END_LOCATION_LON");
        public final static Property TravelMode = new Property(6, Integer.class, "travelMode", true, "TRAVEL_MODE");
        public final static Property ItineraryObject = new Property(7, String.class, "itineraryObject", false, "ITINERARY_OBJECT");
        /**
         * ItemId is not part of the key; it links each row to its item, and it is the column the
         * relation query filters on.
         */
        public final static Property ItemId = new Property(8, String.class, "itemId", false, "ITEM_ID");
    }

    /**
     * Stays null when the single-argument constructor is used, in which case attachEntity hands
     * null to each entity.
     */
    private DaoSession daoSession;

    /**
     * Cached query for the item relation, built once under the DAO's lock.
     */
    private Query<Itinerary> abstractItemObject_ItineraryListQuery;

    public ItineraryDao(DaoConfig config) {
        super(config);
    }
    
    public ItineraryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All four coordinates are REAL columns. The user position is Double in Java and the end
        // location is Float, so the end values are read back with getFloat and keep float
        // precision.
        db.execSQL("CREATE TABLE " + constraint + "'ITINERARY' (" + //
                "'USER_LAT' REAL," + // 0: userLat
                "'USER_LON' REAL," + // 1: userLon
                "'ITEM_LOCATION_ID' INTEGER," + // 2: itemLocationId
                "'END_LOCATION' TEXT," + // 3: endLocation
                "'END_LOCATION_LAT' REAL," + // 4: endLocationLat
                "'END_LOCATION_LON' REAL," + // 5: endLocationLon
                "'TRAVEL_MODE' INTEGER," + // 6: travelMode
                "'ITINERARY_OBJECT' TEXT," + // 7: itineraryObject
                "'ITEM_ID' TEXT," + // 8: itemId
                "PRIMARY KEY ('ITEM_LOCATION_ID','TRAVEL_MODE'));");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ITINERARY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Itinerary entity) {
        // Clearing first makes each null field go in as NULL rather than a value left from an
        // earlier use of the statement.
        stmt.clearBindings();
 
        Double userLat = entity.getUserLat();
        if (userLat != null) {
            stmt.bindDouble(1, userLat);
        }
 
        Double userLon = entity.getUserLon();
        if (userLon != null) {
            stmt.bindDouble(2, userLon);
        }
 
        Integer itemLocationId = entity.getItemLocationId();
        if (itemLocationId != null) {
            stmt.bindLong(3, itemLocationId);
        }
 
        String endLocation = entity.getEndLocation();
        if (endLocation != null) {
            stmt.bindString(4, endLocation);
        }
 
        Float endLocationLat = entity.getEndLocationLat();
        if (endLocationLat != null) {
            // The Float is widened to double for binding, and SQLite stores it as REAL.
            stmt.bindDouble(5, endLocationLat);
        }
 
        Float endLocationLon = entity.getEndLocationLon();
        if (endLocationLon != null) {
            stmt.bindDouble(6, endLocationLon);
        }
 
        Integer travelMode = entity.getTravelMode();
        if (travelMode != null) {
            stmt.bindLong(7, travelMode);
        }
 
        String itineraryObject = entity.getItineraryObject();
        if (itineraryObject != null) {
            stmt.bindString(8, itineraryObject);
        }
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(9, itemId);
        }
    }

    /**
     * Runs the base attach handling first, then gives the entity this DAO's session.
     */
    @Override
    protected void attachEntity(Itinerary entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Integer readKey(Cursor cursor, int offset) {
        // The key is itemLocationId at offset + 2; for offset 4 that is cursor column 6.
        return cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
    }    

    /** @inheritdoc */
    @Override
    public Itinerary readEntity(Cursor cursor, int offset) {
        Itinerary entity = new Itinerary( //
            cursor.isNull(offset + 0) ? null : cursor.getDouble(offset + 0), // userLat
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // userLon
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // itemLocationId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // endLocation
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // endLocationLat
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // endLocationLon
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // travelMode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // itineraryObject
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // itemId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Itinerary entity, int offset) {
        entity.setUserLat(cursor.isNull(offset + 0) ? null : cursor.getDouble(offset + 0));
        entity.setUserLon(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setItemLocationId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setEndLocation(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEndLocationLat(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setEndLocationLon(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setTravelMode(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setItineraryObject(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setItemId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Integer updateKeyAfterInsert(Itinerary entity, long rowId) {
        // The key is the item location id set by the caller, so the rowid from the insert is
        // ignored and the entity is not changed.
        return entity.getItemLocationId();
    }
    
    /** @inheritdoc */
    @Override
    public Integer getKey(Itinerary entity) {
        if(entity != null) {
            return entity.getItemLocationId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "itineraryList" to-many relationship of AbstractItemObject. */
    public List<Itinerary> _queryAbstractItemObject_ItineraryList(String itemId) {
        // Synchronizing on the DAO means the query is built and stored only once, even if several
        // threads reach this point on first use.
        synchronized (this) {
            if (abstractItemObject_ItineraryListQuery == null) {
                QueryBuilder<Itinerary> queryBuilder = queryBuilder();
                // eq(null) leaves parameter 0 open, and each call fills it with the item id below.
                queryBuilder.where(Properties.ItemId.eq(null));
                abstractItemObject_ItineraryListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own copy of the query, so the parameter set next
        // does not leak into calls on other threads.
        Query<Itinerary> query = abstractItemObject_ItineraryListQuery.forCurrentThread();
        query.setParameter(0, itemId);
        // Returns every row whose ITEM_ID equals itemId, in no order the query specifies. An item
        // with no itineraries, or a null itemId, which SQL equality never matches, gives an empty
        // list.
        return query.list();
    }

}
