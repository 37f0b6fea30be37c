/*
 * Logs a warning using the given class's simple name as the Android log tag.
 */
package net.ov.orangebeacon.lib.utils;

import android.util.Log;

// Minis utilitaires de log
//
public final class LogUtil {

    public static void warn(final Class type, final String msg) {
        Log.w(type.getSimpleName(), msg);
    }

}
