/*
 * Sets up the SQLite schema for the app's stored models and hands out sessions for reading and
 * writing them. The static create and drop methods walk the same 21 table DAOs. The open helper
 * calls them when Android finds no database, or when it finds one stored under an older schema
 * version. Building a DaoMaster on an open database registers each of those DAO classes.
 * newSession then builds a DaoSession that shares that database and the registered configurations,
 * so a session can only be made once the constructor has finished registering.
 */
package com.orange.w2paris.data.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.orange.w2paris.data.models.Coupon.CouponModelDao;
import com.orange.w2paris.data.models.Coupon.CouponUsageDao;
import com.orange.w2paris.data.models.authen.WtpUserDao;
import com.orange.w2paris.data.models.beacon.BeaconDao;
import com.orange.w2paris.data.models.beacon.WtpMessageDao;
import com.orange.w2paris.data.models.booking.ItemBookingModelDao;
import com.orange.w2paris.data.models.bookmark.BookMarkDao;
import com.orange.w2paris.data.models.carousel.CarouselDao;
import com.orange.w2paris.data.models.category.CategoryDao;
import com.orange.w2paris.data.models.dayTrip.WTPDayTripModelDao;
import com.orange.w2paris.data.models.dayTrip.WTPStepDao;
import com.orange.w2paris.data.models.itemModels.AbstractItemObjectDao;
import com.orange.w2paris.data.models.itemModels.ContentTabDao;
import com.orange.w2paris.data.models.itemType.ItemTypeDao;
import com.orange.w2paris.data.models.itinerary.ItemLocationDao;
import com.orange.w2paris.data.models.itinerary.ItineraryDao;
import com.orange.w2paris.data.models.relations.ItemCategoryRelationDao;
import com.orange.w2paris.data.models.theme.ThemeDao;
import com.orange.w2paris.data.models.webImage.ItemWebImageModelDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to the base master; raising it, for example from 32 to
     * 33, makes Android call onUpgrade on any device still holding a version-32 database.
     */
    public static final int SCHEMA_VERSION = 32;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        CategoryDao.createTable(db, ifNotExists);
        BookMarkDao.createTable(db, ifNotExists);
        ItemLocationDao.createTable(db, ifNotExists);
        ItineraryDao.createTable(db, ifNotExists);
        ThemeDao.createTable(db, ifNotExists);
        ItemWebImageModelDao.createTable(db, ifNotExists);
        WtpMessageDao.createTable(db, ifNotExists);
        BeaconDao.createTable(db, ifNotExists);
        ItemTypeDao.createTable(db, ifNotExists);
        ItemBookingModelDao.createTable(db, ifNotExists);
        BenefitsTagsModelDao.createTable(db, ifNotExists);
        WTPStepDao.createTable(db, ifNotExists);
        CommentDao.createTable(db, ifNotExists);
        WtpUserDao.createTable(db, ifNotExists);
        AbstractItemObjectDao.createTable(db, ifNotExists);
        WTPDayTripModelDao.createTable(db, ifNotExists);
        CouponModelDao.createTable(db, ifNotExists);
        CouponUsageDao.createTable(db, ifNotExists);
        ItemCategoryRelationDao.createTable(db, ifNotExists);
        ContentTabDao.createTable(db, ifNotExists);
        CarouselDao.createTable(db, ifNotExists);

    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        CategoryDao.dropTable(db, ifExists);
        BookMarkDao.dropTable(db, ifExists);
        ItemLocationDao.dropTable(db, ifExists);
        ItineraryDao.dropTable(db, ifExists);
        ThemeDao.dropTable(db, ifExists);
        ItemWebImageModelDao.dropTable(db, ifExists);
        WtpMessageDao.dropTable(db, ifExists);
        BeaconDao.dropTable(db, ifExists);
        ItemTypeDao.dropTable(db, ifExists);
        ItemBookingModelDao.dropTable(db, ifExists);
        BenefitsTagsModelDao.dropTable(db, ifExists);
        WTPStepDao.dropTable(db, ifExists);
        CommentDao.dropTable(db, ifExists);
        WtpUserDao.dropTable(db, ifExists);
        AbstractItemObjectDao.dropTable(db, ifExists);
        WTPDayTripModelDao.dropTable(db, ifExists);
        CouponModelDao.dropTable(db, ifExists);
        CouponUsageDao.dropTable(db, ifExists);
        ItemCategoryRelationDao.dropTable(db, ifExists);
        ContentTabDao.dropTable(db, ifExists);
        CarouselDao.dropTable(db, ifExists);

    }
    
    /**
     * Ties the helper to SCHEMA_VERSION and creates every table on first open, but leaves
     * onUpgrade unimplemented, so each concrete subclass decides what happens to an older
     * database.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Android calls onCreate only when the database has just been created and holds no
            // tables, so the strict form without an IF NOT EXISTS guard is used.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping has to come first because onCreate creates the tables with no IF NOT EXISTS
            // guard and would fail on any table still present.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Registers each DAO class into the base master's configuration map, which both newSession
     * overloads pass to every DaoSession they build.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(BookMarkDao.class);
        registerDaoClass(ItemLocationDao.class);
        registerDaoClass(ItineraryDao.class);
        registerDaoClass(ThemeDao.class);
        registerDaoClass(ItemWebImageModelDao.class);
        registerDaoClass(WtpMessageDao.class);
        registerDaoClass(BeaconDao.class);
        registerDaoClass(ItemTypeDao.class);
        registerDaoClass(ItemBookingModelDao.class);
        registerDaoClass(BenefitsTagsModelDao.class);
        registerDaoClass(WTPStepDao.class);
        registerDaoClass(CommentDao.class);
        registerDaoClass(WtpUserDao.class);
        registerDaoClass(AbstractItemObjectDao.class);
        registerDaoClass(WTPDayTripModelDao.class);
        registerDaoClass(CouponModelDao.class);
        registerDaoClass(CouponUsageDao.class);
        registerDaoClass(ItemCategoryRelationDao.class);
        registerDaoClass(ContentTabDao.class);
        registerDaoClass(CarouselDao.class);

    }
    
    /**
     * Uses the Session identity scope, so inside one session loading the same row twice returns
     * the same cached entity object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets the caller choose another identity scope, for example None to skip the per-session
     * entity cache entirely.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
