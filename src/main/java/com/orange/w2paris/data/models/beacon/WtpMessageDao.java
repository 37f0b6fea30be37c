/*
 * Stores WtpMessage entities in the WTP_MESSAGE table on behalf of greenDAO: the framework runs
 * createTable or dropTable for the schema, fills insert and update statements through bindValues,
 * and rebuilds keys and entities from cursor rows through readKey and readEntity. Each field sits
 * at one fixed position, shared by Properties, the CREATE TABLE text, bindValues (position plus
 * one) and both readers. The Integer id is the key; text and imageUri are strings, the two
 * timestamps longs.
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
 * DAO for table "WTP_MESSAGE".
*/
public class WtpMessageDao extends AbstractDao<WtpMessage, Integer> {

    /**
     * Same name as the quoted literal in createTable and dropTable, which do not read this
     * constant.
     */
    public static final String TABLENAME = "WTP_MESSAGE";

    /**
     * Properties of entity WtpMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Integer.class, "id", true, "ID");
        /**
         * TEXT and IMAGE_URI are string columns bound with bindString and read with getString; the
         * rest are integers.
         */
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property ImageUri = new Property(2, String.class, "imageUri", false, "IMAGE_URI");
        public final static Property Created_at = new Property(3, Long.class, "created_at", false, "CREATED_AT");
        public final static Property Modified_at = new Property(4, Long.class, "modified_at", false, "MODIFIED_AT");
    }

    public WtpMessageDao(DaoConfig config) {
        super(config);
    }
    
    public WtpMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because ID is INTEGER PRIMARY KEY, SQLite uses it as the rowid and fills it in when an
        // insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "'WTP_MESSAGE' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'TEXT' TEXT," + // 1: text
                "'IMAGE_URI' TEXT," + // 2: imageUri
                "'CREATED_AT' INTEGER," + // 3: created_at
                "'MODIFIED_AT' INTEGER);"); // 4: modified_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists the drop does nothing on a database that lacks the table instead of
        // throwing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WTP_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WtpMessage entity) {
        // Statements are reused, so clearing first turns every field skipped below into NULL
        // instead of a value left from an earlier entity.
        stmt.clearBindings();
 
        Integer id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String text = entity.getText();
        if (text != null) {
            // Only a null string is skipped; an empty string is bound as is and reads back as
            // empty, not null.
            stmt.bindString(2, text);
        }
 
        String imageUri = entity.getImageUri();
        if (imageUri != null) {
            stmt.bindString(3, imageUri);
        }
 
        Long created_at = entity.getCreated_at();
        if (created_at != null) {
            // Parameter index is the Properties ordinal plus one: created_at is ordinal 3, so it
            // binds at 4.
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
        // Reads column 0 relative to offset; SQL NULL becomes a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WtpMessage readEntity(Cursor cursor, int offset) {
        // Creates a WtpMessage from columns offset to offset + 4 in Properties order, turning SQL
        // NULL into null for every field.
        WtpMessage entity = new WtpMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageUri
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // created_at
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // modified_at
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WtpMessage entity, int offset) {
        // Fills an existing instance with the same mapping as the constructor path; a column added
        // to one reader must be added to the other.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUri(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreated_at(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setModified_at(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Integer updateKeyAfterInsert(WtpMessage entity, long rowId) {
        // The key is the entity's own id; the rowId passed in does not change it.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public Integer getKey(WtpMessage entity) {
        // Gives a null key for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the framework update existing rows of this type.
        return true;
    }
    
}
