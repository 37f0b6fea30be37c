/*
 * Concrete AbstractWtpLinearLayout whose init hook does nothing, so the layout behaves exactly as
 * the base class sets it up.
 */
package com.orange.w2paris.views.viewgroups;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Plain AbstractWtpLinearLayout without any extra initialisation
 */
public class WtpLinearLayout extends AbstractWtpLinearLayout {

    private static final String TAG = "WtpLinearLayout";

    public WtpLinearLayout(Context context) {
        super(context);
    }

    public WtpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty on purpose: no setup is added on top of the base class.
     */
    @Override
    protected void init() {
    }
}
