/*
 * Shows a tab listing itinerary instructions from an externally supplied adapter, or an alternate
 * view when there are none. The factory creates the annotation-generated subclass and stores the
 * adapter in a field. After view injection, and on every refresh call, the same check runs: a
 * non-empty adapter shows child 0 with the list bound to it, otherwise child 1 is shown.
 */
package com.orange.w2paris.fragments;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.orange.w2paris.R;
import com.orange.w2paris.activites.MainActivity;
import com.orange.w2paris.common.geolocalisation.ItineraryInstructionsAdapter;
import com.orange.w2paris.fragments.items.AbstractTabFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_element_tab_slidingpanel)
public class ItineraryInfoFragment extends AbstractTabFragment {

	public ItineraryInstructionsAdapter adapter;

	@ViewById(R.id.vs_itinerary_info)
	protected ViewSwitcher vsItineraryInfo;

	@ViewById(R.id.lv_instructions)
	protected ListView lvInstructions;

	public static Fragment getInstance(Context cxt, ItineraryInstructionsAdapter adapter) {
		// The adapter is a plain field rather than an argument, so a fragment recreated by the
		// system starts with a null adapter and shows child 1.
		ItineraryInfoFragment itineraryInfoFragment = (ItineraryInfoFragment) Fragment.instantiate(cxt, ItineraryInfoFragment_.class.getName());
		itineraryInfoFragment.adapter = adapter;
		return itineraryInfoFragment;
	}

	@AfterViews
	protected void afterViews() {
		lvInstructions.setBackgroundColor(Color.WHITE);
		// A null adapter and an empty one are treated alike, so the list is never bound when there
		// is nothing to show.
		if (adapter != null && adapter.getCount() > 0) {
			vsItineraryInfo.setDisplayedChild(0);
			lvInstructions.setAdapter(adapter);
			lvInstructions.invalidateViews();
		} else {
			vsItineraryInfo.setDisplayedChild(1);
		}
	}

	public void refresh() {
		// Views are touched only while the host, which must be a MainActivity or the cast throws,
		// reports itself running.
		if (getActivity() != null && ((MainActivity) getActivity()).isActivityRunning()) {
			if (adapter != null && adapter.getCount() > 0) {
				vsItineraryInfo.setDisplayedChild(0);
				lvInstructions.setAdapter(adapter);
				lvInstructions.invalidateViews();
			} else {
				vsItineraryInfo.setDisplayedChild(1);
			}
		}
	}

    @Override
    public String getTabName() {
        return "Itinerary";
    }
}
