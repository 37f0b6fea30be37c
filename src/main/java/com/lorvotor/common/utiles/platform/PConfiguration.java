/*
 * Holds platform settings read by PApplication: static final log switches, all true, plus
 * per-instance service settings that default to off, null or zero, so a caller changes the
 * instance fields to enable a service.
 */
package com.lorvotor.common.utiles.platform;

public class PConfiguration {

    public static final String LOG_APP_NAME     = "PApplication";
    /**
     * Being static final constants, these log switches cannot differ per instance; PApplication
     * copies them into PLog when initializeLog runs.
     */
    public static final boolean LOG_DEBUG_ENABLED     = true;
    public static final boolean LOG_ERROR_ENABLED     = true;
    public static final boolean LOG_VERBOSE_ENABLED   = true;
    public static final boolean LOG_WARNING_ENABLED   = true;


    public static final boolean PZDI_ENABLED = false;
    public static final boolean CRITTERCISM_ENABLED = false;
    public static final boolean GOOGLE_ANALYTICS_ENABLED = false;

    public final String CRITTERCISM_API_KEY = null;
    public final String CONFIG_FILENAME = null;
    public boolean XITI_ENABLED = false;
    public String XITI_SUBDOMAIN = null;
    public String XITI_SITE_ID = null;
    public String GOOGLE_ANALYTICS_UA = null;
    public int GOOGLE_ANALYTICS_DISPATCH_TIMEOUT = 60;
    public boolean SHARE_FACEBOOK_ENABLED = false;
    public boolean SHARE_TWITTER_ENABLED = false;
    public boolean SHARE_MAIL_ENABLED = false;
    public boolean SHARE_SMS_ENABLED = false;
    public String FACEBOOK_APP_ID = null;
    public String PZDI_BUNDLE_ID = null;
    public String PZDI_BASE_URL = null;
    public int PZDI_RESFRESH_TIME = 0;
    public boolean GCM_ENABLED = false;
    public String GCM_SENDER_ID = null;
}
