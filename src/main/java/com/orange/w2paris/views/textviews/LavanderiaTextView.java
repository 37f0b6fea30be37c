/*
 * TextView subclass that applies a custom font through CustomFontHelper whenever attributes are
 * supplied.
 */
package com.orange.w2paris.views.textviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.orange.w2paris.common.views.CustomFontHelper;

/**
 * Custom TextView that uses a custom font
 */
public class LavanderiaTextView extends TextView {

    public LavanderiaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attributes and the constant 1 are handed to the helper after the base TextView is
        // built.
        CustomFontHelper.setCustomFont(this, context, attrs, 1);
    }

    public LavanderiaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontHelper.setCustomFont(this, context, attrs, 1);
    }

    public LavanderiaTextView(Context context) {
        // Without attributes no font call is made, so this path keeps the default typeface.
        super(context);
    }
}
