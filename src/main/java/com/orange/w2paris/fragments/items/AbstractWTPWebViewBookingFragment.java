package com.orange.w2paris.fragments.items;

import com.orange.w2paris.common.fragment.SingleWebViewFragment;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemType.ItemType;

/**
 *         Description: AbstractWTPWebViewBookingFragment abstract for all tabs.
 */
public abstract class AbstractWTPWebViewBookingFragment extends SingleWebViewFragment {

    /**
     * Reference of current abstractItemObject ItemDetail{Route, Itinerary, Product, POI) objects it can be null too
     */
    public AbstractItemObject itemObject;

    /**
     * Reference of current abstractItemObject ItemType{ POI, Route, Itinerary, Product, DayTrip)
     */
    public ItemType itemType;

    /**
     * A Static terminal operation to get instance of
     * <p/>
     * {@link java.lang.Class< AbstractWTPWebViewBookingFragment extends SingleWebViewFragment >}
     * specific class
     *
     * @param itemType   currentitemType
     * @param itemObject item detail object
     * @return fragment instance
     */

    public static AbstractWTPWebViewBookingFragment getInstance(ItemType itemType,
                                                                AbstractItemObject itemObject) {

        AbstractWTPWebViewBookingFragment webViewBookingFragment = new WebViewBookingFragment();
        webViewBookingFragment.itemObject = itemObject;

        webViewBookingFragment.itemType = itemType;

        return webViewBookingFragment;
    }

}
