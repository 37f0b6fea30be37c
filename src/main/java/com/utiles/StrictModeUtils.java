/*
 * Opens the device's system Settings screen as a new activity started from the given activity.
 */
package com.utiles;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class StrictModeUtils {

    public static void goSystemSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }
}
