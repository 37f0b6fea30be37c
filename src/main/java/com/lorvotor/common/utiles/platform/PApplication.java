/*
 * Base Application that wires platform services from a PConfiguration: a subclass passes its
 * configuration to initializeAll, which stores it and then sets up logging, analytics and crash
 * reporting in that order. Subclasses must also supply initializeDataBase; initializeGCM is not
 * called from initializeAll and only logs when GCM is enabled.
 */
package com.lorvotor.common.utiles.platform;

import android.app.Application;

import com.lorvotor.common.utiles.PLog;

/**
 *
 * Managing Application setup (such as Log or analytics or crash reporting)
 *
 */
public abstract class PApplication extends Application {

    protected static final String LANGUAGE = "lang";

    protected PConfiguration configuration = null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    protected void initializeAll(PConfiguration conf) {
        PLog.d("Platform initialization");

        this.configuration = conf;
        // Checked before any initializer runs, because initializeLog reads configuration fields
        // and would throw NullPointerException without this guard.
        if (this.configuration == null) {
            throw new IllegalStateException("Configuration instance is not set");
        }
        initializeLog();
        initializeAnalytics();
        initializeCrittercism();
    }

    public abstract void initializeDataBase();

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Android log
     ******************************************************************************************************/

    /**
     * Initialize Android Log according to configuration
     */
    protected void initializeLog() {
        PLog.d("--> Log");
        // The tag is fixed here rather than taken from configuration, while the PLog switches are
        // copied from configuration and change only when initializeLog runs.
        PLog.APPLICATION_NAME = "PApplication";
        PLog.LOG_DEBUG_ENABLED = configuration.LOG_DEBUG_ENABLED;
        PLog.LOG_ERROR_ENABLED = configuration.LOG_ERROR_ENABLED;
        PLog.LOG_VERBOSE_ENABLED = configuration.LOG_VERBOSE_ENABLED;
        PLog.LOG_WARNING_ENABLED = configuration.LOG_WARNING_ENABLED;
    }

    /**
     * Analytics
     ******************************************************************************************************/

    /**
     * Initialize Analytics
     */
    protected void initializeAnalytics() {
        PLog.d("--> Analytics");
    }

    /**
     * Crittercism crash reporting
     */
    protected void initializeCrittercism() {
    }

    /**
     * ************************************************************************************************************************ GCM
     * *************************************************************************************************************************
     */

    protected void initializeGCM() {
        // Reads the instance GCM_ENABLED field, false by default, so nothing is logged unless a
        // configuration sets it.
        if (configuration.GCM_ENABLED) {
            PLog.d("--> GCM");

        }
    }
}
