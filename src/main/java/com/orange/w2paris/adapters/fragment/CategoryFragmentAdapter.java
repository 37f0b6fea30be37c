/*
 * Builds one detail page per category of an item type. The fragment class for each page is chosen
 * by the type's class alias, and each page is titled with the fragment's tab name.
 */
package com.orange.w2paris.adapters.fragment;

import android.support.v4.app.FragmentManager;

import com.orange.w2paris.common.adapters.AbstractFragmentAdapter;
import com.orange.w2paris.data.models.category.Category;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.fragments.items.DetailItemFragment;
import com.orange.w2paris.utils.ObjectMapping;
import com.lorvotor.common.utiles.PLog;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per category of an item type, titled with the category name.
 */
public class CategoryFragmentAdapter extends AbstractFragmentAdapter<DetailItemFragment> {

    private static final String TAG = "CategoryFragmentAdapter";

    public CategoryFragmentAdapter(FragmentManager fm, List<DetailItemFragment> fragments) {
        super(fm, fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the fragment itself, so it follows whatever getTabName returns for
        // its category.
        return fragments.get(position).getTabName();
    }

    /**
     * Builds the pages with the fragment class mapped to the item type's class alias
     */
    public void reload(List<Category> categories, ItemType itemType) {
        // Aliases with no mapping fall back to the plain DetailItemFragment class.
        String className = ObjectMapping.detailItemFragmentMapping.get(itemType.getClassAlias());
        if (className == null)
            className = DetailItemFragment.class.getName();
        List<DetailItemFragment> categoryFragments = new ArrayList<>(categories.size());
        for (Category category : categories) {
            try {
                // the AndroidAnnotations subclass of the mapped fragment
                DetailItemFragment fragment = (DetailItemFragment) Class.forName(className + "_").newInstance();
                // The fields are set before the fragment is added, so they are ready when the
                // pager creates its view.
                fragment.category = category;
                fragment.itemType = itemType;
                fragment.itemType_id = itemType.getItemTypeId();
                categoryFragments.add(fragment);
            } catch (Exception e) {
                // A category whose fragment fails to build is logged and skipped, so the page
                // count can be lower than categories.size().
                PLog.e(TAG, "reload()", e);
            }
        }
        reload(categoryFragments);
    }
}
