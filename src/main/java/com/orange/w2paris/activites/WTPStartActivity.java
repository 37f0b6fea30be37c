/*
 * Builds the intro pages as one PresentationFragment per entry of informations, each paired with
 * the title at the same index.
 */
package com.orange.w2paris.activites;

import com.orange.w2paris.common.fragment.PresentationFragment;
import com.lorvotor.common.fragments.PBaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;

@EActivity
public class WTPStartActivity extends WTPAbstractStartActivity {

	@Override
	protected List<PBaseFragment> getPresentationFragments(String[] informations, String[] titles) {
		List<PBaseFragment> presentationFragments = new ArrayList<>();

		// titles must have at least as many entries as informations, or titles[i] throws.
		for (int i = 0; i < informations.length; i++) {

			// Page numbers start at 1, so index 0 becomes page 1.
			PresentationFragment presentationFragment = PresentationFragment.newInstance(informations[i],
					titles[i], i+1);
			presentationFragments.add(presentationFragment);

		}

		return presentationFragments;
	}


}
