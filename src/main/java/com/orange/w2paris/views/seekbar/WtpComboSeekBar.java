/*
 * Combo seek bar subclass that replaces the base dot list with four fixed distance steps. It sets
 * them only when built with attributes, as during layout inflation.
 */
package com.orange.w2paris.views.seekbar;

import android.content.Context;
import android.util.AttributeSet;

import com.orange.w2paris.common.views.seekbar.ComboSeekBar;
import com.orange.w2paris.common.views.seekbar.Dot;

/**
 * Wraps a ComboSeekBar to apply custom behavior to it,
 * in this case getting predefined DOTS
 */
public class WtpComboSeekBar extends ComboSeekBar {

    public WtpComboSeekBar(Context context) {
        // No dots are set here, so a bar built in code keeps whatever list the base class gives
        // it.
        super(context);
    }

    public WtpComboSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        Dot d1 = new Dot(0, 0, "500m", true);
        Dot d2 = new Dot(1, 1, "2 km", false);
        Dot d3 = new Dot(2, 3, "4 km", false);
        Dot d4 = new Dot(3, 6, "10 km", false);

        // Clearing first makes these four dots replace any dots the base class set up; the add
        // order fixes their order on the bar.
        mDots.clear();
        mDots.add(d1);
        mDots.add(d2);
        mDots.add(d3);
        mDots.add(d4);
    }
}
