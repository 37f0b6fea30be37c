/*
 * Maps Category objects to the SQLite table "categories" for the greenDAO framework and creates or
 * drops that table. Rows are stored through bindValues and read back through readEntity and
 * readKey, and all three use the same fixed column order. The two relation queries look up
 * categories by item type id or by category id. Each query is built once on first use, cached in a
 * field, and then run on a per-thread copy with the caller's value.
 */
package com.orange.w2paris.data.models.category;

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
 * DAO for table categories.
*/
public class CategoryDao extends AbstractDao<Category, String> {

    public static final String TABLENAME = "categories";

    /**
     * Properties of entity Category.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals 0 to 4 follow the column order in createTable. Cursor offsets use the
         * ordinal directly, while statement bind indices use ordinal plus one, because SQLite bind
         * parameters start at 1.
         */
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        public final static Property Weight = new Property(1, Integer.class, "weight", false, "WEIGHT");
        public final static Property IsToDisplay = new Property(2, Boolean.class, "isToDisplay", false, "IS_TO_DISPLAY");
        /**
         * Only this property and CategoryId are flagged as primary key, matching the two-column
         * PRIMARY KEY that createTable declares.
         */
        public final static Property ItemType_id = new Property(3, Integer.class, "itemType_id", true, "ITEM_TYPE_ID");
        public final static Property CategoryId = new Property(4, String.class, "categoryId", true, "CATEGORY_ID");
    }

    /**
     * Both query fields start as null and are filled lazily inside synchronized(this) blocks, so
     * the same instance is reused for every later call.
     */
    private Query<Category> itemType_CategoriesQuery;
    private Query<Category> itemCategoryRelation_CategoriesQuery;

    public CategoryDao(DaoConfig config) {
        super(config);
    }
    
    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true makes createTable a no-op when the table already exists, instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'categories' (" + //
                "'NAME' TEXT," + // 0: name
                "'WEIGHT' INTEGER," + // 1: weight
                "'IS_TO_DISPLAY' INTEGER," + // 2: isToDisplay
                "'ITEM_TYPE_ID' INTEGER," + // 3: itemType_id
                "'CATEGORY_ID' TEXT NOT NULL, " + // 4: categoryId
                "PRIMARY KEY ('ITEM_TYPE_ID','CATEGORY_ID'));");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'categories'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Category entity) {
        // The compiled statement is reused across entities. Null fields are skipped rather than
        // bound, so without this clear a value left over from the previous entity would be written
        // in their place.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(2, weight);
        }
 
        Boolean isToDisplay = entity.getIsToDisplay();
        if (isToDisplay != null) {
            // Booleans are stored as 1 or 0. readEntity turns them back with getShort != 0.
            stmt.bindLong(3, isToDisplay ? 1L: 0L);
        }
 
        Integer itemType_id = entity.getItemType_id();
        if (itemType_id != null) {
            stmt.bindLong(4, itemType_id);
        }
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(5, categoryId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read only from column 4 (categoryId). ITEM_TYPE_ID, although part of the
        // table's primary key, is not part of the key.
        return cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }    

    /** @inheritdoc */
    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // The offset lets the columns start partway into a wider cursor. Each column is
        // null-checked so that nullable wrapper fields stay null instead of becoming 0 or false.
        Category entity = new Category( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // weight
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isToDisplay
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // itemType_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // categoryId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setWeight(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setIsToDisplay(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setItemType_id(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCategoryId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Category entity, long rowId) {
        // The key is the text categoryId, so the SQLite rowId from the insert is ignored.
        return entity.getCategoryId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Category entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getCategoryId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "categories" to-many relationship of ItemType. */
    public List<Category> _queryItemType_Categories(Integer itemType_id) {
        synchronized (this) {
            if (itemType_CategoriesQuery == null) {
                QueryBuilder<Category> queryBuilder = queryBuilder();
                // The null here is only a placeholder. Each call replaces it with setParameter(0,
                // ...) on a thread-local copy.
                queryBuilder.where(Properties.ItemType_id.eq(null));
                itemType_CategoriesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy of the query, so setting the parameter
        // does not affect other threads using the shared instance.
        Query<Category> query = itemType_CategoriesQuery.forCurrentThread();
        // For example, itemType_id 3 returns every row whose ITEM_TYPE_ID is 3.
        query.setParameter(0, itemType_id);
        return query.list();
    }

    /** Internal query to resolve the "categories" to-many relationship of ItemCategoryRelation. */
    public List<Category> _queryItemCategoryRelation_Categories(String categoryId) {
        synchronized (this) {
            if (itemCategoryRelation_CategoriesQuery == null) {
                QueryBuilder<Category> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CategoryId.eq(null));
                itemCategoryRelation_CategoriesQuery = queryBuilder.build();
            }
        }
        // This follows the same pattern as above, but filters on CATEGORY_ID. It can return
        // several rows, one for each item type paired with that category id.
        Query<Category> query = itemCategoryRelation_CategoriesQuery.forCurrentThread();
        query.setParameter(0, categoryId);
        return query.list();
    }

}
