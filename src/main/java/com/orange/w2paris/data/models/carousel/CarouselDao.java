/*
 * Persists Carousel entities in the nine-column CAROUSEL table for greenDAO. The schema,
 * Properties, bindValues and both readEntity methods share one column order from id at 0 to itemId
 * at 8, and each nullable field is skipped on write and turned back into null on read. The Boolean
 * enabled is stored as 1 or 0, and the two timestamps are Integer here, bound through bindLong and
 * read with getInt. The Integer id is the key, and a DaoSession given to the constructor is passed
 * on to each attached entity.
 */
package com.orange.w2paris.data.models.carousel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.orange.w2paris.data.models.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CAROUSEL".
*/
public class CarouselDao extends AbstractDao<Carousel, Integer> {

    /**
     * Same name as the quoted literal in createTable and dropTable, which do not read this
     * constant.
     */
    public static final String TABLENAME = "CAROUSEL";

    /**
     * Properties of entity Carousel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make id the key; SQLiteStatement indexes are these
         * ordinals plus one.
         */
        public final static Property Id = new Property(0, Integer.class, "id", true, "ID");
        public final static Property Description = new Property(1, String.class, "description", false, "DESCRIPTION");
        public final static Property Weight = new Property(2, Integer.class, "weight", false, "WEIGHT");
        /**
         * Boolean stored as INTEGER: true is 1, false is 0, null stays NULL.
         */
        public final static Property Enabled = new Property(3, Boolean.class, "enabled", false, "ENABLED");
        public final static Property Vignette = new Property(4, String.class, "vignette", false, "VIGNETTE");
        public final static Property ImageUri = new Property(5, String.class, "imageUri", false, "IMAGE_URI");
        /**
         * Both timestamps are Integer in this entity, so the bind widens them to long and the
         * readers use getInt.
         */
        public final static Property Created_at = new Property(6, Integer.class, "created_at", false, "CREATED_AT");
        public final static Property Modified_at = new Property(7, Integer.class, "modified_at", false, "MODIFIED_AT");
        /**
         * itemId is a plain nullable text column here, not the key.
         */
        public final static Property ItemId = new Property(8, String.class, "itemId", false, "ITEM_ID");
    }

    /**
     * Set only by the two-argument constructor and handed to every attached entity; otherwise
     * null.
     */
    private DaoSession daoSession;

    public CarouselDao(DaoConfig config) {
        super(config);
    }
    
    public CarouselDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists is a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY is SQLite's rowid, so an insert with a NULL id gets a
        // generated one.
        db.execSQL("CREATE TABLE " + constraint + "'CAROUSEL' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'DESCRIPTION' TEXT," + // 1: description
                "'WEIGHT' INTEGER," + // 2: weight
                "'ENABLED' INTEGER," + // 3: enabled
                "'VIGNETTE' TEXT," + // 4: vignette
                "'IMAGE_URI' TEXT," + // 5: imageUri
                "'CREATED_AT' INTEGER," + // 6: created_at
                "'MODIFIED_AT' INTEGER," + // 7: modified_at
                "'ITEM_ID' TEXT);"); // 8: itemId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CAROUSEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Carousel entity) {
        // Statements are reused; clearing first makes each field skipped below bind as NULL, not
        // as the previous entity's value.
        stmt.clearBindings();
 
        Integer id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(2, description);
        }
 
        Integer weight = entity.getWeight();
        if (weight != null) {
            // Widened to long for bindLong; a null weight leaves parameter 3 NULL.
            stmt.bindLong(3, weight);
        }
 
        Boolean enabled = entity.getEnabled();
        if (enabled != null) {
            // Parameter 4 holds the flag as 1 or 0; null skips the bind and stays NULL.
            stmt.bindLong(4, enabled ? 1L: 0L);
        }
 
        String vignette = entity.getVignette();
        if (vignette != null) {
            stmt.bindString(5, vignette);
        }
 
        String imageUri = entity.getImageUri();
        if (imageUri != null) {
            stmt.bindString(6, imageUri);
        }
 
        Integer created_at = entity.getCreated_at();
        if (created_at != null) {
            // created_at is ordinal 6, so it binds at 7.
            stmt.bindLong(7, created_at);
        }
 
        Integer modified_at = entity.getModified_at();
        if (modified_at != null) {
            stmt.bindLong(8, modified_at);
        }
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            // The last parameter, 9, matches ordinal 8; a ninth column added here needs index 10
            // and a matching schema entry.
            stmt.bindString(9, itemId);
        }
    }

    @Override
    protected void attachEntity(Carousel entity) {
        super.attachEntity(entity);
        // Gives the entity the session stored by the constructor, which stays null if the
        // one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Integer readKey(Cursor cursor, int offset) {
        // The key is column 0 of the row starting at offset; SQL NULL yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Carousel readEntity(Cursor cursor, int offset) {
        // Builds a Carousel from nine columns in Properties order; enabled is read as getShort !=
        // 0, so 1 gives true, 0 gives false and NULL gives null.
        Carousel entity = new Carousel( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // description
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // weight
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // enabled
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // vignette
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageUri
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // created_at
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // modified_at
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // itemId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Carousel entity, int offset) {
        // Refreshes an existing instance with the same mapping as the constructor path, so both
        // readers must list the same columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setDescription(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWeight(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setEnabled(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setVignette(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageUri(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreated_at(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setModified_at(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setItemId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Integer updateKeyAfterInsert(Carousel entity, long rowId) {
        // The key is the id already on the entity; the rowId argument is not applied.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public Integer getKey(Carousel entity) {
        // A null entity yields a null key without throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the framework run updates for carousels.
        return true;
    }
    
}
