/*
 * Supplies the image fragments of an item's detail screen to a pager by passing the fragment
 * manager and the fragment list straight to the generic fragment adapter base.
 */
package com.orange.w2paris.adapters.fragment;

import android.support.v4.app.FragmentManager;

import com.orange.w2paris.common.adapters.AbstractFragmentAdapter;
import com.orange.w2paris.fragments.items.ItemDetailImageFragment;

import java.util.List;

public class ItemDetailImageFragmentAdapter extends AbstractFragmentAdapter<ItemDetailImageFragment> {

    public ItemDetailImageFragmentAdapter(FragmentManager fm, List<ItemDetailImageFragment> itemDetailImageFragments) {
        super(fm, itemDetailImageFragments);
    }
}
