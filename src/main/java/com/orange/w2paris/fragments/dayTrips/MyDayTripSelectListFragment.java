/*
 * Shows a list of empty day-trip location slots. onCreateView inflates the layout, builds a list
 * of LOCATIONS_COUNT null entries and hands it to MyDayTripSelectAdapter on the ListView with id
 * lv_simple. Each instance starts from fresh empty slots, and nothing is read from arguments or
 * saved state.
 */
package com.orange.w2paris.fragments.dayTrips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.orange.w2paris.R;
import com.orange.w2paris.adapters.daytrip.MyDayTripSelectAdapter;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.lorvotor.common.fragments.PBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the locations of the new day trip, each one still to select
 */
public class MyDayTripSelectListFragment extends PBaseFragment {

    /**
     * Number of null entries the adapter receives.
     */
    private static final int LOCATIONS_COUNT = 3;

    /**
     * Factory with no arguments; it only calls the empty constructor.
     */
    public static MyDayTripSelectListFragment getInstance() {
        return new MyDayTripSelectListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mydaytrip_list_itemtype, null);
        // a null item is a location not selected yet
        List<AbstractItemObject> locations = new ArrayList<AbstractItemObject>();
        for (int i = 0; i < LOCATIONS_COUNT; i++) {
            locations.add(null);
        }
        ((ListView) view.findViewById(R.id.lv_simple)).setAdapter(new MyDayTripSelectAdapter(getActivity(), locations));
        return view;
    }
}
