/*
 * Day-trip detail fragment that takes all its behaviour from DetailItemFragment; the factory
 * returns the AndroidAnnotations-generated subclass and request sending goes straight to the
 * parent.
 */
package com.orange.w2paris.fragments.items.daytrip;

import android.content.Context;

import com.orange.w2paris.fragments.items.DetailItemFragment;

import org.androidannotations.annotations.EFragment;

@EFragment
public class DayTripDetailItemsFragment extends DetailItemFragment {

    public static DayTripDetailItemsFragment getInstance() {
        // Instantiates the generated underscore subclass, because that subclass does the
        // annotation wiring that constructing this class directly would not.
        return new DayTripDetailItemsFragment_();
    }

    @Override
    public void sendRequest(Context context) {
        super.sendRequest(context);
    }

}
