/*
 * Persists ContentTab rows (title, content, an integer content type and the owning item's id) in
 * SQLite through greenDAO's AbstractDao. It also answers the per-item lookup that loads all tabs
 * of one item. bindValues and both readEntity methods map fields to column positions 0 to 3 in the
 * same order as the CREATE statement. A column change must therefore touch Properties,
 * createTable, bindValues and both readers together. The DAO key is the item id text alone, while
 * the table's primary key pairs it with the content type.
 */
package com.orange.w2paris.data.models.itemModels;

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
 * DAO for table "CONTENT_TAB".
*/
public class ContentTabDao extends AbstractDao<ContentTab, String> {

    public static final String TABLENAME = "CONTENT_TAB";

    /**
     * Properties of entity ContentTab.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Title = new Property(0, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        /**
         * Both this and ItemIdForContentTab are flagged as primary-key parts, matching the
         * composite key in createTable.
         */
        public final static Property ContentType = new Property(2, Integer.class, "contentType", true, "CONTENT_TYPE");
        public final static Property ItemIdForContentTab = new Property(3, String.class, "itemIdForContentTab", true, "ITEM_ID_FOR_CONTENT_TAB");
    }

    /**
     * Built once on first use by _queryAbstractItemObject_ContentTabs and shared by all later
     * calls.
     */
    private Query<ContentTab> abstractItemObject_ContentTabsQuery;

    public ContentTabDao(DaoConfig config) {
        super(config);
    }
    
    public ContentTabDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ITEM_ID_FOR_CONTENT_TAB is NOT NULL, so an entity whose item id is null, left
        // unbound by bindValues, fails on insert with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "'CONTENT_TAB' (" + //
                "'TITLE' TEXT," + // 0: title
                "'CONTENT' TEXT," + // 1: content
                "'CONTENT_TYPE' INTEGER," + // 2: contentType
                "'ITEM_ID_FOR_CONTENT_TAB' TEXT NOT NULL," + // 3: itemIdForContentTab
                "PRIMARY KEY ('ITEM_ID_FOR_CONTENT_TAB','CONTENT_TYPE'));");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTENT_TAB'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ContentTab entity) {
        // Clearing first sends each null field as NULL instead of a value bound for an earlier
        // entity.
        stmt.clearBindings();
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(1, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        Integer contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindLong(3, contentType);
        }
 
        String itemIdForContentTab = entity.getItemIdForContentTab();
        if (itemIdForContentTab != null) {
            stmt.bindString(4, itemIdForContentTab);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the item id at offset + 3; with offset 5 that is cursor column 8.
        return cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }    

    /** @inheritdoc */
    @Override
    public ContentTab readEntity(Cursor cursor, int offset) {
        ContentTab entity = new ContentTab( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // title
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // contentType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // itemIdForContentTab
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContentTab entity, int offset) {
        entity.setTitle(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContentType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setItemIdForContentTab(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ContentTab entity, long rowId) {
        // The key is the item id text, so the rowid SQLite returns is not used and the entity is
        // left unchanged.
        return entity.getItemIdForContentTab();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ContentTab entity) {
        if(entity != null) {
            return entity.getItemIdForContentTab();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "contentTabs" to-many relationship of AbstractItemObject. */
    public List<ContentTab> _queryAbstractItemObject_ContentTabs(String itemIdForContentTab) {
        // Locking on the DAO lets only one thread build and store the shared query the first time.
        synchronized (this) {
            if (abstractItemObject_ContentTabsQuery == null) {
                QueryBuilder<ContentTab> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, which each call replaces with its
                // item id.
                queryBuilder.where(Properties.ItemIdForContentTab.eq(null));
                abstractItemObject_ContentTabsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own query instance, so setting the parameter here
        // cannot alter another thread's pending call.
        Query<ContentTab> query = abstractItemObject_ContentTabsQuery.forCurrentThread();
        query.setParameter(0, itemIdForContentTab);
        return query.list();
    }

}
