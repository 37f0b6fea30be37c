/*
 * Maps WtpUser to the WTP_USER table for greenDAO, with the String user id as key. createTable and
 * dropTable issue the DDL, bindValues writes the five fields into a prepared statement, readKey
 * and the two readEntity variants read them back, and getKey and updateKeyAfterInsert give
 * greenDAO the key. Comment.getUser loads authors by userId through this DAO, and Comment.save
 * calls WtpUser.save before it writes the comments.
 */
package com.orange.w2paris.data.models.authen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.orange.w2paris.data.models.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "WTP_USER".
*/
public class WtpUserDao extends AbstractDao<WtpUser, String> {

    public static final String TABLENAME = "WTP_USER";

    /**
     * Properties of entity WtpUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only key property; its position 0 is the column index, bind index 1 and cursor
         * offset + 0.
         */
        public final static Property User_id = new Property(0, String.class, "user_id", true, "USER_ID");
        public final static Property Nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        public final static Property Firstname = new Property(2, String.class, "firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(3, String.class, "lastname", false, "LASTNAME");
        public final static Property AvatarUri = new Property(4, String.class, "avatarUri", false, "AVATAR_URI");
    }

    public WtpUserDao(DaoConfig config) {
        super(config);
    }
    
    public WtpUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'WTP_USER' (" + //
                "'USER_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: user_id
                "'NICKNAME' TEXT," + // 1: nickname
                "'FIRSTNAME' TEXT," + // 2: firstname
                "'LASTNAME' TEXT," + // 3: lastname
                "'AVATAR_URI' TEXT);"); // 4: avatarUri
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WTP_USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WtpUser entity) {
        // Clearing first makes each null field below go in as NULL instead of a value left from an
        // earlier bind.
        stmt.clearBindings();
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(1, user_id);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }
 
        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(3, firstname);
        }
 
        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(4, lastname);
        }
 
        String avatarUri = entity.getAvatarUri();
        if (avatarUri != null) {
            stmt.bindString(5, avatarUri);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns null for a NULL column, though the NOT NULL constraint keeps stored rows from
        // having one.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WtpUser readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order 0 to 4, so a new column must be added at
        // the same place in the WtpUser constructor, in bindValues and in both readEntity methods.
        WtpUser entity = new WtpUser( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // user_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // firstname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // avatarUri
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WtpUser entity, int offset) {
        // Overwrites every field of the given entity, turning NULL columns into null.
        entity.setUser_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNickname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatarUri(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(WtpUser entity, long rowId) {
        // The key is the user_id the entity already carries; the rowId SQLite returns for a
        // text-keyed table is unrelated to it and is dropped.
        return entity.getUser_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(WtpUser entity) {
        if(entity != null) {
            // Unlike a Comment, whose key appears only after insert, a user has its key before it
            // is ever saved.
            return entity.getUser_id();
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
