/*
 * Applies one of three bundled fonts to a TextView and keeps the bold or italic style declared in
 * its XML.
 */
package com.orange.w2paris.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorvotor.common.utiles.PLog;

/**
 * Gives a TextView one of the app's font assets, keeping the android:textStyle of its XML.
 */
public class CustomFontHelper {

    private static final String TAG = "CustomFontHelper";
    /**
     * fontIndex must be 0, 1 or 2 to select one of these asset paths.
     */
    private static final String[] FONTS = {"fonts/Lavanderia-Delicate.otf", "fonts/Lavanderia-Regular.otf", "fonts/Lavanderia-Sturdy.otf"};

    public static void setCustomFont(TextView textView, Context context, AttributeSet attrs, int fontIndex) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), FONTS[fontIndex]);
            // textStyle is read from the android namespace of the layout attributes and defaults
            // to normal when absent.
            textView.setTypeface(typeface, attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL));
        } catch (RuntimeException e) {
            PLog.e(TAG, "font asset not found: " + FONTS[fontIndex], e);
        }
    }
}
