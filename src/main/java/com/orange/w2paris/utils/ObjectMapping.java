/*
 * Static lookup tables keyed by category strings such as "Restaurant" or "Voucher". They resolve
 * each category to a model class, a list or detail activity, a detail or map-tab fragment, or a
 * map marker drawable, and one table maps an error reason code to a message string resource. All
 * entries are added once, in the static block, when the class is first loaded. Class targets are
 * stored as fully qualified names from getName, not as Class objects. Each table has its own key
 * set, so looking up a category that a table lacks returns null.
 */
package com.orange.w2paris.utils;

import com.orange.w2paris.R;
import com.orange.w2paris.activites.DetailItemsListActivity;
import com.orange.w2paris.activites.item.FAQItemActivity;
import com.orange.w2paris.activites.item.ShoppingItemDetailActivity;
import com.orange.w2paris.activites.item.WtpItemDetailActivity;
import com.orange.w2paris.data.models.contact.ContactItemObject;
import com.orange.w2paris.data.models.faq.FAQItemObject;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemModels.RestaurantItemObject;
import com.orange.w2paris.fragments.items.DaytripTabFragment_;
import com.orange.w2paris.fragments.items.DetailItemFragment;
import com.orange.w2paris.fragments.items.MapTabFragment_;
import com.orange.w2paris.fragments.items.daytrip.DayTripDetailItemsFragment;

import java.util.HashMap;
import java.util.Map;

public class ObjectMapping {

    /**
     * Model class per category; "Culture" and "Voucher" both resolve to AbstractItemObject, and
     * "Daytrip", "Accommodation" and "Nightout" have no entry.
     */
    public static final Map<String, String> objectMapping = new HashMap<String, String>();
    /**
     * Every category here uses MapTabFragment_ except "Daytrip", which gets DaytripTabFragment_;
     * "FAQ" has no map tab.
     */
    public static final Map<String, String> mapTabFragmentMapping = new HashMap<String, String>();
    /**
     * Only "Contact", "Culture", "FAQ" and "Restaurant" are present, and all but "FAQ" open the
     * same DetailItemsListActivity.
     */
    public static final Map<String, String> itemActivityMapping = new HashMap<String, String>();
    public static final Map<String, String> detailItemFragmentMapping = new HashMap<String, String>();
    /**
     * Values are boxed Integers, so unboxing the null returned for an absent key such as "Daytrip"
     * or "FAQ" into an int throws NullPointerException.
     */
    public static final Map<String, Integer> markerMapping = new HashMap<String, Integer>();
    /**
     * "Voucher" is the only category routed to ShoppingItemDetailActivity; the other six share
     * WtpItemDetailActivity.
     */
    public static final Map<String, String> itemDetailActivityMapping = new HashMap<String, String>();
    /**
     * Keyed by error reason codes from Constantes rather than by category, and it holds a single
     * entry, for the login/password reason.
     */
    public static final Map<Integer, Integer> errorReasonMsgMapping = new HashMap<Integer, Integer>();

    static{
        errorReasonMsgMapping.put(Constantes.REASON_ERROR_LOGIN_PASSWORD, R.string.str_error_login_password);

        // The tables are independent, so adding a category means adding it to each table that must
        // resolve it.
        objectMapping.put("Restaurant", RestaurantItemObject.class.getName());
        objectMapping.put("Culture", AbstractItemObject.class.getName());
        objectMapping.put("Contact", ContactItemObject.class.getName());
        objectMapping.put("FAQ", FAQItemObject.class.getName());
        objectMapping.put("Voucher", AbstractItemObject.class.getName());

        itemActivityMapping.put("Contact", DetailItemsListActivity.class.getName());
        itemActivityMapping.put("Culture", DetailItemsListActivity.class.getName());
        itemActivityMapping.put("FAQ", FAQItemActivity.class.getName());
        itemActivityMapping.put("Restaurant", DetailItemsListActivity.class.getName());

        detailItemFragmentMapping.put("Contact", DetailItemFragment.class.getName());
        detailItemFragmentMapping.put("Culture", DetailItemFragment.class.getName());
        detailItemFragmentMapping.put("Restaurant", DetailItemFragment.class.getName());
        detailItemFragmentMapping.put("Daytrip", DayTripDetailItemsFragment.class.getName());

        itemDetailActivityMapping.put("Restaurant", WtpItemDetailActivity.class.getName());
        itemDetailActivityMapping.put("Culture", WtpItemDetailActivity.class.getName());
        itemDetailActivityMapping.put("Contact", WtpItemDetailActivity.class.getName());
        itemDetailActivityMapping.put("Voucher", ShoppingItemDetailActivity.class.getName());
        itemDetailActivityMapping.put("Daytrip", WtpItemDetailActivity.class.getName());
        itemDetailActivityMapping.put("Accommodation", WtpItemDetailActivity.class.getName());
        itemDetailActivityMapping.put("Nightout", WtpItemDetailActivity.class.getName());

        mapTabFragmentMapping.put("Restaurant", MapTabFragment_.class.getName());
        mapTabFragmentMapping.put("Culture", MapTabFragment_.class.getName());
        mapTabFragmentMapping.put("Contact", MapTabFragment_.class.getName());
        mapTabFragmentMapping.put("Voucher", MapTabFragment_.class.getName());
        mapTabFragmentMapping.put("Daytrip", DaytripTabFragment_.class.getName());

        markerMapping.put("Restaurant", R.drawable.ic_marker_resto_map);
        markerMapping.put("Culture", R.drawable.ic_marker_culture_map);
        markerMapping.put("Voucher", R.drawable.ic_marker_shopping_map);
        markerMapping.put("Contact", R.drawable.ic_marker_infos_map);
        markerMapping.put("Accommodation", R.drawable.ic_marker_accommodation);
        markerMapping.put("Nightout", R.drawable.ic_marker_night_out);
    }
}
