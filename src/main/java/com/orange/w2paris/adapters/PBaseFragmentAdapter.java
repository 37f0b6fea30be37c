/*
 * Supplies page titles for a set of fragments: a login fragment names its own tab through
 * getTabName, and any other fragment gets the title the base fragment adapter gives.
 */
package com.orange.w2paris.adapters;

import android.support.v4.app.FragmentManager;

import com.orange.w2paris.common.adapters.AbstractFragmentAdapter;
import com.orange.w2paris.fragments.auth.AbstractLoginFragment;
import com.lorvotor.common.fragments.PBaseFragment;

import java.util.List;

/**
 * Fragment adapter that takes tab titles from login fragments
 */
public class PBaseFragmentAdapter extends
		AbstractFragmentAdapter<PBaseFragment> {

	public PBaseFragmentAdapter(FragmentManager fm,
			List<PBaseFragment> fragments) {

		super(fm, fragments);
	}

	@Override
	public CharSequence getPageTitle(int position) {

		return fragments.get(position) instanceof AbstractLoginFragment ? ((AbstractLoginFragment) fragments
				.get(position)).getTabName() : super.getPageTitle(position);
	}
}
