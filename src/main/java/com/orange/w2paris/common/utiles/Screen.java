/*
 * Current display width and height in pixels.
 */
package com.orange.w2paris.common.utiles;

import android.content.Context;

public class Screen {

    public static int getWidth(Context cxt) {
        return cxt.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context cxt) {
        return cxt.getResources().getDisplayMetrics().heightPixels;
    }
}
