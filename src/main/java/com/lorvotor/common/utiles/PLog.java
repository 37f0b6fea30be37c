package com.lorvotor.common.utiles;

import android.database.Cursor;
import android.util.Log;

/**
 * Log management 
 * Usage : PLog.d(TAG, msg); to display a message in LOG console for a TAG else PLog.d(msg) to display for undefined TAG 
 */
public class PLog {
    
    private static final String TAG = "PLog";
    
    // TAGS
    public static final String TAG_DB = "Database";
    public static final String TAG_DEBUG = "DEBUG";
    public static final String TAG_GCM = "GCM";
    public static final String TAG_NETWORK = "Network";
    
    // Activate or not logs
    public static boolean LOG_DEBUG_ENABLED     = false;
    public static boolean LOG_ERROR_ENABLED     = false;
    public static boolean LOG_VERBOSE_ENABLED   = false;
    public static boolean LOG_WARNING_ENABLED   = false;
    
    // Application name
    public static String APPLICATION_NAME = null;
 
    
    /**
     * LOG.d for debug with specific TAG 
     */
    public static void d(String tag, String msg) {
        // A null message is silently dropped instead of reaching android.util.Log.
        if (LOG_DEBUG_ENABLED && msg != null) {
            Log.d(tag, msg);
        }
    }
    

    public static void d(String tag, String msg, Throwable e) {
        if (LOG_DEBUG_ENABLED && msg != null) {
            Log.d(tag, msg, e);
        }
    }
    
    /**
     * LOG.e for error with specific TAG
     */
    
    public static void e(String tag, String msg) {
        if (LOG_ERROR_ENABLED && msg != null) {
            Log.e(tag, msg);
        }
    }
    
    /**
     * LOG.e for error with specific TAG
     */
    public static void e(String tag, String msg, Throwable throwable) {
        if (LOG_ERROR_ENABLED && msg != null) {
            Log.e(tag, msg, throwable);
        }
    }
    
    /**
     * LOG.d for debug
     */
    public static void d(String msg) {
        
        if (LOG_DEBUG_ENABLED && msg != null) {
            // Calls without a tag use APPLICATION_NAME, or "MyApplication" when it is unset.
            Log.d(APPLICATION_NAME != null ? APPLICATION_NAME : "MyApplication", msg);
        }
    }
    
    /**
     * LOG.e for error
     */
    public static void e(String msg) {
        
        if (LOG_ERROR_ENABLED && msg != null) {
            Log.e(APPLICATION_NAME != null ? APPLICATION_NAME : "MyApplication", msg);
        }
    }
    
    /**
     * LOG.w for warning
     */
    public static void w(String msg) {
        
        if (LOG_WARNING_ENABLED && msg != null) {
            Log.w(APPLICATION_NAME != null ? APPLICATION_NAME : "MyApplication", msg);
        }
    }
    
    /**
     * LOG.v for verbose
     */
    public static void v(String msg) {
        
        if (LOG_VERBOSE_ENABLED && msg != null) {
            Log.v(APPLICATION_NAME != null ? APPLICATION_NAME : "MyApplication", msg);
        }
    }
    
    /**
     * LOG.v for verbose with specific TAG
     */
    public static void v(String tag, String msg) {
        
        if (LOG_VERBOSE_ENABLED && msg != null) {
            Log.v(tag, msg);
        }
    }
    
    /**
     * Logs the row at the cursor's current position without moving it. Output goes through the
     * untagged d, so it appears under the application name.
     */
    public static void logCursorRow(Cursor c) {
        if (!LOG_DEBUG_ENABLED) {
            return;
        }
        d("Row " + c.getPosition() + ":");
        String[] colNames = c.getColumnNames();
        for (String s : colNames) {
            int index = c.getColumnIndex(s);
            // Blob columns print a placeholder because their bytes are not readable as a string.
            d("--> " + s + ":" + (c.getType(index) == Cursor.FIELD_TYPE_BLOB ? "<blob>" : c.getString(index)));
        }
    }

    public static void logFullCursor(Cursor c) {
        // A null or empty cursor logs nothing. Otherwise the cursor ends positioned past the last
        // row.
        if (c == null || !c.moveToFirst()) {
            return;
        }

        do {
            logCursorRow(c);
        } while (c.moveToNext());

    }
}
