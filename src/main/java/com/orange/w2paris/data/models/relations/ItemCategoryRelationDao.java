/*
 * Persists item-to-category links in SQLite through greenDAO's AbstractDao, each with an item type
 * and two integer weights. Rows are written by bindValues and rebuilt by both readEntity methods,
 * using column positions 0 to 4 in createTable's order. Every attached entity receives the
 * DaoSession from the constructor. The DAO key is the item id alone, while the table's primary key
 * is the pair of item id and category id.
 */
package com.orange.w2paris.data.models.relations;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.orange.w2paris.data.models.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ITEM_CATEGORY_RELATION".
*/
public class ItemCategoryRelationDao extends AbstractDao<ItemCategoryRelation, String> {

    public static final String TABLENAME = "ITEM_CATEGORY_RELATION";

    /**
     * Properties of entity ItemCategoryRelation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * CategoryId and ItemId are both flagged as key parts, matching the composite primary key.
         */
        public final static Property CategoryId = new Property(0, String.class, "categoryId", true, "CATEGORY_ID");
        public final static Property ItemId = new Property(1, String.class, "itemId", true, "ITEM_ID");
        /**
         * The type id and both weights are plain INTEGER columns that may hold null.
         */
        public final static Property ItemTypeId = new Property(2, Integer.class, "itemTypeId", false, "ITEM_TYPE_ID");
        public final static Property ItemWeight = new Property(3, Integer.class, "itemWeight", false, "ITEM_WEIGHT");
        public final static Property CategoryWeight = new Property(4, Integer.class, "categoryWeight", false, "CATEGORY_WEIGHT");
    }

    /**
     * Stays null if only the config constructor runs, and attachEntity then passes null on.
     */
    private DaoSession daoSession;

    public ItemCategoryRelationDao(DaoConfig config) {
        super(config);
    }
    
    public ItemCategoryRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ITEM_ID is NOT NULL, so an entity with a null itemId fails on insert because bindValues
        // leaves that slot unbound; CATEGORY_ID carries no such constraint.
        db.execSQL("CREATE TABLE " + constraint + "'ITEM_CATEGORY_RELATION' (" + //
                "'CATEGORY_ID' TEXT," + // 0: categoryId
                "'ITEM_ID' TEXT NOT NULL," + // 1: itemId
                "'ITEM_TYPE_ID' INTEGER," + // 2: itemTypeId
                "'ITEM_WEIGHT' INTEGER," + // 3: itemWeight
                "'CATEGORY_WEIGHT' INTEGER," + // 4: categoryWeight
                "PRIMARY KEY ('ITEM_ID','CATEGORY_ID'));");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ITEM_CATEGORY_RELATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ItemCategoryRelation entity) {
        // Clearing first keeps values bound for a previous entity out of this one's null fields.
        stmt.clearBindings();
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(1, categoryId);
        }
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(2, itemId);
        }
 
        Integer itemTypeId = entity.getItemTypeId();
        if (itemTypeId != null) {
            // Integer values are widened to long for SQLite INTEGER binding.
            stmt.bindLong(3, itemTypeId);
        }
 
        Integer itemWeight = entity.getItemWeight();
        if (itemWeight != null) {
            stmt.bindLong(4, itemWeight);
        }
 
        Integer categoryWeight = entity.getCategoryWeight();
        if (categoryWeight != null) {
            stmt.bindLong(5, categoryWeight);
        }
    }

    /**
     * Calls the base attach first, then hands the entity this DAO's session.
     */
    @Override
    protected void attachEntity(ItemCategoryRelation entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the item id at offset + 1; for example, offset 0 reads column 1.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public ItemCategoryRelation readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity from the five columns, turning each SQL NULL into a Java null
        // rather than the 0 or null that the cursor getters alone would give.
        ItemCategoryRelation entity = new ItemCategoryRelation( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // categoryId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // itemId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // itemTypeId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // itemWeight
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // categoryWeight
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ItemCategoryRelation entity, int offset) {
        entity.setCategoryId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setItemId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setItemTypeId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setItemWeight(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCategoryWeight(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ItemCategoryRelation entity, long rowId) {
        // Returns the caller-set item id as the key, ignoring rowId and leaving the entity
        // unchanged.
        return entity.getItemId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ItemCategoryRelation entity) {
        if(entity != null) {
            // A null entity gives a null key instead of throwing.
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
    
}
