/*
 * Maps CouponUsage entities to rows of the COUPON_USAGE table through the greenDAO AbstractDao
 * base class. The static createTable and dropTable methods manage the schema. bindValues writes an
 * entity's four fields into a prepared statement by column position. The two readEntity overloads
 * build a new entity, or refill an existing one, from a cursor starting at a given column offset.
 * Column order 0–3 in Properties, the CREATE statement, the bind indexes 1–4 and the cursor
 * offsets must all stay in step.
 */
package com.orange.w2paris.data.models.Coupon;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.orange.w2paris.data.models.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "COUPON_USAGE".
 */
public class CouponUsageDao extends AbstractDao<CouponUsage, String> {

    public static final String TABLENAME = "COUPON_USAGE";

    /**
     * Properties of entity CouponUsage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property indexes 0–3 match the cursor offsets used by the read methods, and the boolean
         * argument marks the three columns that also form the table's primary key.
         */
        public final static Property CouponId = new Property(0, String.class, "couponId", true, "COUPON_ID");
        public final static Property UserId = new Property(1, String.class, "userId", true, "USER_ID");
        public final static Property UsedOn = new Property(2, Integer.class, "usedOn", true, "USED_ON");
        public final static Property IsToSynchronized = new Property(3, Boolean.class, "isToSynchronized", false, "IS_TO_SYNCHRONIZED");
    }


    public CouponUsageDao(DaoConfig config) {
        super(config);
    }

    public CouponUsageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS 'COUPON_USAGE'
        // (...)", so running it against an existing table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'COUPON_ID' TEXT NOT NULL ," + // 0: couponId
                "'USER_ID' TEXT NOT NULL," + // 1: userId
                "'USED_ON' INTEGER," + // 2: usedOn
                "'IS_TO_SYNCHRONIZED' INTEGER," + // 3: isToSynchronized
                "PRIMARY KEY('COUPON_ID','USER_ID','USED_ON'));");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CouponUsage entity) {
        // Null fields are skipped rather than bound, so without clearing first a reused statement
        // would keep a previous entity's value in that slot; bind index is column position plus
        // one.
        stmt.clearBindings();

        String couponId = entity.getCouponId();
        if (couponId != null) {
            stmt.bindString(1, couponId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        Integer usedOn = entity.getUsedOn();
        if (usedOn != null) {
            stmt.bindLong(3, usedOn);
        }

        Boolean isToSynchronized = entity.getIsToSynchronized();
        if (isToSynchronized != null) {
            // Stored as 1 or 0 in an INTEGER column; the readers turn any non-zero short back into
            // true.
            stmt.bindLong(4, isToSynchronized ? 1L : 0L);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Only the COUPON_ID column at the offset is read as the key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CouponUsage readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so SQL NULL becomes a null wrapper instead of
        // 0 or false.
        CouponUsage entity = new CouponUsage(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CouponUsage entity, int offset) {
        entity.setCouponId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsedOn(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setIsToSynchronized(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
    }

    @Override
    protected String updateKeyAfterInsert(CouponUsage entity, long rowId) {
        // rowId is not used; the key returned is the coupon id already held by the entity.
        return entity.getCouponId();
    }

    @Override
    public String getKey(CouponUsage entity) {
        if (entity != null) {
            return entity.getCouponId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that existing rows may be updated through this DAO.
        return true;
    }

}
