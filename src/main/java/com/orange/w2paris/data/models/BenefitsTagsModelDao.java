/*
 * Maps BenefitsTagsModel to the BENEFITS_TAGS_MODEL table for greenDAO: createTable and dropTable
 * issue the DDL, bindValues writes an entity into a prepared statement, and readKey and both
 * readEntity methods read a cursor row back. Column positions are shared by the Properties
 * ordinals, the CREATE TABLE order, the bind indexes (ordinal plus one) and the cursor offsets
 * (offset plus ordinal), so all four must change together. The table's primary key spans ITEM_ID
 * and TITLE while the DAO key is itemId alone, and DaoSession gives this DAO no identity scope.
 */
package com.orange.w2paris.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "BENEFITS_TAGS_MODEL".
*/
public class BenefitsTagsModelDao extends AbstractDao<BenefitsTagsModel, String> {

    public static final String TABLENAME = "BENEFITS_TAGS_MODEL";

    /**
     * Properties of entity BenefitsTagsModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Title = new Property(0, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(1, String.class, "description", false, "DESCRIPTION");
        /**
         * This is the only property flagged as primary key, so greenDAO loads and deletes by
         * itemId alone, though the table key also includes TITLE.
         */
        public final static Property ItemId = new Property(2, String.class, "itemId", true, "ITEM_ID");
    }

    /**
     * Built on first use by _queryAbstractItemObject_Benefits_tags and reused by every later call.
     */
    private Query<BenefitsTagsModel> abstractItemObject_Benefits_tagsQuery;

    public BenefitsTagsModelDao(DaoConfig config) {
        super(config);
    }
    
    public BenefitsTagsModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BENEFITS_TAGS_MODEL' (" + //
                "'TITLE' TEXT," + // 0: title
                "'DESCRIPTION' TEXT," + // 1: description
                "'ITEM_ID' TEXT NOT NULL," + // 2: itemId
                "PRIMARY KEY ('ITEM_ID','TITLE'));");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BENEFITS_TAGS_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BenefitsTagsModel entity) {
        // Clearing comes first because a null field is skipped below; without it, a reused
        // statement would keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(1, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(2, description);
        }
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(3, itemId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads ITEM_ID, the third column, hence offset + 2.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }    

    /** @inheritdoc */
    @Override
    public BenefitsTagsModel readEntity(Cursor cursor, int offset) {
        BenefitsTagsModel entity = new BenefitsTagsModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // title
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // description
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // itemId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BenefitsTagsModel entity, int offset) {
        entity.setTitle(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDescription(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setItemId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BenefitsTagsModel entity, long rowId) {
        // The key is the entity's own itemId, so the SQLite rowId from the insert is ignored.
        return entity.getItemId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BenefitsTagsModel entity) {
        if(entity != null) {
            return entity.getItemId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "benefits_tags" to-many relationship of AbstractItemObject. */
    public List<BenefitsTagsModel> _queryAbstractItemObject_Benefits_tags(String itemId) {
        // Locking on the DAO keeps two threads from both building the query on first use.
        synchronized (this) {
            if (abstractItemObject_Benefits_tagsQuery == null) {
                QueryBuilder<BenefitsTagsModel> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real itemId is set on each call below.
                queryBuilder.where(Properties.ItemId.eq(null));
                abstractItemObject_Benefits_tagsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own Query instance, so setting the parameter does
        // not clash with other threads using the shared query.
        Query<BenefitsTagsModel> query = abstractItemObject_Benefits_tagsQuery.forCurrentThread();
        query.setParameter(0, itemId);
        return query.list();
    }

}
