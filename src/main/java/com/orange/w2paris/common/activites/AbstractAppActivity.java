package com.orange.w2paris.common.activites;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Abstract ActionBarActivity class to be used for all the activities of the Wtp application;
 */
public abstract class AbstractAppActivity extends AppCompatActivity {

    ////////////////////////////////////////////////////////////////////////////////////////
    public volatile boolean running;

    /*
    *  help to stop background task to launch ui stuff
    */
    public boolean isActivityRunning() {
        // From API 17 the platform's isDestroyed() answers directly; older releases rely on the
        // running flag kept by onCreate and onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !isDestroyed();
        }
        return running;
    }

    /**
     * Wanabe manual configuration listener.
     */
    static public interface OnBackPressedListener {
        /**
         * Called when activity receives an onBackPressed event.
         *
         * @return true to proceed for default {@link android.app.Activity#onBackPressed} event.
         */
        public boolean doBack();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
    }


}
