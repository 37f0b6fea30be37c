/*
 * Callback handed an alert's zone, direction, title and action text.
 */
package net.ov.orangebeacon.lib;

import android.content.Context;

public interface OBGAlertCallback {

    void onAlert(Context context, String zone, String direction, String title, String action);

}
