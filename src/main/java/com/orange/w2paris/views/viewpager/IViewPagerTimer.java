package com.orange.w2paris.views.viewpager;

/**
 * Called by ViewPagerTimer at each period, off the UI thread
 */
public interface IViewPagerTimer {

    void onTimerUp();
}
