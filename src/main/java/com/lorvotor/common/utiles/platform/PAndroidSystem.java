/*
 * Static helpers that read device and app facts from the Android platform: device identifiers,
 * external storage state, locale, SDK level and a readable release name, package version data,
 * model, maker and a user agent string. No instance state is kept; the only persisted value is the
 * generated identifier, stored in a private SharedPreferences file so later calls return the same
 * string. Package lookups swallow NameNotFoundException and fall back to fixed defaults instead of
 * throwing.
 */
package com.lorvotor.common.utiles.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.util.Date;
import java.util.Locale;

public class PAndroidSystem {
    
    /**
     * Key of the generated identifier inside the preference file named below; renaming either the
     * key or the file makes the next call generate and store a new identifier.
     */
    private static final String GENERATED_UDID = "generated_udid";
    private static final String ANDROID_SYSTEM_PREFERENCE = "android_system";


    /**
     * Return the androidUdid. Take the androidUdid provide by the android system, or use a reserved word if androidUdid not found
     * 
     * @param context the application context
     * 
     * @return the androidUdid
     */
    public static String getAndroidUdid(Context context) {
        // ANDROID_ID comes from the secure settings table; this method reads it on every call and
        // stores nothing, unlike the generated variant below.
        String androidUdid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (androidUdid == null) {
            // we are in emulator case, they may have null android_id
            androidUdid = "emulator";
        }

        return androidUdid;
    }
    
    /**
     * Return the androidUdid stored in preferences, or generate and store one based on android_id + current time
     * 
     * @param context the application context
     * 
     * @return the androidUdid
     */
    public static String getAndroidUdidGenerated(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ANDROID_SYSTEM_PREFERENCE, Context.MODE_PRIVATE);
        
        // A null default marks an identifier that was never generated, so the block below runs
        // only on first use or after the preference file is cleared.
        String androidUdid = preferences.getString(GENERATED_UDID, null);
        
        if (androidUdid == null) {
            androidUdid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    
            if (androidUdid == null) {
                // we are in emulator case, they may have null android_id
                androidUdid = "emulator";
            }
            // The current epoch milliseconds are appended as plain digits, e.g. an id "abc" at
            // time 1000 gives "abc1000", so two devices sharing an ANDROID_ID still get different
            // values unless both are generated in the same millisecond.
            androidUdid = androidUdid + (new Date()).getTime();
            
            SharedPreferences.Editor peditor = preferences.edit();
            peditor.putString(GENERATED_UDID, androidUdid);
            // commit writes synchronously on the calling thread, and its boolean success result is
            // not checked.
            peditor.commit();
            
        }

        return androidUdid;
    }

    /**
     * Counts read-only mounted storage as available; hasWritableSDCard below accepts only a fully
     * mounted state.
     */
    public static boolean hasAvailableSDCard() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean hasWritableSDCard() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static Locale getLocale(){
        return Locale.getDefault();
    }

    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAndroidVersionName(){
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // Default label for any level the switch does not list; since levels 1 through 21 are all
        // listed, it is returned for every level above 21, e.g. SDK 23.
        String versionName = "version 5.+";
        switch (currentapiVersion) {
            case android.os.Build.VERSION_CODES.LOLLIPOP:
                versionName = "5.0 ->5.0.1 Android Lollipop";
                break;
            case android.os.Build.VERSION_CODES.KITKAT_WATCH:
                versionName = "4.4W -> Android L";
                break;
            case android.os.Build.VERSION_CODES.KITKAT:
                versionName = "4.4 -> 4.4.2 Kitkat";
                break;
            case android.os.Build.VERSION_CODES.JELLY_BEAN_MR2:
                versionName = "4.3 Jelly Bean";
                break;
            case android.os.Build.VERSION_CODES.JELLY_BEAN_MR1:
                versionName = "4.2 -> 4.2.2 Jelly Bean";
                break;
            case android.os.Build.VERSION_CODES.JELLY_BEAN:
                versionName = "4.1 -> 4.1.1 Jelly Bean";
                break;
            case android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
                versionName = "4.0.3 -> 4.0.4 Ice Scream Sandwich";
                break;
            case android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH:
                versionName = "4.0.1 -> 4.0.2 Ice Scream Sandwich";
                break;
            case android.os.Build.VERSION_CODES.HONEYCOMB_MR2:
                versionName = "3.2 -> 3.2.6 Honeycomb";
                break;
            case android.os.Build.VERSION_CODES.HONEYCOMB_MR1:
                versionName = "3.1 Honeycomb";
                break;
            case android.os.Build.VERSION_CODES.HONEYCOMB:
                versionName = "3.0 Honeycomb";
                break;
            case android.os.Build.VERSION_CODES.GINGERBREAD_MR1:
                versionName = "2.3.3 -> 2.3.7 Gingerbread";
                break;
            case android.os.Build.VERSION_CODES.GINGERBREAD:
                versionName = "2.3 Gingerbread";
                break;
            case android.os.Build.VERSION_CODES.FROYO:
                versionName = "2.2 -> 2.2.3 Froyo";
                break;
            case android.os.Build.VERSION_CODES.ECLAIR_MR1:
                versionName = "2.1 Eclair";
                break;
            case android.os.Build.VERSION_CODES.ECLAIR_0_1:
                versionName = "2.0.1 Eclair";
                break;
            case android.os.Build.VERSION_CODES.ECLAIR:
                versionName = "2.0 Eclair";
                break;
            case android.os.Build.VERSION_CODES.DONUT:
                versionName = "1.6 Donut";
                break;
            case android.os.Build.VERSION_CODES.CUPCAKE:
                versionName = "1.5 Cupcake";
                break;
            case android.os.Build.VERSION_CODES.BASE_1_1:
                versionName = "1.1 Banana Bread";
                break;
            case android.os.Build.VERSION_CODES.BASE:
                versionName = "1.0 Apple Pie";
                break;
        }

        return versionName;
    }

    /**
     * @return the application versionName
     */
    public static String getApplicationVersion(final Context context) {
        PackageInfo pInfo = null;
        // Both version getters repeat the same lookup of the app's own package; a
        // NameNotFoundException leaves pInfo null, which the return maps to a default.
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // "undefined" is returned when the lookup failed.
        return pInfo == null ? "undefined" : pInfo.versionName;
    }

    /**
     * @return the application versionCode
     */
    public static int getApplicationVersionCode(final Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // 0 is returned when the lookup failed.
        return pInfo == null ? 0 : pInfo.versionCode;
    }

    /**
     * @return the application packageName
     */
    public static String getApplicationPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * @return the device model (ex: Nexus S)
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * @return the device manufacturer (ex: Samsung ...)
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * @param appContext application context
     * @return specific UserAgent for Android API
     */
    public static String getUserAgent(Context appContext) {
        // Starts with the SDK level alone, e.g. "Android API level 21"; the app name and version
        // are appended only if the package lookup below succeeds.
        String userAgent = "Android API level " + android.os.Build.VERSION.SDK_INT;
        Resources appR = appContext.getResources();
        // Looks the app_name string up by name at runtime instead of through a generated R
        // constant, so this shared code works inside any app that defines a string resource named
        // app_name.
        String userAgentName = (String) appR.getText(appR.getIdentifier("app_name", "string", appContext.getPackageName()));

        // This fallback is overwritten whenever info is found, and when info is null it is never
        // appended, so the result then carries no app name or version at all.
        String userAgentVersion = "1.0";
        PackageManager manager = appContext.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore, cant do anything
        }
        if (info != null) {
            userAgentVersion = info.versionName;
            // Full form, e.g. "Android API level 21 ; Notes 1.2".
            userAgent = userAgent + " ; " + userAgentName + " " + userAgentVersion;
        }
        return userAgent;
    }

}
