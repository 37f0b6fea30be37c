/*
 * Maps ItemBookingModel entities to the ITEM_BOOKING_MODEL SQLite table for greenDAO, using a text
 * primary key rather than a row id. The static createTable and dropTable manage the schema, while
 * the base AbstractDao calls bindValues on writes and readKey and readEntity on reads. All of them
 * share one column order: type, itemIdForBooking, valueJson. A cursor offset plus 0, 1 or 2 picks
 * each column, and the statement index is that position plus one.
 */
package com.orange.w2paris.data.models.booking;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.orange.w2paris.data.models.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ITEM_BOOKING_MODEL".
*/
public class ItemBookingModelDao extends AbstractDao<ItemBookingModel, String> {

    public static final String TABLENAME = "ITEM_BOOKING_MODEL";

    /**
     * Properties of entity ItemBookingModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Type = new Property(0, String.class, "type", false, "TYPE");
        /**
         * The only key column; the true fourth argument marks it as the primary key, matching
         * ITEM_ID_FOR_BOOKING in createTable.
         */
        public final static Property ItemIdForBooking = new Property(1, String.class, "itemIdForBooking", true, "ITEM_ID_FOR_BOOKING");
        public final static Property ValueJson = new Property(2, String.class, "valueJson", false, "VALUE_JSON");
    }


    public ItemBookingModelDao(DaoConfig config) {
        super(config);
    }
    
    public ItemBookingModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ITEM_BOOKING_MODEL' (" + //
                "'TYPE' TEXT," + // 0: type
                "'ITEM_ID_FOR_BOOKING' TEXT PRIMARY KEY NOT NULL ," + // 1: itemIdForBooking
                "'VALUE_JSON' TEXT);"); // 2: valueJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ITEM_BOOKING_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ItemBookingModel entity) {
        // Clearing first matters because null fields are skipped below; without it a reused
        // statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
 
        String type = entity.getType();
        if (type != null) {
            // SQLite bind indexes start at 1, so column 0 binds to index 1.
            stmt.bindString(1, type);
        }
 
        String itemIdForBooking = entity.getItemIdForBooking();
        if (itemIdForBooking != null) {
            stmt.bindString(2, itemIdForBooking);
        }
 
        String valueJson = entity.getValueJson();
        if (valueJson != null) {
            stmt.bindString(3, valueJson);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the second column, so it is read at offset + 1.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public ItemBookingModel readEntity(Cursor cursor, int offset) {
        ItemBookingModel entity = new ItemBookingModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // type
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // itemIdForBooking
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // valueJson
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ItemBookingModel entity, int offset) {
        entity.setType(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setItemIdForBooking(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValueJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ItemBookingModel entity, long rowId) {
        // The key is the entity's own string, so the SQLite rowId is not needed to fill it.
        return entity.getItemIdForBooking();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ItemBookingModel entity) {
        return entity != null ? entity.getItemIdForBooking() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
