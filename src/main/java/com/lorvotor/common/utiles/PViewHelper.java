package com.lorvotor.common.utiles;

import android.view.View;

public class PViewHelper {
    
    /**
     * Enable android View 
     * 
     * @param view to enable
     */
    public static void enableView(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setEnabled(true);
    } 
    
    /**
     * Disable android View 
     * 
     * @param view to disable
     */
    public static void disableView(View view) {
        view.setFocusable(false);
        view.setEnabled(false);
        view.setFocusableInTouchMode(false);
    }


}
