/*
 * A greenDAO entity for one itinerary, holding the user's position, the destination's name and
 * coordinates, the travel mode, the itinerary as a string and an item id. The linked ItemLocation
 * is loaded lazily through the attached DaoSession and cached against the key it was loaded for.
 * __setDaoSession must run before getItemLocation, delete, update or refresh. Without it, each of
 * those throws DaoException.
 */
package com.orange.w2paris.data.models.itinerary;

import com.orange.w2paris.data.models.DaoSession;

import de.greenrobot.dao.DaoException;

public class Itinerary {

    private Double userLat;
    private Double userLon;
    private Integer itemLocationId;
    private String endLocation;
    private Float endLocationLat;
    private Float endLocationLon;
    private Integer travelMode;
    private String itineraryObject;
    private String itemId;

    private ItemLocation itemLocation;
    /**
     * Holds the itemLocationId that the cached itemLocation was loaded for. When it no longer
     * equals itemLocationId, the next getItemLocation reloads.
     */
    private Integer itemLocation__resolvedKey;

    /**
     * Transient, so the session and DAO are left out of serialization and must be attached again
     * after an object is rebuilt.
     */
    private transient DaoSession daoSession;
    private transient ItineraryDao myDao;

    public Itinerary() {
    }

    /**
     * Sets only the itinerary string and leaves every other field null, including itemLocationId.
     */
    public Itinerary(String itineraryObject) {
        this.itineraryObject = itineraryObject;
    }

    public Itinerary(Double userLat, Double userLon, Integer itemLocationId, String endLocation, Float endLocationLat, Float endLocationLon, Integer travelMode, String itineraryObject, String itemId) {
        this.userLat = userLat;
        this.userLon = userLon;
        this.itemLocationId = itemLocationId;
        this.endLocation = endLocation;
        this.endLocationLat = endLocationLat;
        this.endLocationLon = endLocationLon;
        this.travelMode = travelMode;
        this.itineraryObject = itineraryObject;
        this.itemId = itemId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and delete, update and refresh
        // then throw.
        myDao = daoSession != null ? daoSession.getItineraryDao() : null;
    }

    public Double getUserLat() {
        return userLat;
    }

    public void setUserLat(Double userLat) {
        this.userLat = userLat;
    }

    public Double getUserLon() {
        return userLon;
    }

    public void setUserLon(Double userLon) {
        this.userLon = userLon;
    }

    public Integer getItemLocationId() {
        return itemLocationId;
    }

    public void setItemLocationId(Integer itemLocationId) {
        this.itemLocationId = itemLocationId;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public Float getEndLocationLat() {
        return endLocationLat;
    }

    public void setEndLocationLat(Float endLocationLat) {
        this.endLocationLat = endLocationLat;
    }

    public Float getEndLocationLon() {
        return endLocationLon;
    }

    public void setEndLocationLon(Float endLocationLon) {
        this.endLocationLon = endLocationLon;
    }

    public Integer getTravelMode() {
        return travelMode;
    }

    public void setTravelMode(Integer travelMode) {
        this.travelMode = travelMode;
    }

    public String getItineraryObject() {
        return itineraryObject;
    }

    public void setItineraryObject(String itineraryObject) {
        this.itineraryObject = itineraryObject;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /** To-one relationship, resolved on first access. */
    public ItemLocation getItemLocation() {
        Integer __key = this.itemLocationId;
        // Reloads when nothing has been cached yet or the foreign key has changed. For example, if
        // the cache was loaded for key 5 and setItemLocationId(7) is called, 5 differs from 7, so
        // load(7) runs.
        if (itemLocation__resolvedKey == null || !itemLocation__resolvedKey.equals(__key)) {
            // The session is checked only when a load is needed, so a cached relation can still be
            // read after the session is detached.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ItemLocationDao targetDao = daoSession.getItemLocationDao();
            ItemLocation itemLocationNew = targetDao.load(__key);
            // The load runs outside the lock. Only the paired assignment of object and key is
            // synchronized, so setItemLocation cannot interleave and leave a cached object stored
            // under a key it was not loaded for.
            synchronized (this) {
                itemLocation = itemLocationNew;
            	itemLocation__resolvedKey = __key;
            }
        }
        return itemLocation;
    }

    public void setItemLocation(ItemLocation itemLocation) {
        synchronized (this) {
            this.itemLocation = itemLocation;
            // Copies the entity's id into the foreign key and marks it as resolved, so the next
            // getItemLocation returns this object without a database load. Passing null clears
            // both the key and the cache.
            itemLocationId = itemLocation == null ? null : itemLocation.getId();
            itemLocation__resolvedKey = itemLocationId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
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

}
