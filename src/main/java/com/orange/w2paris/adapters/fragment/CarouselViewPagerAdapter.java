/*
 * Supplies carousel element fragments to a view pager by passing the fragment manager and the list
 * to the generic fragment adapter base, which does all the paging work.
 */
package com.orange.w2paris.adapters.fragment;

import android.support.v4.app.FragmentManager;

import com.orange.w2paris.common.adapters.AbstractFragmentAdapter;
import com.orange.w2paris.common.fragment.CarouselElementFragment;

import java.util.List;

/**
 * Adapter class for viewPager containing fragment.
 */
public class CarouselViewPagerAdapter extends AbstractFragmentAdapter<CarouselElementFragment> {

    public CarouselViewPagerAdapter(FragmentManager fm, List<CarouselElementFragment> fragmentList) {
        super(fm, fragmentList);
    }
}
