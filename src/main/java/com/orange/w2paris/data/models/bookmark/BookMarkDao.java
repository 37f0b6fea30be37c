/*
 * Persists BookMark entities in BOOK_MARK for greenDAO, keyed by a text item id that the entity
 * must always carry. bindValues writes the item id unconditionally and the type id and two flags
 * only when set, storing each Boolean as 1 or 0. Reading reverses this, with any non-zero flag
 * value read as true. When built with a DaoSession the DAO keeps it and passes it to every entity
 * the framework attaches.
 */
package com.orange.w2paris.data.models.bookmark;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.orange.w2paris.data.models.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BOOK_MARK".
*/
public class BookMarkDao extends AbstractDao<BookMark, String> {

    /**
     * Same name as the quoted literal in the SQL below, which does not read this constant.
     */
    public static final String TABLENAME = "BOOK_MARK";

    /**
     * Properties of entity BookMark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ItemId = new Property(0, String.class, "itemId", true, "ITEM_ID");
        public final static Property ItemTypeId = new Property(1, Integer.class, "itemTypeId", false, "ITEM_TYPE_ID");
        /**
         * Flags are Boolean in Java but INTEGER in SQLite, so true, false and null map to 1, 0 and
         * NULL.
         */
        public final static Property IsSynchronized = new Property(2, Boolean.class, "isSynchronized", false, "IS_SYNCHRONIZED");
        public final static Property IsToDelete = new Property(3, Boolean.class, "isToDelete", false, "IS_TO_DELETE");
    }

    /**
     * Kept only by the two-argument constructor; with the one-argument constructor it stays null.
     */
    private DaoSession daoSession;

    public BookMarkDao(DaoConfig config) {
        super(config);
    }
    
    public BookMarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ITEM_ID is TEXT and NOT NULL, so it is not the rowid and SQLite never fills it in; every
        // row needs an id from the entity.
        db.execSQL("CREATE TABLE " + constraint + "'BOOK_MARK' (" + //
                "'ITEM_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: itemId
                "'ITEM_TYPE_ID' INTEGER," + // 1: itemTypeId
                "'IS_SYNCHRONIZED' INTEGER," + // 2: isSynchronized
                "'IS_TO_DELETE' INTEGER);"); // 3: isToDelete
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BOOK_MARK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BookMark entity) {
        // Clearing the reused statement leaves skipped nullable fields as NULL instead of the
        // previous entity's values.
        stmt.clearBindings();
        // Bound without a null check: Android's bindString throws IllegalArgumentException for
        // null, so a BookMark with no item id cannot be stored.
        stmt.bindString(1, entity.getItemId());
 
        Integer itemTypeId = entity.getItemTypeId();
        if (itemTypeId != null) {
            stmt.bindLong(2, itemTypeId);
        }
 
        Boolean isSynchronized = entity.getIsSynchronized();
        if (isSynchronized != null) {
            // Three states: true binds 1, false binds 0, null leaves NULL.
            stmt.bindLong(3, isSynchronized ? 1L: 0L);
        }
 
        Boolean isToDelete = entity.getIsToDelete();
        if (isToDelete != null) {
            stmt.bindLong(4, isToDelete ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(BookMark entity) {
        super.attachEntity(entity);
        // Hands the stored session to each entity the framework attaches after loading or
        // inserting it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // No isNull check, since the NOT NULL primary key column always holds a value.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BookMark readEntity(Cursor cursor, int offset) {
        // Flags are read as getShort != 0, so 1 gives true, 0 gives false, any other non-zero
        // value also gives true, and NULL gives null.
        BookMark entity = new BookMark( //
            cursor.getString(offset + 0), // itemId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // itemTypeId
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isSynchronized
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0 // isToDelete
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BookMark entity, int offset) {
        // Same mapping as the constructor path above, applied to an existing instance.
        entity.setItemId(cursor.getString(offset + 0));
        entity.setItemTypeId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setIsSynchronized(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setIsToDelete(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BookMark entity, long rowId) {
        // The key is the text item id, so the numeric rowId SQLite returns plays no part.
        return entity.getItemId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BookMark entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getItemId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows update calls for bookmarks.
        return true;
    }
    
}
