/*
 * Maps ItemType objects to the SQLite table ItemType for greenDAO. It creates and drops the table,
 * binds entity fields to statement parameters, reads rows back into entities and attaches loaded
 * entities to the session. The deep-load methods build one SELECT that left-joins the three image
 * rows and the theme row. They then read each joined part from the same cursor at successive
 * column offsets and set it on the entity, so the relation getters need no further queries.
 * Properties, createTable, bindValues and readEntity all share one column order and must be kept
 * in step.
 */
package com.orange.w2paris.data.models.itemType;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.orange.w2paris.data.models.DaoSession;
import com.orange.w2paris.data.models.webImage.ItemWebImageModel;
import com.orange.w2paris.theme.Theme;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "ItemType".
 */
public class ItemTypeDao extends AbstractDao<ItemType, Integer> {

    public static final String TABLENAME = "ItemType";

    /**
     * Properties of entity ItemType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the 0-based column index that readEntity uses. bindValues uses ordinal +
         * 1 because SQLite parameters are 1-based. Only ItemTypeId is marked as the primary key.
         */
        public final static Property ItemTypeId = new Property(0, Integer.class, "itemTypeId", true, "ITEM_TYPE_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Summary = new Property(2, String.class, "summary", false, "SUMMARY");
        public final static Property ImageUri = new Property(3, String.class, "imageUri", false, "IMAGE_URI");
        public final static Property IconUri = new Property(4, String.class, "iconUri", false, "ICON_URI");
        public final static Property MenuIconUri = new Property(5, String.class, "menuIconUri", false, "MENU_ICON_URI");
        public final static Property IsChecked = new Property(6, Boolean.class, "isChecked", false, "IS_CHECKED");
        public final static Property ClassAlias = new Property(7, String.class, "classAlias", false, "CLASS_ALIAS");
        public final static Property CountItems = new Property(8, Integer.class, "countItems", false, "COUNT_ITEMS");
        public final static Property ThemeId = new Property(9, Long.class, "themeId", false, "THEME_ID");
        public final static Property CreatedAt = new Property(10, Long.class, "createdAt", false, "CREATED_AT");
        public final static Property ModifiedAt = new Property(11, Long.class, "modifiedAt", false, "MODIFIED_AT");
        public final static Property Weight = new Property(12, Integer.class, "weight", false, "WEIGHT");
    }

    /**
     * Set only by the two-argument constructor. attachEntity passes it to every loaded entity, and
     * the deep-load methods read the other DAOs from it.
     */
    private DaoSession daoSession;


    public ItemTypeDao(DaoConfig config) {
        super(config);
    }

    public ItemTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ITEM_TYPE_ID declared as INTEGER PRIMARY KEY is SQLite's rowid alias. Booleans are kept
        // in INTEGER columns as 1 or 0.
        db.execSQL("CREATE TABLE " + constraint + "'ItemType' (" + //
                "'ITEM_TYPE_ID' INTEGER PRIMARY KEY ," + // 0: itemTypeId
                "'TITLE' TEXT," + // 1: title
                "'SUMMARY' TEXT," + // 2: summary
                "'IMAGE_URI' TEXT," + // 3: imageUri
                "'ICON_URI' TEXT," + // 4: iconUri
                "'MENU_ICON_URI' TEXT," + // 5: menuIconUri
                "'IS_CHECKED' INTEGER," + // 6: isChecked
                "'CLASS_ALIAS' TEXT," + // 7: classAlias
                "'COUNT_ITEMS' INTEGER," + // 8: countItems
                "'THEME_ID' INTEGER," + // 9: themeId
                "'CREATED_AT' INTEGER," + // 10: createdAt
                "'MODIFIED_AT' INTEGER," + // 11: modifiedAt
                "'WEIGHT' INTEGER);"); // 12: weight
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ItemType'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ItemType entity) {
        // The statement is reused, so it is cleared first: a null field skips its bind and must
        // end up as SQL NULL, not as the previous entity's value.
        stmt.clearBindings();

        Integer itemTypeId = entity.getItemTypeId();
        if (itemTypeId != null) {
            stmt.bindLong(1, itemTypeId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(3, summary);
        }

        String imageUri = entity.getImageUri();
        if (imageUri != null) {
            stmt.bindString(4, imageUri);
        }

        String iconUri = entity.getIconUri();
        if (iconUri != null) {
            stmt.bindString(5, iconUri);
        }

        String menuIconUri = entity.getMenuIconUri();
        if (menuIconUri != null) {
            stmt.bindString(6, menuIconUri);
        }

        Boolean isChecked = entity.getIsChecked();
        if (isChecked != null) {
            // Stored as 1 or 0. readEntity turns any non-zero value back into true.
            stmt.bindLong(7, isChecked ? 1L : 0L);
        }

        String classAlias = entity.getClassAlias();
        if (classAlias != null) {
            stmt.bindString(8, classAlias);
        }

        Integer countItems = entity.getCountItems();
        if (countItems != null) {
            stmt.bindLong(9, countItems);
        }

        Long themeId = entity.getThemeId();
        if (themeId != null) {
            stmt.bindLong(10, themeId);
        }

        Long createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(11, createdAt);
        }

        Long modifiedAt = entity.getModifiedAt();
        if (modifiedAt != null) {
            stmt.bindLong(12, modifiedAt);
        }

        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(13, weight);
        }
    }

    @Override
    protected void attachEntity(ItemType entity) {
        super.attachEntity(entity);
        // Gives each loaded entity the session that its relation getters and delete, update and
        // refresh rely on.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Integer readKey(Cursor cursor, int offset) {
        // The key is column 0 counted from offset, so the same code works when these columns come
        // after others in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ItemType readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which matches column indexes 0 to 12; a NULL
        // column becomes a null field.
        ItemType entity = new ItemType( //
                cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // itemTypeId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // summary
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUri
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // iconUri
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // menuIconUri
                cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isChecked
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // classAlias
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // countItems
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // themeId
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // createdAt
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // modifiedAt
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // weight
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ItemType entity, int offset) {
        // Overwrites every column field of an existing instance in place. The URI setters change
        // only the keys, and the cached relation objects stay until the getters' key check decides
        // whether to reload.
        entity.setItemTypeId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSummary(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUri(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIconUri(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMenuIconUri(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsChecked(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setClassAlias(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCountItems(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setThemeId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setCreatedAt(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setModifiedAt(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setWeight(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
    }

    /** @inheritdoc */
    @Override
    protected Integer updateKeyAfterInsert(ItemType entity, long rowId) {
        // The row id from the insert is ignored; the key stays the itemTypeId the entity already
        // carries.
        return entity.getItemTypeId();
    }

    /** @inheritdoc */
    @Override
    public Integer getKey(ItemType entity) {
        if (entity != null) {
            return entity.getItemTypeId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * SQL text built on first use and cached afterwards.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Column lists come in a fixed order: ItemType, image, icon, menu icon, theme.
            // loadCurrentDeep reads them at offsets in that same order, so the two must change
            // together.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getItemWebImageModelDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getItemWebImageModelDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getItemWebImageModelDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getThemeDao().getAllColumns());
            builder.append(" FROM ItemType T");
            // LEFT JOIN keeps item types whose image, icon, menu icon or theme has no matching
            // row.
            builder.append(" LEFT JOIN ITEM_WEB_IMAGE_MODEL T0 ON T.'IMAGE_URI'=T0.'URI'");
            builder.append(" LEFT JOIN ITEM_WEB_IMAGE_MODEL T1 ON T.'ICON_URI'=T1.'URI'");
            builder.append(" LEFT JOIN ITEM_WEB_IMAGE_MODEL T2 ON T.'MENU_ICON_URI'=T2.'URI'");
            builder.append(" LEFT JOIN Theme T3 ON T.'THEME_ID'=T3.'THEME_ID'");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected ItemType loadCurrentDeep(Cursor cursor, boolean lock) {
        ItemType entity = loadCurrent(cursor, 0, lock);
        // Worked example: if ItemType has 13 columns and the image model has n, the image is read
        // from column 13, the icon from 13+n, the menu icon from 13+2n and the theme from 13+3n.
        int offset = getAllColumns().length;

        ItemWebImageModel image = loadCurrentOther(daoSession.getItemWebImageModelDao(), cursor, offset);
        // Setting the relations here fills their caches and resolved keys, so later getImage,
        // getIcon, getMenuIcon and getTheme calls use these objects.
        entity.setImage(image);
        offset += daoSession.getItemWebImageModelDao().getAllColumns().length;

        ItemWebImageModel icon = loadCurrentOther(daoSession.getItemWebImageModelDao(), cursor, offset);
        entity.setIcon(icon);
        offset += daoSession.getItemWebImageModelDao().getAllColumns().length;

        ItemWebImageModel menuIcon = loadCurrentOther(daoSession.getItemWebImageModelDao(), cursor, offset);
        entity.setMenuIcon(menuIcon);
        offset += daoSession.getItemWebImageModelDao().getAllColumns().length;

        Theme theme = loadCurrentOther(daoSession.getThemeDao(), cursor, offset);
        entity.setTheme(theme);

        return entity;
    }

    public ItemType loadDeep(Long key) {
        // Requires a single-column primary key, since only one key value is bound below.
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[1];
        // The key is passed as a string argument. For example, key 7 binds "7" to the placeholder
        // that appendColumnsEqValue wrote for the T key column.
        keyArray[0] = key.toString();
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            boolean available = cursor.moveToFirst();
            // No row gives null, and more than one row throws IllegalStateException with the row
            // count.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because no outer lock on the identity scope is held here, unlike in
            // loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closed in finally, so the cursor is released both on return and on exception.
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new ItemType objects. */
    public List<ItemType> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<ItemType> list = new ArrayList<ItemType>(count);

        // An empty cursor returns the empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and room is reserved for count
            // entries. Each row is then loaded with lock false, and the finally block unlocks even
            // if a row fails.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    protected List<ItemType> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Closes the cursor whatever the outcome, so the caller must not use it afterwards.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ItemType> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the deep SELECT text. It must therefore start with its
        // own keyword and name ItemType columns through the T alias, for example "WHERE T.'WEIGHT'
        // > ?" with the argument "3".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
