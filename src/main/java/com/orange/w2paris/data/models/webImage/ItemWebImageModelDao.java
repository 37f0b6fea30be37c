/*
 * Maps ItemWebImageModel objects to rows of a SQLite table keyed by image URI, on top of
 * greenDAO's AbstractDao. createTable and dropTable manage the schema, bindValues writes an
 * entity's five fields into a prepared statement, and readKey and the readEntity methods read them
 * back from a cursor. All four agree on one column order: the Properties ordinals, the CREATE
 * TABLE order, the bind positions and the cursor offsets must stay in step. A lazily built, cached
 * query returns every image whose ITEM_ID equals a given item id, serving a to-many relationship
 * of the owning item.
 */
package com.orange.w2paris.data.models.webImage;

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
 * DAO for table "ITEM_WEB_IMAGE_MODEL".
*/
public class ItemWebImageModelDao extends AbstractDao<ItemWebImageModel, String> {

    /**
     * createTable and dropTable spell this name out literally in their SQL, so renaming the table
     * means changing those strings as well.
     */
    public static final String TABLENAME = "ITEM_WEB_IMAGE_MODEL";

    /**
     * Properties of entity ItemWebImageModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 4 match the cursor offsets used when reading; only Uri is flagged as the
         * primary key.
         */
        public final static Property Uri = new Property(0, String.class, "uri", true, "URI");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "FILE_NAME");
        public final static Property Width = new Property(2, Integer.class, "width", false, "WIDTH");
        public final static Property Height = new Property(3, Integer.class, "height", false, "HEIGHT");
        public final static Property ItemId = new Property(4, String.class, "itemId", false, "ITEM_ID");
    };

    /**
     * Built on first use and then shared by all threads; creation is guarded by synchronized(this)
     * in the query method below.
     */
    private Query<ItemWebImageModel> abstractItemObject_ImagesQuery;

    public ItemWebImageModelDao(DaoConfig config) {
        super(config);
    }
    
    public ItemWebImageModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS 'ITEM_WEB_IMAGE_MODEL'
        // (...), so it does nothing on an existing table; with false, a second call makes SQLite
        // report an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // URI is NOT NULL, so inserting an entity whose uri is null fails, while the other four
        // columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'ITEM_WEB_IMAGE_MODEL' (" + //
                "'URI' TEXT PRIMARY KEY NOT NULL ," + // 0: uri
                "'FILE_NAME' TEXT," + // 1: fileName
                "'WIDTH' INTEGER," + // 2: width
                "'HEIGHT' INTEGER," + // 3: height
                "'ITEM_ID' TEXT);"); // 4: itemId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ITEM_WEB_IMAGE_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ItemWebImageModel entity) {
        // Statements are reused between entities, so without clearing, a field left unbound
        // because it is null would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        String uri = entity.getUri();
        if (uri != null) {
            // SQLite bind positions are 1-based while property ordinals are 0-based: uri is
            // ordinal 0 and bind position 1, itemId is ordinal 4 and position 5.
            stmt.bindString(1, uri);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
 
        Integer width = entity.getWidth();
        if (width != null) {
            // The Integer is unboxed and widened to long for the INTEGER column.
            stmt.bindLong(3, width);
        }
 
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(4, height);
        }
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(5, itemId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; if three columns of another
        // table come first, offset is 3 and the URI key is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ItemWebImageModel readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps SQL NULL as Java null; getInt alone would turn a NULL width or
        // height into 0.
        ItemWebImageModel entity = new ItemWebImageModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uri
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileName
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // width
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // height
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // itemId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ItemWebImageModel entity, int offset) {
        // Refreshes an existing instance in place rather than allocating a new one, using the same
        // offsets as the constructor form above.
        entity.setUri(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWidth(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setHeight(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setItemId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ItemWebImageModel entity, long rowId) {
        // The key is the entity's own URI, so the row id SQLite returns after insert is not used
        // as the key.
        return entity.getUri();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ItemWebImageModel entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getUri();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "abstractItemObject_Images" to-many relationship of AbstractItemObject. */
    public List<ItemWebImageModel> _queryAbstractItemObject_Images(String itemId) {
        synchronized (this) {
            // The query is built once; eq(null) only reserves parameter slot 0, which each call
            // fills with the real item id.
            if (abstractItemObject_ImagesQuery == null) {
                QueryBuilder<ItemWebImageModel> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ItemId.eq(null));
                abstractItemObject_ImagesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter here cannot
        // change a query another thread is running from the shared template.
        Query<ItemWebImageModel> query = abstractItemObject_ImagesQuery.forCurrentThread();
        query.setParameter(0, itemId);
        // Returns every matching row, or an empty list when the item has no images.
        return query.list();
    }

}
