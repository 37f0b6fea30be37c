/*
 * Holds the beacon library's settings as static fields with built-in defaults and keeps them in
 * the private SharedPreferences file "obg". save writes every field there, and refresh reads each
 * one back, keeping the current value when a key is absent. Calling refresh after save therefore
 * restores the saved set. The alert callback is held weakly, and getCallback falls back to a
 * DefaultAlertCallback when none is registered or the registered one has been collected.
 */
package net.ov.orangebeacon.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.lang.ref.WeakReference;

// Configuration de la librairie : valeurs statiques, persistées dans les préférences "obg"
//
public class OBGConfig {

    public static String remoteUser;
    public static String remotePass;
    /**
     * Defaults to the w2paris.beacon.url system property, or to the built-in address when that
     * property is unset.
     */
    public static String baseAPIURL = System.getProperty("w2paris.beacon.url", "https://api.orangebeacon.example/");
    public static String appInstanceID;

    /**
     * 60 * 60 * 1000 evaluates to 3,600,000.
     */
    public static long minUpdateInterval = 60 * 60 * 1000;
    public static float leaveBeaconAreaTimeframe = 60f;
    /**
     * 12 * 60 * 60f evaluates to 43,200.0.
     */
    public static float minUniqueActionTimeframe = 12 * 60 * 60f;
    public static Float sendStatsTimeframe = 60f;
    public static boolean useAliases = false;

    public static int notificationIcon;
    public static int notificationColor;
    public static int notificationLayout;
    public static int notificationLayoutTitle;
    public static int notificationLayoutText;
    public static int notificationLayoutIcon;
    public static Uri notificationSound;

    /**
     * A weak reference, so registering does not keep the callback alive; the caller must hold on
     * to it.
     */
    private static WeakReference<OBGAlertCallback> callback = null;
    private static OBGAlertCallback DEFAULT_callback = new DefaultAlertCallback();

    public static void registerCallback(OBGAlertCallback alertCallback) {
        callback = new WeakReference<>(alertCallback);
    }

    public static void unregisterCallback() {
        callback = null;
    }

    protected static OBGAlertCallback getCallback() {
        OBGAlertCallback registered = callback == null ? null : callback.get();
        // Example: after registerCallback(cb), once cb has been collected get() returns null and
        // the default callback is used.
        return registered == null ? DEFAULT_callback : registered;
    }

    /**
     * An instance method that updates static fields for the whole process; each stored key wins
     * over the current value.
     */
    public void refresh(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("obg", Context.MODE_PRIVATE);
        remoteUser = prefs.getString("remoteUser", remoteUser);
        remotePass = prefs.getString("remotePass", remotePass);
        baseAPIURL = prefs.getString("baseAPIURL", baseAPIURL);
        appInstanceID = prefs.getString("appInstanceID", appInstanceID);
        minUpdateInterval = prefs.getLong("minUpdateInterval", minUpdateInterval);
        leaveBeaconAreaTimeframe = prefs.getFloat("leaveBeaconAreaTimeframe", leaveBeaconAreaTimeframe);
        minUniqueActionTimeframe = prefs.getFloat("minUniqueActionTimeframe", minUniqueActionTimeframe);
        sendStatsTimeframe = prefs.getFloat("sendStatsTimeframe", sendStatsTimeframe);
        useAliases = prefs.getBoolean("useAliases", useAliases);
        notificationIcon = prefs.getInt("notificationIcon", notificationIcon);
        notificationColor = prefs.getInt("notificationColor", notificationColor);
        notificationLayout = prefs.getInt("notificationLayout", notificationLayout);
        notificationLayoutTitle = prefs.getInt("notificationLayoutTitle", notificationLayoutTitle);
        notificationLayoutText = prefs.getInt("notificationLayoutText", notificationLayoutText);
        notificationLayoutIcon = prefs.getInt("notificationLayoutIcon", notificationLayoutIcon);
        // The sound is replaced only when a value is stored, so a missing key keeps the current
        // Uri.
        String sound = prefs.getString("notificationSound", null);
        if (sound != null) notificationSound = Uri.parse(sound);
    }

    /**
     * apply updates the in-memory preferences at once and writes them to disk in the background. A
     * null string, such as an unset sound, removes its key, so a later refresh keeps whatever
     * value is current.
     */
    public void save(Context context) {
        context.getSharedPreferences("obg", Context.MODE_PRIVATE).edit()
                .putString("remoteUser", remoteUser)
                .putString("remotePass", remotePass)
                .putString("baseAPIURL", baseAPIURL)
                .putString("appInstanceID", appInstanceID)
                .putLong("minUpdateInterval", minUpdateInterval)
                .putFloat("leaveBeaconAreaTimeframe", leaveBeaconAreaTimeframe)
                .putFloat("minUniqueActionTimeframe", minUniqueActionTimeframe)
                .putFloat("sendStatsTimeframe", sendStatsTimeframe)
                .putBoolean("useAliases", useAliases)
                .putInt("notificationIcon", notificationIcon)
                .putInt("notificationColor", notificationColor)
                .putInt("notificationLayout", notificationLayout)
                .putInt("notificationLayoutTitle", notificationLayoutTitle)
                .putInt("notificationLayoutText", notificationLayoutText)
                .putInt("notificationLayoutIcon", notificationLayoutIcon)
                .putString("notificationSound", notificationSound == null ? null : notificationSound.toString())
                .apply();
    }
}
