/*
 * Maps CouponModel to the SQLite table coupons through greenDAO. createTable and dropTable manage
 * the schema, bindValues turns an entity into statement parameters, and the two readEntity methods
 * rebuild entities from cursor rows. Column order is shared by Properties, the CREATE statement,
 * bindValues and readEntity, so a change to one of them has to be made in all four. The key is the
 * entity's Integer id, taken as it stands rather than from the SQLite row id.
 */
package com.orange.w2paris.data.models.Coupon;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.orange.w2paris.data.models.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class CouponModelDao extends AbstractDao<CouponModel, Integer> {

    public static final String TABLENAME = "coupons";

    /**
     * Properties of entity CouponModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 give each column's position in a cursor row. readEntity reads at offset
         * plus this ordinal, and bindValues uses the ordinal plus one because statement parameters
         * start at 1.
         */
        public final static Property Id = new Property(0, Integer.class, "id", true, "ID");
        public final static Property Total_max_uses = new Property(1, Integer.class, "total_max_uses", false, "TOTAL_MAX_USES");
        public final static Property Uses_per_time_slot = new Property(2, Integer.class, "uses_per_time_slot", false, "USES_PER_TIME_SLOT");
        public final static Property Time_slot_duration = new Property(3, Integer.class, "time_slot_duration", false, "TIME_SLOT_DURATION");
        public final static Property Created_at = new Property(4, Integer.class, "created_at", false, "CREATED_AT");
        public final static Property Modified_at = new Property(5, Integer.class, "modified_at", false, "MODIFIED_AT");
        public final static Property Pre_use_text = new Property(6, String.class, "pre_use_text", false, "PRE_USE_TEXT");
        public final static Property Additional_informations = new Property(7, String.class, "additional_informations", false, "ADDITIONAL_INFORMATIONS");
    }


    /**
     * Builds the DAO from its config alone, with no session.
     */
    public CouponModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also passes the owning DaoSession to the base class.
     */
    public CouponModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'coupons' (...),
        // so calling it when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, so SQLite treats it as the row id and assigns a
        // value when a row is inserted with no id bound.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'TOTAL_MAX_USES' INTEGER," + // 1: total_max_uses
                "'USES_PER_TIME_SLOT' INTEGER," + // 2: uses_per_time_slot
                "'TIME_SLOT_DURATION' INTEGER," + // 3: time_slot_duration
                "'CREATED_AT' INTEGER," + // 4: created_at
                "'MODIFIED_AT' INTEGER," + // 5: modified_at
                "'PRE_USE_TEXT' TEXT," + // 6: pre_use_text
                "'ADDITIONAL_INFORMATIONS' TEXT);"); // 7: additional_informations
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, IF EXISTS is added, so dropping a table that does not exist does not
        // throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CouponModel entity) {
        // Clearing first matters because a null field is skipped rather than bound; without the
        // clear, that parameter would keep the value from the previous binding instead of becoming
        // NULL.
        stmt.clearBindings();
 
        Integer id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer total_max_uses = entity.getTotal_max_uses();
        if (total_max_uses != null) {
            stmt.bindLong(2, total_max_uses);
        }
 
        // This value is never null here because the getter maps null to 0, so this column is
        // always bound.
        Integer uses_per_time_slot = entity.getUses_per_time_slot();
        if (uses_per_time_slot != null) {
            stmt.bindLong(3, uses_per_time_slot);
        }
 
        Integer time_slot_duration = entity.getTime_slot_duration();
        if (time_slot_duration != null) {
            stmt.bindLong(4, time_slot_duration);
        }
 
        Integer created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindLong(5, created_at);
        }
 
        Integer modified_at = entity.getModified_at();
        if (modified_at != null) {
            stmt.bindLong(6, modified_at);
        }
 
        String pre_use_text = entity.getPre_use_text();
        if (pre_use_text != null) {
            stmt.bindString(7, pre_use_text);
        }
 
        String additional_informations = entity.getAdditional_informations();
        if (additional_informations != null) {
            stmt.bindString(8, additional_informations);
        }
    }

    /** @inheritdoc */
    @Override
    public Integer readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the row, at offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CouponModel readEntity(Cursor cursor, int offset) {
        // Arguments follow the Properties ordinals, and each NULL column becomes a null field
        // rather than 0 or an empty string.
        CouponModel entity = new CouponModel( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // total_max_uses
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // uses_per_time_slot
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // time_slot_duration
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // created_at
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // modified_at
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pre_use_text
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // additional_informations
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CouponModel entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructor
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setTotal_max_uses(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUses_per_time_slot(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTime_slot_duration(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCreated_at(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setModified_at(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPre_use_text(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAdditional_informations(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Integer updateKeyAfterInsert(CouponModel entity, long rowId) {
        // Returns the id already set on the entity and ignores rowId, so the key after insert is
        // whatever id the caller supplied.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public Integer getKey(CouponModel entity) {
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
        // Allows existing rows to be updated by key.
        return true;
    }
}
