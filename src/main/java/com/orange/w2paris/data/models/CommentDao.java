/*
 * Maps Comment to the COMMENT table for greenDAO: createTable and dropTable issue the DDL,
 * bindValues writes the six fields into a prepared statement in column order, and readKey and both
 * readEntity variants read them back from a cursor. COMMENT_ID is an INTEGER PRIMARY KEY, so
 * SQLite uses it as the rowid. Inserting a comment with a null commentId leaves that column
 * unbound, SQLite assigns the next rowid, and updateKeyAfterInsert copies that number back into
 * the entity.
 */
package com.orange.w2paris.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "COMMENT".
*/
public class CommentDao extends AbstractDao<Comment, Long> {

    public static final String TABLENAME = "COMMENT";

    /**
     * Properties of entity Comment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property CommentId = new Property(0, Long.class, "commentId", true, "COMMENT_ID");
        public final static Property Message = new Property(1, String.class, "message", false, "MESSAGE");
        /**
         * Comment.save passes this property, together with the item id, to GreenDaoHelper before
         * writing an item's comments.
         */
        public final static Property ItemId = new Property(2, String.class, "itemId", false, "ITEM_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property Created_at = new Property(4, Long.class, "created_at", false, "CREATED_AT");
        public final static Property Modified_at = new Property(5, Long.class, "modified_at", false, "MODIFIED_AT");
    }

    public CommentDao(DaoConfig config) {
        super(config);
    }
    
    public CommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order must stay in step with the Properties ordinals, the bind indexes and
        // the cursor offsets.
        db.execSQL("CREATE TABLE " + constraint + "'COMMENT' (" + //
                "'COMMENT_ID' INTEGER PRIMARY KEY ," + // 0: commentId
                "'MESSAGE' TEXT," + // 1: message
                "'ITEM_ID' TEXT," + // 2: itemId
                "'USER_ID' TEXT," + // 3: userId
                "'CREATED_AT' INTEGER," + // 4: created_at
                "'MODIFIED_AT' INTEGER);"); // 5: modified_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMMENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Comment entity) {
        // Clears earlier bindings so that a null field below is written as NULL rather than
        // keeping a previous comment's value.
        stmt.clearBindings();
 
        Long commentId = entity.getCommentId();
        if (commentId != null) {
            // Bind indexes are one-based: property ordinal 0 binds at index 1.
            stmt.bindLong(1, commentId);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(2, message);
        }
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(3, itemId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        Long created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindLong(5, created_at);
        }
 
        Long modified_at = entity.getModified_at();
        if (modified_at != null) {
            stmt.bindLong(6, modified_at);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first so a NULL column gives a null key instead of whatever getLong
        // returns for it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Comment readEntity(Cursor cursor, int offset) {
        // Builds a new Comment through the six-argument constructor, whose argument order must
        // match offsets 0 to 5.
        Comment entity = new Comment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // commentId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // message
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // itemId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // created_at
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // modified_at
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Comment entity, int offset) {
        // Refreshes an existing entity in place, column by column; its cached user and
        // user__resolvedKey are left untouched.
        entity.setCommentId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setItemId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreated_at(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setModified_at(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Comment entity, long rowId) {
        // Example: after a comment with a null id is inserted, SQLite returns rowId 42, the
        // entity's commentId becomes 42, and 42 is returned as its key.
        entity.setCommentId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Comment entity) {
        if(entity != null) {
            // A comment not yet inserted has a null commentId, so its key is null.
            return entity.getCommentId();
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
