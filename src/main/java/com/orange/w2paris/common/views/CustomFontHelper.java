package com.orange.w2paris.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorvotor.common.utiles.PLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives a TextView one of the app's font assets, keeping the android:textStyle of its XML.
 */
public class CustomFontHelper {

    private static final String TAG = "CustomFontHelper";
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String[] FONTS = {"fonts/Lavanderia-Delicate.otf", "fonts/Lavanderia-Regular.otf", "fonts/Lavanderia-Sturdy.otf"};
    private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public static void setCustomFont(TextView textView, Context context, AttributeSet attrs, int fontIndex) {
        Typeface typeface = getTypeface(context, FONTS[fontIndex]);
        if (typeface != null) {
            int style = attrs == null ? Typeface.NORMAL : attrs.getAttributeIntValue(ANDROID_NS, "textStyle", Typeface.NORMAL);
            textView.setTypeface(typeface, style);
        }
    }

    private static synchronized Typeface getTypeface(Context context, String asset) {
        if (!typefaces.containsKey(asset)) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), asset);
            } catch (RuntimeException e) {
                PLog.e(TAG, "font asset not found: " + asset, e);
            }
            typefaces.put(asset, typeface);
        }
        return typefaces.get(asset);
    }
}
