/*
 * Describes one geolocated place: coordinates, address parts, title, type id, distance and
 * timestamps. Instances come from the full constructor, from setters, or from JSON through the
 * base class's generic parser with this class as target. getCompleteAddress builds a printable
 * address from the four address parts. getPosition turns the coordinates into the LatLng that the
 * Maps clustering utility asks each ClusterItem for when it places markers. lat, lon, itemTitle
 * and main_item_id are also public fields, so they can change without going through the setters.
 */
package com.orange.w2paris.data.models.itinerary;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.lorvotor.common.data.AbstractBaseModel;

public class ItemLocation extends AbstractBaseModel implements ClusterItem {

    private Integer id;

    public Float lat;

    public Float lon;

    private String name;

    private String number;

    private String street;

    private String zip;

    private String city;

    public String itemTitle;

    private Integer itemTypeId;

    private Float distance;

    private Long created_at;

    private Long modified_at;

    public String main_item_id;

    public ItemLocation() {
    }

    public ItemLocation(Integer id, Float lat, Float lon, String name, String number, String street, String zip,
                        String city, String itemTitle, Integer itemTypeId, Float distance, Long created_at,
                        Long modified_at, String main_item_id) {
        this.id = id;
        this.lat = lat;
        this.lon = lon;
        this.name = name;
        this.number = number;
        this.street = street;
        this.zip = zip;
        this.city = city;
        this.itemTitle = itemTitle;
        this.itemTypeId = itemTypeId;
        this.distance = distance;
        this.created_at = created_at;
        this.modified_at = modified_at;
        this.main_item_id = main_item_id;
    }

    /**
     * Delegates to the inherited two-argument parser and passes ItemLocation.class so the result
     * comes back typed; how malformed input is handled is decided there.
     */
    public static ItemLocation getInstanceFromJsonString(String jsonString) {
        return getInstanceFromJsonString(jsonString, ItemLocation.class);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Float getLat() {
        return lat;
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    public Float getLon() {
        return lon;
    }

    public void setLon(Float lon) {
        this.lon = lon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public Integer getItemTypeId() {
        return itemTypeId;
    }

    public void setItemTypeId(Integer itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Long created_at) {
        this.created_at = created_at;
    }

    public Long getModified_at() {
        return modified_at;
    }

    public void setModified_at(Long modified_at) {
        this.modified_at = modified_at;
    }

    public String getMain_item_id() {
        return main_item_id;
    }

    public void setMain_item_id(String main_item_id) {
        this.main_item_id = main_item_id;
    }

    /** "number street, zip city", leaving out the empty parts. */
    public String getCompleteAddress() {
        String streetLine = join(" ", number, street);
        String cityLine = join(" ", zip, city);
        return join(", ", streetLine, cityLine);
    }

    /**
     * Adds the separator only when both parts are non-empty. A null or empty first part gives the
     * second part, with null turned into "", and an empty second part gives the first part alone,
     * so the result is never null.
     */
    private static String join(String separator, String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return second == null ? "" : second;
        }
        return TextUtils.isEmpty(second) ? first : first + separator + second;
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(lat, lon);
    }
}
