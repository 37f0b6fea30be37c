/*
 * Holds the signed-in user's profile, keeps one cached copy that is loaded from SharedPreferences
 * and written back to them, and converts the phone field between two forms. Reading JSON splits an
 * international phone into a national number plus a numeric calling code. Writing JSON rebuilds a
 * full E.164 number from those two parts. The cached copy is shared by getInstance, save and
 * clear, and save writes under the same preferences name and key that getInstance reads.
 */
package com.orange.w2paris.data.models.users;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.data.models.contact.AbstractContactUserInfoModel;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.utiles.PLog;

public class UserInfoModel extends AbstractContactUserInfoModel {

    /**
     * Created on first use in getInstanceFromJsonString and then reused.
     */
    protected static PhoneNumberUtil phoneNumberUtil;

    private static final String TAG = "UserInfoModel";

    /**
     * A static instance of this class.
     */
    private static UserInfoModel wtpUserInfoModelInstance = null;

    /**
     * Get the static instance of the current class.
     *
     * @param context Application context.
     * @return A static instance of the current class.
     */
    public synchronized static UserInfoModel getInstance(Context context) {
        // Gson gives null when nothing is stored yet, so the cache stays empty and later calls
        // read the preferences again.
        if (wtpUserInfoModelInstance == null) {
            wtpUserInfoModelInstance = UserInfoModel.getUserInfo(context, UserInfoModel.class.getSimpleName());
        }
        return wtpUserInfoModelInstance;
    }

    public static UserInfoModel getInstanceFromJsonString(String jsonString) {
        Gson gson = new Gson();
        UserInfoModel userInfoModel = gson.fromJson(jsonString, UserInfoModel.class);
        // Example: phone "+33 6 12 34 56 78" with countryCode "FR" becomes phone "612345678" and
        // phoneNumberCountryCode 33. If parsing fails, the phone is kept as it was.
        if (!TextUtils.isEmpty(userInfoModel.phone)) {
            if (phoneNumberUtil == null) {
                phoneNumberUtil = PhoneNumberUtil.getInstance();
            }
            try {
                // countryCode is the default region, used only when the phone has no leading +.
                Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(userInfoModel.phone, userInfoModel.countryCode);
                userInfoModel.phone = phoneNumber.getNationalNumber() + "";
                userInfoModel.phoneNumberCountryCode = phoneNumber.getCountryCode();
            } catch (NumberParseException e) {
                PLog.e(TAG, "getInstanceFromJsonString(()", e);
            }
        }
        return userInfoModel;
    }

    public String toCustomJsonString() {
        return getUserInfoModelInstance().toJsonString();
    }

    public String toCustomJsonStringWithoutPassword() {
        return getUserInfoModelInstance().toJsonStringWithExposeAnnoation();
    }

    /**
     * Builds a separate object from this one's JSON, so the E.164 rewrite never touches this
     * instance.
     */
    protected UserInfoModel getUserInfoModelInstance() {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        UserInfoModel userInfoModel = UserInfoModel.getInstanceFromJsonString(this.toJsonString(), UserInfoModel.class);

        try {
            // The map is keyed by the numeric calling code; for example 33 gives a region, and
            // phone "612345678" is then formatted as "+33612345678".
            String countryCode = "" + Constantes.countryNamesMap.get(userInfoModel.phoneNumberCountryCode);
            Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse( userInfoModel.phone + "", countryCode);
            userInfoModel.phone = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (Exception e) {
            PLog.e(TAG, "toJsonString ", e);
            // After a failure, an empty phone is set to null and any other phone is left
            // unchanged.
            if (TextUtils.isEmpty(userInfoModel.phone)) {
                userInfoModel.phone = null;
            }
        }

        return userInfoModel;
    }

    /**
     * Load POJO attributes from SharedPreferences.
     *
     * @param cxt
     */
    private static UserInfoModel getUserInfo(Context cxt, String key) {
        String jsonString = cxt.getSharedPreferences(UserInfoModel.class.getSimpleName(), Context.MODE_PRIVATE).getString(key, "");
        Gson gson = new Gson();
        return gson.fromJson(jsonString, UserInfoModel.class);
    }

    /**
     * Save user information to memory
     *
     * @param newWtpUserInfoModelInstance The object to be saved.
     */
    public synchronized static void save(UserInfoModel newWtpUserInfoModelInstance) {
        PLog.d(TAG, "dave new User information to application");
        // Stores under the preferences name and key that getUserInfo reads. The cache is replaced
        // only after this write.
        AbstractBaseModel.save(newWtpUserInfoModelInstance, RoaminApplication.appContext, UserInfoModel.class.getSimpleName(), UserInfoModel.class.getSimpleName());
        wtpUserInfoModelInstance = newWtpUserInfoModelInstance;
    }

    /**
     * Clear WtpUserInfoModelInstance.
     */
    public static void clear() {
        // Drops only the cached copy; the stored JSON stays, so the next getInstance loads it
        // again.
        wtpUserInfoModelInstance = null;
    }

    public UserInfoModel() {
    }

    public UserInfoModel(
            String firstName, String lastName
            , String phone, String email
            , String address, String zipCode
            , String city, String countryName
    ) {
        // The name, phone and email go to the parent; the address fields are set here.
        super(firstName, lastName, phone, email);
        this.address = address;
        this.city = city;
        this.zipCode = zipCode;
        this.countryName = countryName;
    }

    @Expose
    public String address;

    @SerializedName("zipcode")
    @Expose
    public String zipCode;

    @Expose
    public String city;

    @Expose
    public String countryName;

    public String login;

    public String password;

    @SerializedName("country_code")
    @Expose
    public String countryCode;

    /**
     * Numeric calling code such as 33; it is 0 when never set.
     */
    @Expose
    public int phoneNumberCountryCode;

    public boolean isToSynchronize;

    @Expose
    @SerializedName("user_id")
    public String userId;

    @Expose
    @SerializedName("default_lang")
    public String defaultLang;

    @Expose
    @SerializedName("usertype_alias")
    public String usertypeAlias;

    @Expose
    public AvatarModel avatar;
}
