/*
 * Base pager adapter that pages over a plain list of fragments. FragmentStatePagerAdapter saves
 * and drops the state of pages that are off screen.
 */
package com.orange.w2paris.common.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager adapter over a list of fragments; reload() swaps in a new list.
 */
public abstract class AbstractFragmentAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    protected List<T> fragments;

    public AbstractFragmentAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and re-request every page after
        // notifyDataSetChanged. Without it, reload would leave the old pages on screen.
        return POSITION_NONE;
    }

    public void reload(List<T> fragments) {
        // The new list replaces the old reference as is, without a copy.
        this.fragments = fragments;
        notifyDataSetChanged();
    }
}
