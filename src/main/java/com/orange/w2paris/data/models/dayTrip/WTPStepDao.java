/*
 * Stores WTPStep entities, which hold only an id, in the one-column WTP_STEP table for greenDAO.
 * The key is a Long in the column _id, an INTEGER PRIMARY KEY that SQLite fills when an insert
 * leaves it NULL. After such an insert, updateKeyAfterInsert copies the new rowId into the entity,
 * so the instance in memory matches its row.
 */
package com.orange.w2paris.data.models.dayTrip;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.orange.w2paris.data.models.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "WTP_STEP".
*/
public class WTPStepDao extends AbstractDao<WTPStep, Long> {

    public static final String TABLENAME = "WTP_STEP";

    /**
     * Properties of entity WTPStep.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The column is named _id rather than ID, as the CREATE TABLE text also uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public WTPStepDao(DaoConfig config) {
        super(config);
    }
    
    public WTPStepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the rowid, so a NULL id on insert gets a generated value.
        db.execSQL("CREATE TABLE " + constraint + "'WTP_STEP' (" + //
                "'_id' INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WTP_STEP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WTPStep entity) {
        // Clearing the reused statement makes a null id bind as NULL, letting SQLite assign the
        // rowid.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A Long key from column 0; SQL NULL gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WTPStep readEntity(Cursor cursor, int offset) {
        WTPStep entity = new WTPStep( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WTPStep entity, int offset) {
        // Only one column to copy, using the same NULL-to-null rule as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(WTPStep entity, long rowId) {
        // The generated rowId becomes the entity's id and its key: inserting a step with a null id
        // into a table whose largest rowid is 6 gives rowId 7, so getId() then returns 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WTPStep entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows update calls for steps.
        return true;
    }
    
}
