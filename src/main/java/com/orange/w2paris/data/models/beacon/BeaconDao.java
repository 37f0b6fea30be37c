/*
 * Maps Beacon entities to rows of the BEACON table for the greenDAO framework, which calls these
 * methods. createTable and dropTable run the schema SQL, bindValues copies an entity's five fields
 * into an insert or update statement, and readKey and both readEntity methods turn a cursor row
 * back into a key or an entity. Column order is shared by Properties, the CREATE TABLE text and
 * every bind and read index, so all four must change together. The Integer id is the key.
 */
package com.orange.w2paris.data.models.beacon;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.orange.w2paris.data.models.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BEACON".
*/
public class BeaconDao extends AbstractDao<Beacon, Integer> {

    /**
     * Same name as the quoted literal in createTable and dropTable, which do not read this
     * constant, so a rename must touch all three.
     */
    public static final String TABLENAME = "BEACON";

    /**
     * Properties of entity Beacon.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in a cursor row, and true marks the primary
         * key; bind indexes are this ordinal plus one because SQLiteStatement parameters start at
         * 1.
         */
        public final static Property Id = new Property(0, Integer.class, "id", true, "ID");
        public final static Property InMessageId = new Property(1, Integer.class, "inMessageId", false, "IN_MESSAGE_ID");
        public final static Property OutMessageId = new Property(2, Integer.class, "outMessageId", false, "OUT_MESSAGE_ID");
        /**
         * Timestamps are Long and stored in INTEGER columns, which SQLite holds as 64-bit values.
         */
        public final static Property Created_at = new Property(3, Long.class, "created_at", false, "CREATED_AT");
        public final static Property Modified_at = new Property(4, Long.class, "modified_at", false, "MODIFIED_AT");
    }

    public BeaconDao(DaoConfig config) {
        super(config);
    }
    
    public BeaconDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so a row inserted with a
        // NULL id gets the next free rowid.
        db.execSQL("CREATE TABLE " + constraint + "'BEACON' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'IN_MESSAGE_ID' INTEGER," + // 1: inMessageId
                "'OUT_MESSAGE_ID' INTEGER," + // 2: outMessageId
                "'CREATED_AT' INTEGER," + // 3: created_at
                "'MODIFIED_AT' INTEGER);"); // 4: modified_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BEACON'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Beacon entity) {
        // The framework reuses prepared statements; clearing first makes every parameter that a
        // null field skips bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        Integer id = entity.getId();
        if (id != null) {
            // The Integer widens to long for bindLong; a null id leaves parameter 1 NULL, so
            // SQLite picks the id.
            stmt.bindLong(1, id);
        }
 
        Integer inMessageId = entity.getInMessageId();
        if (inMessageId != null) {
            stmt.bindLong(2, inMessageId);
        }
 
        Integer outMessageId = entity.getOutMessageId();
        if (outMessageId != null) {
            stmt.bindLong(3, outMessageId);
        }
 
        Long created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindLong(4, created_at);
        }
 
        Long modified_at = entity.getModified_at();
        if (modified_at != null) {
            stmt.bindLong(5, modified_at);
        }
    }

    /** @inheritdoc */
    @Override
    public Integer readKey(Cursor cursor, int offset) {
        // The key is column 0 of the row that starts at offset; an SQL NULL gives a null key
        // instead of the 0 getInt would return.
        return cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Beacon readEntity(Cursor cursor, int offset) {
        // Builds a new Beacon from the five columns in Properties order, turning each SQL NULL
        // into a Java null.
        Beacon entity = new Beacon( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // inMessageId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // outMessageId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // created_at
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // modified_at
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Beacon entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the constructor
        // path, so both readEntity methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setInMessageId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setOutMessageId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCreated_at(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setModified_at(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Integer updateKeyAfterInsert(Beacon entity, long rowId) {
        // The key handed back is the id the entity already carries, not the rowId argument.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public Integer getKey(Beacon entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true permits update calls for this entity type.
        return true;
    }
    
}
