/*
 * Maps Theme entities to and from the SQLite table 'Theme' through hooks that the greenDAO base
 * class calls. createTable and dropTable manage the schema. bindValues writes an entity's eight
 * fields into a prepared statement, and readEntity builds or refills an entity from a cursor row
 * that starts at a given offset. readKey, getKey and updateKeyAfterInsert handle the Long key in
 * THEME_ID. The column order set by Properties, the CREATE TABLE text, the bind indices and the
 * cursor offsets must stay in step, with booleans stored as INTEGER 1 or 0 and nulls as SQL NULL.
 */
package com.orange.w2paris.data.models.theme;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.orange.w2paris.data.models.DaoSession;
import com.orange.w2paris.theme.Theme;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "Theme".
*/
public class ThemeDao extends AbstractDao<Theme, Long> {

    public static final String TABLENAME = "Theme";

    /**
     * Properties of entity Theme.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 give each column's position in the table and the cursor offset that
         * readEntity uses; only ThemeId is flagged as the primary key.
         */
        public final static Property ThemeId = new Property(0, Long.class, "themeId", true, "THEME_ID");
        public final static Property BgColor = new Property(1, String.class, "bgColor", false, "BG_COLOR");
        public final static Property TextColor = new Property(2, String.class, "textColor", false, "TEXT_COLOR");
        public final static Property CssFile = new Property(3, String.class, "cssFile", false, "CSS_FILE");
        public final static Property OnHome = new Property(4, Boolean.class, "onHome", false, "ON_HOME");
        public final static Property AroundMeFilter = new Property(5, Boolean.class, "aroundMeFilter", false, "AROUND_ME_FILTER");
        public final static Property CreatedAt = new Property(6, Long.class, "createdAt", false, "CREATED_AT");
        public final static Property ModifiedAt = new Property(7, Long.class, "modifiedAt", false, "MODIFIED_AT");
    };


    public ThemeDao(DaoConfig config) {
        super(config);
    }
    
    public ThemeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the text becomes "CREATE TABLE IF NOT EXISTS 'Theme' (...", so
        // calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring THEME_ID as INTEGER PRIMARY KEY makes it SQLite's rowid alias, which
        // updateKeyAfterInsert depends on.
        db.execSQL("CREATE TABLE " + constraint + "'Theme' (" + //
                "'THEME_ID' INTEGER PRIMARY KEY ," + // 0: themeId
                "'BG_COLOR' TEXT," + // 1: bgColor
                "'TEXT_COLOR' TEXT," + // 2: textColor
                "'CSS_FILE' TEXT," + // 3: cssFile
                "'ON_HOME' INTEGER," + // 4: onHome
                "'AROUND_ME_FILTER' INTEGER," + // 5: aroundMeFilter
                "'CREATED_AT' INTEGER," + // 6: createdAt
                "'MODIFIED_AT' INTEGER);"); // 7: modifiedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true this gives "DROP TABLE IF EXISTS 'Theme'", which avoids an error when
        // the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Theme'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Theme entity) {
        // Clearing first makes a null field, whose bind is skipped below, go in as NULL rather
        // than any value left from an earlier use of the statement.
        stmt.clearBindings();
 
        // Bind indices are 1-based, one above each Properties ordinal; a null themeId stays
        // unbound, so SQLite assigns a rowid on insert.
        Long themeId = entity.getThemeId();
        if (themeId != null) {
            stmt.bindLong(1, themeId);
        }
 
        String bgColor = entity.getBgColor();
        if (bgColor != null) {
            stmt.bindString(2, bgColor);
        }
 
        String textColor = entity.getTextColor();
        if (textColor != null) {
            stmt.bindString(3, textColor);
        }
 
        String cssFile = entity.getCssFile();
        if (cssFile != null) {
            stmt.bindString(4, cssFile);
        }
 
        Boolean onHome = entity.getOnHome();
        if (onHome != null) {
            // Booleans go in as 1 or 0 to match the INTEGER columns ON_HOME and AROUND_ME_FILTER.
            stmt.bindLong(5, onHome ? 1L: 0L);
        }
 
        Boolean aroundMeFilter = entity.getAroundMeFilter();
        if (aroundMeFilter != null) {
            stmt.bindLong(6, aroundMeFilter ? 1L: 0L);
        }
 
        Long createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(7, createdAt);
        }
 
        Long modifiedAt = entity.getModifiedAt();
        if (modifiedAt != null) {
            stmt.bindLong(8, modifiedAt);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the row's first column at offset + 0, and a NULL there yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Theme readEntity(Cursor cursor, int offset) {
        // The offset lets this row sit inside a wider cursor; with offset 3, for example, bgColor
        // is read from column 4. Any nonzero short reads as true, zero as false, and NULL as null.
        Theme entity = new Theme( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // themeId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bgColor
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // textColor
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cssFile
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // onHome
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // aroundMeFilter
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // createdAt
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // modifiedAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Theme entity, int offset) {
        // Refills an existing instance in place, with the same offsets and conversions as the
        // constructing form above.
        entity.setThemeId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBgColor(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTextColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCssFile(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOnHome(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setAroundMeFilter(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setCreatedAt(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setModifiedAt(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Theme entity, long rowId) {
        // Because THEME_ID aliases rowid, the rowId from the insert is the key, and it is written
        // back so the entity carries the value SQLite assigned.
        entity.setThemeId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Theme entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getThemeId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that stored Theme rows may be updated.
        return true;
    }
    
}
