/*
 * Beacon library configuration that supplies the alert callback, holding any custom callback only
 * weakly.
 */
package com.orange.w2paris.beacon;

import java.lang.ref.WeakReference;

import net.ov.orangebeacon.lib.OBGAlertCallback;
import net.ov.orangebeacon.lib.OBGConfig;

public class WtpOBGConfig extends OBGConfig {

    private static WeakReference<OBGAlertCallback> callback = null;
    private static OBGAlertCallback DEFAULT_callback = new WtpDefaultBeaconAlertCallback();

    protected static OBGAlertCallback getCallback() {
        // An unset reference yields the default callback. A reference whose target has been
        // collected yields null instead.
        return callback == null ? DEFAULT_callback : callback.get();
    }

}
