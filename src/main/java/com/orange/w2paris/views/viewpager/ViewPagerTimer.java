/*
 * ViewPager that calls its IViewPagerTimer every PERIOD_MS while attached to a window. Attaching
 * posts a self-reposting Runnable and detaching removes it, so a reattach restarts with a full
 * period.
 */
package com.orange.w2paris.views.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that calls its IViewPagerTimer periodically while it is attached to a window
 */
public class ViewPagerTimer extends ViewPager {

    private static final long PERIOD_MS = 5000;
    private IViewPagerTimer iViewPagerTimer;
    /**
     * View.postDelayed runs this on the UI thread. It reposts itself even when no listener is set,
     * so a listener set later gets the next tick.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (iViewPagerTimer != null)
                iViewPagerTimer.onTimerUp();
            postDelayed(this, PERIOD_MS);
        }
    };

    public ViewPagerTimer(Context context) {
        super(context);
    }

    public ViewPagerTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setiViewPagerTimer(IViewPagerTimer iViewPagerTimer) {
        this.iViewPagerTimer = iViewPagerTimer;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(tick, PERIOD_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
