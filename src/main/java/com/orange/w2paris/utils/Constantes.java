/*
 * Gathers the app's shared constants: string tags and keys, API endpoint strings, OAuth parameter
 * names and values, request codes, error numbers and country dial codes. Most are compile-time
 * literals; the rest are computed once during class initialization in textual order: the API base
 * URL is chosen first, then each endpoint string is concatenated from it, and last the two country
 * maps are filled. The private constructor keeps it from being instantiated elsewhere.
 */
package com.orange.w2paris.utils;

import com.google.android.gms.maps.model.LatLng;
import com.orange.w2paris.BuildConfig;
import com.orange.w2paris.RoaminApplication;
import com.lorvotor.common.utiles.platform.PAndroidSystem;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Constantes {
    /**
     * Latitude then longitude in degrees, the argument order LatLng takes.
     */
    public static final LatLng PARIS_LOCATION = new LatLng(48.8648, 2.3472);
    public static final int LIMIT_DISTANCE_ITINERARY = 500;
    public static final int LARGEUR_PARIS = 55000;
    public static final String NIGHT_OUT = "Nightout";
    public static final String CULTURE = "Culture";
    public static final String SHOPPING = "Voucher";
    public static final String RESTAURANT = "Restaurant";
    public static final String DAYTRIP = "Daytrip";
    public static final String ITINERARY = "Itinerary";
    public static final String DEFAULT_CATEGORY = "Others";
    public static final String ACCOMMODATION = "Accommodation";
    public static final String BOOK = "Booking";

    /**
     * Unlike most keys here, this one is not final, so code can reassign it at runtime.
     */
    public static String CONFIG_TYPE = "config_type";

    public static final String CATEGORY = "Category";
    public static final String CONTACT = "Contact";
    public static final String FAQ = "FAQ";
    public static final String LOGIN = "Login";
    public static final String MENU = "Menu";
    public static final String MENU_CLICK = "Menu-click";
    public static final String PROFILE = "Profile";
    public static final String MAP = "Map";
    public static final String FILTER_CLICK = "Filter_click";
    public static final String LANGUAGE_CHANGE = "Language-change";
    public static final String SETTINGS = "Settings";
    public static final String SUGGESTIONS_CATEGORY = "SUGGESTIONS";
    public static final String AROUND_ME = "AroundMe";
    public static final String BOOK_CLICK = "Booking-click";
    public static final String ACCUEIL = "Accueil";
    public static final String ACCUEIL_CLICK = "Accueil-click";
    public static final String STR_DESCRIPTION = "Description";
    public static final String STR_WHAT_YOU_GET = "WhatYouGet";
    public static final String LOGOUT = "Logout";
    /**
     * Evaluated once when the class is initialized, so the version text is whatever the platform
     * helper returned at that moment; the field is not final and can be overwritten later.
     */
    public static String USER_AGENT = "Android_w2p " + PAndroidSystem.getAndroidVersionName();
    // url
    public static String URL_BASE_API = "https://api.example/";
    /**
     * Read once when URL_BASE_RECOVER_ACCOUNT is built, so changing this non-final field later
     * does not alter that URL.
     */
    public static String LANGSYS = "en_GB";

    static {
        // Debug builds fall back to the preprod host and every other build type to the production
        // host; in both cases a w2paris.api.url system property, when set, takes precedence. This
        // block must stay above the endpoint fields, because static initializers run in textual
        // order and those fields copy URL_BASE_API when they are initialized.
        if (BuildConfig.BUILD_TYPE.equals("debug"))
            URL_BASE_API = System.getProperty("w2paris.api.url", "http://api-preprod.example/");
        else
            URL_BASE_API = System.getProperty("w2paris.api.url", "https://api.example/");
    }

    /**
     * The %s is a format placeholder; formatting with "themes" gives the base URL followed by
     * v1/themes.json. Each concatenation here runs once, so reassigning URL_BASE_API afterwards
     * leaves every endpoint below unchanged.
     */
    public static final String URL_BASE = URL_BASE_API+"v1/%s.json";
    public static final String URL_BASE_USERS_ACCOUNT = URL_BASE_API+"v1/users/account/%s.json";
    public static final String URL_BASE_AUTH = URL_BASE_API + "v1/%s";
    public static final String URL_BASE_CONTACT = URL_BASE_API + "v1/contact_messages.json";
    public static final String URL_BASE_AUTH_NATIVE = URL_BASE_API + "v1/oauth/authenticate.json";
    public static final String URL_BASE_NOTIFICATION = URL_BASE_API + "v1/notifications/subscription.json/android";
    /**
     * LOGIN_CALL_BACK_URL is declared further down, but as a constant string it is inlined here,
     * and the qualified name avoids an illegal forward reference; it encodes to
     * http%3A%2F%2Fw2paris_android%2F. The language and client id are captured once at class
     * initialization.
     */
    public static final String URL_BASE_RECOVER_ACCOUNT = URL_BASE_API + "v1/users/recover_account.html?backUrl=" + URLEncoder.encode(Constantes.LOGIN_CALL_BACK_URL) + "&lang=" + LANGSYS + "&client_id=" + RoaminApplication.CLIENT_ID;
    public static final String LOGIN_CALL_BACK_URL = "http://w2paris_android/";
    public static final String DEFAULT_CALL_BACK_URL = "/users/required_profile_fields/post_grant/defaultbackurl";

    // OAuth config
    public static final String REDIRECT_URL = "auth://w2paris_android";
    public static final String RESPONSE_TYPE = "code";
    public static final String GRANT_TYPE_ACCESS = "authorization_code";
    public static final String GRANT_TYPE_REFRESH = "refresh_token";
    public static final String ANONYMOUS_GRANT_TYPE_ACCESS = "client_credentials";
    public static final String TRACKING_KT_EDITION = "YOUR_KT_EDITION_TRACKING_ID";
    public static final String BOOK_TYPE_COUPON = "Coupon";
    public static final String BOOK_TYPE_FRANCEBILLET = "FranceBillet";
    public static final String BOOK_TYPE_WEBVIEW = "Webview";
    public static final String BOOK_TYPE_FRANCEBILLET_CALLBACK = "detail://w2paris_android";
    public static final String BOOK_TYPE_FB_STATUS = "status";
    public static final String BOOK_TYPE_FB_STATUS_SUCCESS = "success";
    public static final String BOOK_TYPE_FB_STATUS_ERROR = "error";
    // IMAGE PROFILE
    public static final String PROFILE_IMAGE_NAME = "profile_image";
    public static final int PROFILE_IMAGE_WIDTH = 1024;
    public static final int PROFILE_IMAGE_EXPIRE_TIME = 999999999;
    // request code when start activity for result
    public static final int REQUEST_CODE_CREATE_MDP = 1000;
    public static final int REQUEST_CODE_OAUTH = 98;
    public static final int REQUEST_CODE_SETTING = 99;
    public static final int REQUEST_CODE_EXIT = 999;
    public static final int REQUEST_CODE_ACTIVE_BLUETOOTH = 1001;
    public static final int REQEUST_CODE_REFRESHTOKEN_EXPIRE = 1002;
    // call back
    public static final String PARA_CLIENT_ID = "client_id";
    public static final String PARA_RESPONSE_TYPE = "response_type";
    public static final String PARA_REDIRECT_URL = "redirect_uri";
    public static final String PARA_GRANT_TYPE = "grant_type";
    public static final String ERROR_DESCRIPTION = "error_description";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String SETTINGS_DIALOG = "settings_dialog";
    public static final String FRAG_MDP = "mydaytrip_fragment";
    public static final String FRAG_MDP_LIST = "mydaytrip_fragment_list";
    public static final String FRAGMENT_LIST = "fragment_list";
    public static final String FRAG_DAYTRIP_ITEMTYPE_SELECT = "daytrip_itemtype_select";
    public static final String FRAG_HOME = "home";
    public static final String FRAG_BOOK = "book";
    public static final String FRAG_BOOK_FRANCEBILLET = "book_francebillet";
    public static final String FRAG_BOOKMARK = "bookMark";
    public static final String FRAG_COUPON = "fragment_coupon";
    public static final String FRAG_AROUNDME = "aroundMe";
    public static final String FRAG_FAQ = "faq";
    public static final String FRAG_SETTING = "settings";

    // item and category keys
    public static final String ITEM_ID = "item_id";
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_ID_VIDE = "no_category";
    public static final String ITEMTYPE_ID = "itemtype_id";
    public static final String ITEMTYPE_OBJECT = "itemtype_object";

    public static final String SETTINGS_ACTION = "settings_action";
    public static final String FIELD_LOGIN = "login";
    public static final String FIELD_EMAIL = "email";
    public static final String FIELD_PASSWORD = "password";
    // key of map for request
    public static final String CLASS_ALIAS = "class_alias";
    public static final String CONTACT_FORM_TYPE_NAME = "contact_type";
    public static final String CONTACT_FORM_INFO = "contact_form_info";
    public static final String ACTION = "action";
    public static final String ACTION_SHOW_CONTACT_FORM = "show_contact_form";
    public static final String MESSAGE = "message";
    // Error request
    public static final int REASON_ERROR_LOGIN_PASSWORD = 13;
    public static final int REASON_ERROR_FIELD_EXITS = 22;
    public static final int REASON_ERROR_ERROR_FORMAT = 21;
    public static final int REASON_ERROR_INTERNAL = 12;
    public static final int REASON_ERROR_FB_EMAIL_USED = 6;
    public static final int REASON_ERROR_FB_ALREADY_LINKED = 9;
    public static final int REASON_ERROR_FB_EMAIL_MISSING = 8;
    public static final int REASON_ERROR_TWITTER_ALREADY_LINKED = 17;
    public static final int REASON_ERROR_FB_NOT_LINKED = 28;
    public static final int REASON_ERROR_TWITTER_NOT_LINKED = 31;

    //images key
    public static final String IMAGE_FILE = "image_file";
    public static final int CAMERA_RESULT = 90;
    public static final int GALLERY_RESULT = 91;
    // cache size
    public static final long CACHE_SIZE = 2 * 1024 * 1024; // 2 MiB
    // analytics
    public static final String TRACKING = "YOUR_TRACKING_ID";
    public static final String USER_ID = "user_id";
    // error code
    public static final int SERVER_NOT_RESPOND = 0;
    public static final int BAD_REQUEST = 400;
    public static final int UNAUTHORIED = 401;
    public static final int NO_PERMISSION = 403;
    public static final int NOT_FOUND = 404;
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final String REGISTRATION_ID = "device_id";
    public static final String DEBUG = "debug";
    public static final String TEST_DEBUG = "integration";
    public static final String LANG = "lang";
    //application error code
    public static final int TOKEN_EXPIRED = 1;
    //tip mdp message
    public static final int WHAT_YOU_GET = 1;
    /**
     * WHAT_YOU_GET, DESCRIPTION and OPENNING_HOURS take 1 to 3, and the contact form types reuse 1
     * and 2, so a value only has meaning within its own group.
     */
    public static final int DESCRIPTION = 2;
    public static final int OPENNING_HOURS = 3;
    public static final int CONTACT_FORM_TYPE_CULTURE = 1;
    public static final int CONTACT_FORM_TYPE_RESTAURANT = 2;
    public static final int DELAY = 4000;
    // duration for hidden undo button
    public static final int DELAY_HIDE_UNDO = 3000;
    public static final int DURATION_ANIMATION = 300;
    public static final int BOOK_BTN_HEIGHT = 50;
    public static final String ACCESS_DENIED = "access_denied";
    public static final String APP_VIEW = "apview";
    public static final int RESET_TIMER_DELAY = 10 * 1000;
    public static final String ITEM_OBJECT = "itemObeject";
    public static final String ITEM_OBJECT_ID = "itemObeject_id";
    public static final String FIRST_START = "first_start";
    public static final String INFOS = "infos";
    public static final String SAVE = "save";
    public static final String PROGRESS_DIALOG = "progress_dialog";
    public static final String APPLICATION_MULTIPART_DATA = "multipart/form-data";

    //countries code
    public static final Map<String, Integer> countryCodesMap;
    /**
     * The final modifier fixes only these references; the maps themselves are ordinary HashMaps
     * whose contents put can still change.
     */
    public static final Map<Integer, String> countryNamesMap;
    /**
     * Lists the same six dial codes that key countryNamesMap, so adding a country means updating
     * this array and both maps together.
     */
    public static final Integer[] countryCodes = {33, 1, 44, 82, 86, 966};

    static {
        // Capacity 5 is rounded up to a table of 8 with a resize threshold of 6, so the six
        // entries fit without resizing; a seventh would trigger one.
        countryCodesMap = new HashMap<String, Integer>(5);
        countryNamesMap = new HashMap<Integer, String>(5);

        // The two maps are inverses: "GB" gives 44 here, and 44 gives "GB" back in
        // countryNamesMap.
        countryCodesMap.put("FR", 33);
        countryCodesMap.put("US", 1);
        countryCodesMap.put("GB", 44);
        countryCodesMap.put("KR", 82);
        countryCodesMap.put("CN", 86);
        countryCodesMap.put("SA", 966);

        countryNamesMap.put(33, "FR");

        countryNamesMap.put(966, "SA");
        countryNamesMap.put(1, "US");
        countryNamesMap.put(44, "GB");
        countryNamesMap.put(82, "KR");
        countryNamesMap.put(86, "CN");

    }

    private Constantes() {
        // hide default constructor
    }

}
