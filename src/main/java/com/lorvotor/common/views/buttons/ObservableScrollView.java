/*
 * Adds no behaviour to DoubleTapScrollView: each of its three constructors passes its arguments to
 * the matching superclass constructor, so it can be built from code or inflated from layout XML.
 */
package com.lorvotor.common.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import com.orange.w2paris.common.views.viewgroup.DoubleTapScrollView;

/**
 * ScrollView whose scrolling can be followed through setOnScrollViewDoubleTapListener.
 */
public class ObservableScrollView extends DoubleTapScrollView {

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
