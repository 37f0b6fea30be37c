/*
 * Fragment that only shows the day-trip creation layout; it holds no state and wires no views or
 * listeners.
 */
package com.orange.w2paris.fragments.dayTrips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.w2paris.R;
import com.lorvotor.common.fragments.PBaseFragment;

public class MyDayTripCreationFragment extends PBaseFragment {

    /**
     * Returns a new fragment on every call; no instance is shared.
     */
    public static MyDayTripCreationFragment getInstance () {
        MyDayTripCreationFragment myDayTripCreationFragment = new MyDayTripCreationFragment();
        return myDayTripCreationFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and attachToRoot false, so the bare view is returned for the
        // fragment framework to attach.
        View view = inflater.inflate(R.layout.mydaytrip_creation_layout, null, false);

        return view;
    }
}
