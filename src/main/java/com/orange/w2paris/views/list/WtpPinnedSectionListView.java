package com.orange.w2paris.views.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.orange.w2paris.common.views.PinnedSectionListView;

/**
 * Wraps the more complex PinnedSectionListView and holds a touch listener for it
 */
public class WtpPinnedSectionListView extends PinnedSectionListView {

    private static final String TAG = "WtpPinnedSectionListView";

    private WtpPinnedSectionListTouchListener wtpPinnedSectionListTouchListener;

    public WtpPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WtpPinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setWtpPinnedSectionListTouchListener(WtpPinnedSectionListTouchListener wtpPinnedSectionListTouchListener) {

        this.wtpPinnedSectionListTouchListener = wtpPinnedSectionListTouchListener;
    }

    /**
     * Custom listener for this view, providing just a method for motion
     */
    public interface WtpPinnedSectionListTouchListener {

        boolean onTouchEvent(MotionEvent motionEvent, int scollAmount);
    }
}
