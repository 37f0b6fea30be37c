/*
 * Models an item type that Gson fills from JSON and ItemTypeDao stores in SQLite. It refers to its
 * image, icon and menu icon by URI and to its theme by id. Each related object is loaded lazily on
 * the first get and cached together with the key it was loaded by, so a changed key causes a
 * reload; setting the object updates the key and the cache together. The image getters,
 * getCategories, delete, update and refresh need the DAO session that ItemTypeDao.attachEntity
 * hands in, while getTheme uses the application-wide session. The theme supplies the background
 * and text colours, with white and black as fallbacks.
 */
package com.orange.w2paris.data.models.itemType;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.data.models.DaoSession;
import com.orange.w2paris.data.models.category.Category;
import com.orange.w2paris.data.models.category.CategoryDao;
import com.orange.w2paris.data.models.theme.ThemeDao;
import com.orange.w2paris.data.models.webImage.ItemWebImageModel;
import com.orange.w2paris.data.models.webImage.ItemWebImageModelDao;
import com.orange.w2paris.theme.Theme;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.utiles.PLog;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class ItemType extends AbstractBaseModel {
    private static final String TAG = "ItemType";
    /**
     * Primary key, and also the key that getCategories uses to query the categories of this type.
     */
    @SerializedName("itemtype_id")
    protected Integer itemTypeId;
    protected String title;
    public String summary;
    private String imageUri;
    private String iconUri;
    private String menuIconUri;
    /**
     * Starts false for new objects, but the full constructor and readEntity can still set it to
     * null.
     */
    public Boolean isChecked = false;
    @SerializedName("class_alias")
    protected String classAlias;
    @SerializedName("count_items")
    protected Integer countItems;
    @SerializedName("created_at")
    protected Long createdAt;
    @SerializedName("modified_at")
    protected Long modifiedAt;
    protected Integer weight;

    /**
     * These three objects are caches behind menuIconUri, imageUri and iconUri. If Gson fills one
     * from JSON, the first getter call with an attached session replaces it with the database row,
     * because the matching resolved key is still null.
     */
    @SerializedName("menu_icon")
    protected ItemWebImageModel menuIcon;
    protected ItemWebImageModel image;
    protected ItemWebImageModel icon;

    /**
     * Foreign key to the theme row. getTheme loads by it only while theme is null.
     */
    private Long themeId;
    protected Theme theme;
    private List<Category> categories;

    /**
     * Each field holds the key its cached relation was loaded or set with; null means the relation
     * is not resolved yet.
     */
    private String image__resolvedKey;
    private String icon__resolvedKey;
    private String menuIcon__resolvedKey;
    private Long theme__resolvedKey;

    /** Used to resolve relations. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ItemTypeDao myDao;

    public ItemType() {
    }

    public ItemType(Integer itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    /**
     * Arguments follow the DAO column order, so themeId comes after countItems rather than in
     * field order. ItemTypeDao.readEntity passes values in exactly this order.
     */
    public ItemType(Integer itemTypeId, String title, String summary, String imageUri, String iconUri, String menuIconUri, Boolean isChecked, String classAlias, Integer countItems, Long themeId, Long createdAt, Long modifiedAt, Integer weight) {
        this.itemTypeId = itemTypeId;
        this.title = title;
        this.summary = summary;
        this.imageUri = imageUri;
        this.iconUri = iconUri;
        this.menuIconUri = menuIconUri;
        this.isChecked = isChecked;
        this.classAlias = classAlias;
        this.countItems = countItems;
        this.themeId = themeId;
        this.createdAt = createdAt;
        this.modifiedAt = modifiedAt;
        this.weight = weight;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, so delete, update and refresh then
        // throw DaoException.
        myDao = daoSession != null ? daoSession.getItemTypeDao() : null;
    }

    public Integer getItemTypeId() {
        return itemTypeId;
    }

    public void setItemTypeId(Integer itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public String getMenuIconUri() {
        return menuIconUri;
    }

    public void setMenuIconUri(String menuIconUri) {
        this.menuIconUri = menuIconUri;
    }

    public Boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(Boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getClassAlias() {
        return classAlias;
    }

    public void setClassAlias(String classAlias) {
        this.classAlias = classAlias;
    }

    public Integer getCountItems() {
        return countItems;
    }

    public void setCountItems(Integer countItems) {
        this.countItems = countItems;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(Long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    /** To-one relationship, resolved on first access. */
    public ItemWebImageModel getImage() {
        // The cached image is kept only while image__resolvedKey is the very same String instance
        // as imageUri. Any other case, including a null resolved key, loads the row by imageUri
        // through the attached session.
        String __key = this.imageUri;
        if (image__resolvedKey == null || image__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ItemWebImageModelDao targetDao = daoSession.getItemWebImageModelDao();
            ItemWebImageModel imageNew = targetDao.load(__key);
            // The object and its key are stored together under the lock, while the database load
            // itself runs outside it.
            synchronized (this) {
                image = imageNew;
                image__resolvedKey = __key;
            }
        }
        return image;
    }

    public void setImage(ItemWebImageModel image) {
        synchronized (this) {
            this.image = image;
            // The resolved key is set to the same String reference as imageUri, so the next
            // getImage takes the cached path and does not hit the database.
            this.imageUri = image == null ? null : image.getUri();
            image__resolvedKey = this.imageUri;
        }
    }

    /** To-one relationship, resolved on first access. */
    public ItemWebImageModel getIcon() {
        // Same resolution as getImage, keyed by iconUri.
        String __key = this.iconUri;
        if (icon__resolvedKey == null || icon__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ItemWebImageModelDao targetDao = daoSession.getItemWebImageModelDao();
            ItemWebImageModel iconNew = targetDao.load(__key);
            synchronized (this) {
                icon = iconNew;
                icon__resolvedKey = __key;
            }
        }
        return icon;
    }

    public void setIcon(ItemWebImageModel icon) {
        synchronized (this) {
            this.icon = icon;
            this.iconUri = icon == null ? null : icon.getUri();
            icon__resolvedKey = this.iconUri;
        }
    }

    /** To-one relationship, resolved on first access. */
    public ItemWebImageModel getMenuIcon() {
        // Same resolution as getImage, keyed by menuIconUri.
        String __key = this.menuIconUri;
        if (menuIcon__resolvedKey == null || menuIcon__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ItemWebImageModelDao targetDao = daoSession.getItemWebImageModelDao();
            ItemWebImageModel menuIconNew = targetDao.load(__key);
            synchronized (this) {
                menuIcon = menuIconNew;
                menuIcon__resolvedKey = __key;
            }
        }
        return menuIcon;
    }

    public void setMenuIcon(ItemWebImageModel menuIcon) {
        synchronized (this) {
            this.menuIcon = menuIcon;
            this.menuIconUri = menuIcon == null ? null : menuIcon.getUri();
            menuIcon__resolvedKey = this.menuIconUri;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Theme getTheme() {
        // Once a theme is held it is returned as is. Changing themeId through setThemeId does not
        // clear it; only setTheme replaces it.
        if (theme != null) {
            return theme;
        } else {
            Long __key = this.themeId;
            // Unlike the image keys, this check compares with equals. A null themeId with a null
            // resolved key still goes to the load.
            if (theme__resolvedKey == null || !theme__resolvedKey.equals(__key)) {
                // Reads through the application-wide session rather than daoSession, so unlike the
                // other relation getters this also works on an entity that was never attached.
                ThemeDao targetDao = RoaminApplication.session.getThemeDao();
                Theme themeNew = targetDao.load(__key);
                synchronized (this) {
                    theme = themeNew;
                    theme__resolvedKey = __key;
                }
            }
        }
        return theme;
    }

    public void setTheme(Theme theme) {
        synchronized (this) {
            this.theme = theme;
            // Keeps themeId and the resolved key equal to the new theme's id, or sets both to null
            // when the theme is cleared.
            themeId = theme == null ? null : theme.getThemeId();
            theme__resolvedKey = themeId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Category> getCategories() {
        if (categories == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryDao targetDao = daoSession.getCategoryDao();
            // Queries the categories whose item type key equals itemTypeId. The list stays cached
            // until resetCategories is called.
            List<Category> categoriesNew = targetDao._queryItemType_Categories(itemTypeId);
            synchronized (this) {
                // Checked again under the lock, so if another thread stored a list first, that
                // list is kept and this query result is dropped.
                if (categories == null) {
                    categories = categoriesNew;
                }
            }
        }
        return categories;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCategories() {
        categories = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Works only after ItemTypeDao has attached the entity; a newly built or detached instance
        // throws here, and the same holds for update and refresh.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public int getBgColor() {
        // Theme colours are stored without the leading '#': for example "FF0000" becomes "#FF0000"
        // and parses to opaque red. An empty or missing value keeps white. Color.parseColor throws
        // on an unparseable string, and this method does not catch that.
        int bgColor = Color.WHITE;
        if (getTheme() != null) {
            String backColor = getTheme().getBgColor();
            if (!TextUtils.isEmpty(backColor)) {
                bgColor = Color.parseColor(String.format("#%s", backColor));
            }
        }
        return bgColor;
    }

    public int getTextColor() {
        // Uses the same scheme as getBgColor with black as the default. Here any exception,
        // including a bad colour string or a failing theme load, is logged and black is returned.
        int textColor = Color.BLACK;

        try {
            if (getTheme() != null) {
                String foreColor = getTheme().getTextColor();
                if (!TextUtils.isEmpty(foreColor)) {
                    textColor = Color.parseColor(String.format("#%s", foreColor));
                }
            }
        } catch (Exception e) {
            PLog.e(TAG, "getTextColor", e);
        }

        return textColor;
    }
}
