/*
 * Stores one boolean under a caller-chosen key in the private shared-preferences file named "obg";
 * any reader must open that same file name to see the value.
 */
package net.ov.orangebeacon.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

// Préférences
//
public final class PrefsUtil {

    // Ecriture valeur boolean
    public static void saveBoolean(final Context context, final String key, final boolean value) {
        final SharedPreferences shP = context.getSharedPreferences("obg", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = shP.edit();
        edit.putBoolean(key, value);
        edit.commit();
        edit.apply();
    }
}
