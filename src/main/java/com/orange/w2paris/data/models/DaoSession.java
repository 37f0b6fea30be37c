/*
 * Builds and holds one DAO per entity type over a single SQLiteDatabase. The constructor copies
 * each DaoConfig from the shared map and gives it an identity scope, either the requested type or
 * none. It then creates the DAO with that config and this session, and registers it against its
 * entity class so the generic methods of AbstractDaoSession can find it. Entities such as Comment
 * reach related DAOs through this session's getters, and clear empties the cached identity scopes
 * so later loads go back to the database.
 */
package com.orange.w2paris.data.models;

import android.database.sqlite.SQLiteDatabase;

import com.orange.w2paris.data.models.Coupon.CouponModel;
import com.orange.w2paris.data.models.Coupon.CouponModelDao;
import com.orange.w2paris.data.models.Coupon.CouponUsage;
import com.orange.w2paris.data.models.Coupon.CouponUsageDao;
import com.orange.w2paris.data.models.authen.WtpUser;
import com.orange.w2paris.data.models.authen.WtpUserDao;
import com.orange.w2paris.data.models.beacon.Beacon;
import com.orange.w2paris.data.models.beacon.BeaconDao;
import com.orange.w2paris.data.models.beacon.WtpMessage;
import com.orange.w2paris.data.models.beacon.WtpMessageDao;
import com.orange.w2paris.data.models.booking.ItemBookingModel;
import com.orange.w2paris.data.models.booking.ItemBookingModelDao;
import com.orange.w2paris.data.models.bookmark.BookMark;
import com.orange.w2paris.data.models.bookmark.BookMarkDao;
import com.orange.w2paris.data.models.carousel.Carousel;
import com.orange.w2paris.data.models.carousel.CarouselDao;
import com.orange.w2paris.data.models.category.Category;
import com.orange.w2paris.data.models.category.CategoryDao;
import com.orange.w2paris.data.models.dayTrip.WTPDayTripModel;
import com.orange.w2paris.data.models.dayTrip.WTPDayTripModelDao;
import com.orange.w2paris.data.models.dayTrip.WTPStep;
import com.orange.w2paris.data.models.dayTrip.WTPStepDao;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemModels.AbstractItemObjectDao;
import com.orange.w2paris.data.models.itemModels.ContentTab;
import com.orange.w2paris.data.models.itemModels.ContentTabDao;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.data.models.itemType.ItemTypeDao;
import com.orange.w2paris.data.models.itinerary.ItemLocation;
import com.orange.w2paris.data.models.itinerary.ItemLocationDao;
import com.orange.w2paris.data.models.itinerary.Itinerary;
import com.orange.w2paris.data.models.itinerary.ItineraryDao;
import com.orange.w2paris.data.models.relations.ItemCategoryRelation;
import com.orange.w2paris.data.models.relations.ItemCategoryRelationDao;
import com.orange.w2paris.data.models.theme.ThemeDao;
import com.orange.w2paris.data.models.webImage.ItemWebImageModel;
import com.orange.w2paris.data.models.webImage.ItemWebImageModelDao;
import com.orange.w2paris.theme.Theme;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScope;
import de.greenrobot.dao.identityscope.IdentityScopeLong;
import de.greenrobot.dao.identityscope.IdentityScopeObject;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the configs. clear walks them to reach the identity scopes,
     * so a new config must be added to its array as well.
     */
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig bookMarkDaoConfig;
    private final DaoConfig itemLocationDaoConfig;
    private final DaoConfig itineraryDaoConfig;
    private final DaoConfig themeDaoConfig;
    private final DaoConfig itemWebImageModelDaoConfig;
    private final DaoConfig wtpMessageDaoConfig;
    private final DaoConfig beaconDaoConfig;
    private final DaoConfig itemTypeDaoConfig;
    private final DaoConfig itemBookingModelDaoConfig;
    private final DaoConfig benefitsTagsModelDaoConfig;
    private final DaoConfig wTPStepDaoConfig;
    private final DaoConfig commentDaoConfig;
    private final DaoConfig wtpUserDaoConfig;
    private final DaoConfig abstractItemObjectDaoConfig;
    private final DaoConfig wTPDayTripModelDaoConfig;
    private final DaoConfig couponModelDaoConfig;
    private final DaoConfig couponUsageDaoConfig;
    private final DaoConfig itemCategoryRelationDaoConfig;
    private final DaoConfig contentTabDaoConfig;
    private final DaoConfig carouselDaoConfig;

    /**
     * One DAO per table, each built in the constructor from the matching config above and handed
     * out by the getters.
     */
    private final CategoryDao categoryDao;
    private final BookMarkDao bookMarkDao;
    private final ItemLocationDao itemLocationDao;
    private final ItineraryDao itineraryDao;
    private final ThemeDao themeDao;
    private final ItemWebImageModelDao itemWebImageModelDao;
    private final WtpMessageDao wtpMessageDao;
    private final BeaconDao beaconDao;
    private final ItemTypeDao itemTypeDao;
    private final ItemBookingModelDao itemBookingModelDao;
    private final BenefitsTagsModelDao benefitsTagsModelDao;
    private final WTPStepDao wTPStepDao;
    private final CommentDao commentDao;
    private final WtpUserDao wtpUserDao;
    private final AbstractItemObjectDao abstractItemObjectDao;
    private final WTPDayTripModelDao wTPDayTripModelDao;
    private final CouponModelDao couponModelDao;
    private final CouponUsageDao couponUsageDao;
    private final ItemCategoryRelationDao itemCategoryRelationDao;
    private final ContentTabDao contentTabDao;
    private final CarouselDao carouselDao;

    /**
     * type is the scope kind requested, but the seven tables keyed on several columns ignore it
     * and get None. daoConfigMap must hold a config for each of the 21 DAO classes, because every
     * get result is cloned directly.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // super(db) stores the database that every DAO built below works on.
        super(db);

        // tables keyed on several columns get no identity scope: their one pk property would merge rows
        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        // The scope is set on the clone, not on the config held in the shared map. None means no
        // identity scope at all: each load builds fresh objects, and getIdentityScope returns
        // null, which clear skips.
        categoryDaoConfig.initIdentityScope(IdentityScopeType.None);

        bookMarkDaoConfig = daoConfigMap.get(BookMarkDao.class).clone();
        // The requested type is applied through the helper below, which may swap the scope kind
        // when the key is not a Long.
        initIdentityScope(bookMarkDaoConfig, type);

        itemLocationDaoConfig = daoConfigMap.get(ItemLocationDao.class).clone();
        itemLocationDaoConfig.initIdentityScope(IdentityScopeType.None);

        itineraryDaoConfig = daoConfigMap.get(ItineraryDao.class).clone();
        itineraryDaoConfig.initIdentityScope(IdentityScopeType.None);

        themeDaoConfig = daoConfigMap.get(ThemeDao.class).clone();
        initIdentityScope(themeDaoConfig, type);

        itemWebImageModelDaoConfig = daoConfigMap.get(ItemWebImageModelDao.class).clone();
        initIdentityScope(itemWebImageModelDaoConfig, type);

        wtpMessageDaoConfig = daoConfigMap.get(WtpMessageDao.class).clone();
        initIdentityScope(wtpMessageDaoConfig, type);

        beaconDaoConfig = daoConfigMap.get(BeaconDao.class).clone();
        initIdentityScope(beaconDaoConfig, type);

        itemTypeDaoConfig = daoConfigMap.get(ItemTypeDao.class).clone();
        initIdentityScope(itemTypeDaoConfig, type);

        itemBookingModelDaoConfig = daoConfigMap.get(ItemBookingModelDao.class).clone();
        initIdentityScope(itemBookingModelDaoConfig, type);

        benefitsTagsModelDaoConfig = daoConfigMap.get(BenefitsTagsModelDao.class).clone();
        // BenefitsTagsModel rows are keyed on ITEM_ID and TITLE while its DAO key is itemId alone;
        // with a scope, two tags of one item would share one cached object.
        benefitsTagsModelDaoConfig.initIdentityScope(IdentityScopeType.None);

        wTPStepDaoConfig = daoConfigMap.get(WTPStepDao.class).clone();
        initIdentityScope(wTPStepDaoConfig, type);

        commentDaoConfig = daoConfigMap.get(CommentDao.class).clone();
        // If the requested type yields IdentityScopeLong, the Long commentId key lets the helper
        // keep it.
        initIdentityScope(commentDaoConfig, type);

        wtpUserDaoConfig = daoConfigMap.get(WtpUserDao.class).clone();
        // WtpUser has a String key, so a session scope here is already an object scope and the
        // helper leaves it as is.
        initIdentityScope(wtpUserDaoConfig, type);

        abstractItemObjectDaoConfig = daoConfigMap.get(AbstractItemObjectDao.class).clone();
        initIdentityScope(abstractItemObjectDaoConfig, type);

        wTPDayTripModelDaoConfig = daoConfigMap.get(WTPDayTripModelDao.class).clone();
        initIdentityScope(wTPDayTripModelDaoConfig, type);

        couponModelDaoConfig = daoConfigMap.get(CouponModelDao.class).clone();
        initIdentityScope(couponModelDaoConfig, type);

        couponUsageDaoConfig = daoConfigMap.get(CouponUsageDao.class).clone();
        couponUsageDaoConfig.initIdentityScope(IdentityScopeType.None);

        itemCategoryRelationDaoConfig = daoConfigMap.get(ItemCategoryRelationDao.class).clone();
        itemCategoryRelationDaoConfig.initIdentityScope(IdentityScopeType.None);

        contentTabDaoConfig = daoConfigMap.get(ContentTabDao.class).clone();
        contentTabDaoConfig.initIdentityScope(IdentityScopeType.None);

        carouselDaoConfig = daoConfigMap.get(CarouselDao.class).clone();
        // Like the other scoped tables, this goes through the helper so that a numeric key other
        // than Long does not end up in a Long scope.
        initIdentityScope(carouselDaoConfig, type);

        // The DAOs are created only after every config has its scope, since each DAO takes its
        // identity scope from the config it is given.
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        bookMarkDao = new BookMarkDao(bookMarkDaoConfig, this);
        itemLocationDao = new ItemLocationDao(itemLocationDaoConfig, this);
        itineraryDao = new ItineraryDao(itineraryDaoConfig, this);
        themeDao = new ThemeDao(themeDaoConfig, this);
        itemWebImageModelDao = new ItemWebImageModelDao(itemWebImageModelDaoConfig, this);
        wtpMessageDao = new WtpMessageDao(wtpMessageDaoConfig, this);
        beaconDao = new BeaconDao(beaconDaoConfig, this);
        itemTypeDao = new ItemTypeDao(itemTypeDaoConfig, this);
        itemBookingModelDao = new ItemBookingModelDao(itemBookingModelDaoConfig, this);
        benefitsTagsModelDao = new BenefitsTagsModelDao(benefitsTagsModelDaoConfig, this);
        wTPStepDao = new WTPStepDao(wTPStepDaoConfig, this);
        commentDao = new CommentDao(commentDaoConfig, this);
        wtpUserDao = new WtpUserDao(wtpUserDaoConfig, this);
        abstractItemObjectDao = new AbstractItemObjectDao(abstractItemObjectDaoConfig, this);
        wTPDayTripModelDao = new WTPDayTripModelDao(wTPDayTripModelDaoConfig, this);
        couponModelDao = new CouponModelDao(couponModelDaoConfig, this);
        couponUsageDao = new CouponUsageDao(couponUsageDaoConfig, this);
        itemCategoryRelationDao = new ItemCategoryRelationDao(itemCategoryRelationDaoConfig, this);
        contentTabDao = new ContentTabDao(contentTabDaoConfig, this);
        carouselDao = new CarouselDao(carouselDaoConfig, this);

        // registerDao maps the entity class to its DAO, and the session's generic methods use that
        // map to pick the DAO for an entity; a class left out here would have no DAO there.
        registerDao(Category.class, categoryDao);
        registerDao(BookMark.class, bookMarkDao);
        registerDao(ItemLocation.class, itemLocationDao);
        registerDao(Itinerary.class, itineraryDao);
        registerDao(Theme.class, themeDao);
        registerDao(ItemWebImageModel.class, itemWebImageModelDao);
        registerDao(WtpMessage.class, wtpMessageDao);
        registerDao(Beacon.class, beaconDao);
        registerDao(ItemType.class, itemTypeDao);
        registerDao(ItemBookingModel.class, itemBookingModelDao);
        registerDao(BenefitsTagsModel.class, benefitsTagsModelDao);
        registerDao(WTPStep.class, wTPStepDao);
        registerDao(Comment.class, commentDao);
        registerDao(WtpUser.class, wtpUserDao);
        registerDao(AbstractItemObject.class, abstractItemObjectDao);
        registerDao(WTPDayTripModel.class, wTPDayTripModelDao);
        registerDao(CouponModel.class, couponModelDao);
        registerDao(CouponUsage.class, couponUsageDao);
        registerDao(ItemCategoryRelation.class, itemCategoryRelationDao);
        registerDao(ContentTab.class, contentTabDao);
        registerDao(Carousel.class, carouselDao);
    }

    /** greenDAO's IdentityScopeLong casts every key to Long: Integer keys get an object scope instead. */
    private static void initIdentityScope(DaoConfig daoConfig, IdentityScopeType type) {
        // Example: an Integer primary key counts as numeric, so a session scope comes out as
        // IdentityScopeLong; because the pk type is not Long.class, it is replaced by an object
        // scope. A Long key keeps the Long scope, and a String key already gets an object scope
        // and passes through unchanged.
        daoConfig.initIdentityScope(type);
        // With a None type getIdentityScope is null, the instanceof test fails and nothing is
        // replaced.
        if (daoConfig.getIdentityScope() instanceof IdentityScopeLong && daoConfig.pkProperty.type != Long.class) {
            daoConfig.setIdentityScope(new IdentityScopeObject<Object, Object>());
        }
    }

    /**
     * Call this after rows change outside these DAOs, for example through raw SQL or dropped
     * tables, so later loads read the database instead of returning cached objects.
     */
    public void clear() {
        // The array lists all 21 configs, matching the fields above; a config left out would keep
        // its cached entities after clear.
        for (DaoConfig daoConfig : new DaoConfig[]{categoryDaoConfig, bookMarkDaoConfig, itemLocationDaoConfig,
                itineraryDaoConfig, themeDaoConfig, itemWebImageModelDaoConfig, wtpMessageDaoConfig, beaconDaoConfig,
                itemTypeDaoConfig, itemBookingModelDaoConfig, benefitsTagsModelDaoConfig, wTPStepDaoConfig,
                commentDaoConfig, wtpUserDaoConfig, abstractItemObjectDaoConfig, wTPDayTripModelDaoConfig,
                couponModelDaoConfig, couponUsageDaoConfig, itemCategoryRelationDaoConfig, contentTabDaoConfig,
                carouselDaoConfig}) {
            // Clearing a scope drops cached entity objects only; the database rows are not
            // touched.
            IdentityScope<?, ?> identityScope = daoConfig.getIdentityScope();
            // Configs set to None have no scope and are skipped.
            if (identityScope != null) {
                identityScope.clear();
            }
        }
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public BookMarkDao getBookMarkDao() {
        return bookMarkDao;
    }

    public ItemLocationDao getItemLocationDao() {
        return itemLocationDao;
    }

    public ItineraryDao getItineraryDao() {
        return itineraryDao;
    }

    public ThemeDao getThemeDao() {
        return themeDao;
    }

    public ItemWebImageModelDao getItemWebImageModelDao() {
        return itemWebImageModelDao;
    }

    public WtpMessageDao getWtpMessageDao() {
        return wtpMessageDao;
    }

    public BeaconDao getBeaconDao() {
        return beaconDao;
    }

    public ItemTypeDao getItemTypeDao() {
        return itemTypeDao;
    }

    public ItemBookingModelDao getItemBookingModelDao() {
        return itemBookingModelDao;
    }

    public BenefitsTagsModelDao getBenefitsTagsModelDao() {
        return benefitsTagsModelDao;
    }

    public WTPStepDao getWTPStepDao() {
        return wTPStepDao;
    }

    public CommentDao getCommentDao() {
        return commentDao;
    }

    /**
     * Comment.getUser calls getWtpUserDao on RoaminApplication.session to load a comment's author.
     */
    public WtpUserDao getWtpUserDao() {
        return wtpUserDao;
    }

    public AbstractItemObjectDao getAbstractItemObjectDao() {
        return abstractItemObjectDao;
    }

    public CouponModelDao getCouponModelDao() {
        return couponModelDao;
    }

    public CouponUsageDao getCouponUsageDao() {
        return couponUsageDao;
    }

    public ItemCategoryRelationDao getItemCategoryRelationDao() {
        return itemCategoryRelationDao;
    }

    public ContentTabDao getContentTabDao() {
        return contentTabDao;
    }

    public CarouselDao getCarouselDao() {
        return carouselDao;
    }

}
