/*
 * Pager adapter over the itinerary tab fragments. Paging and reloading come entirely from
 * AbstractFragmentAdapter.
 */
package com.orange.w2paris.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.orange.w2paris.common.adapters.AbstractFragmentAdapter;

import java.util.List;

/**
 * Pages of the walking, driving and transit itineraries.
 */
public class TabItineraryFragmentAdapter extends AbstractFragmentAdapter<Fragment> {

    /**
     * The list is used as given, in page order.
     */
    public TabItineraryFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
