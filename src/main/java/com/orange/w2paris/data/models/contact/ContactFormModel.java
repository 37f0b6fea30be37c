/*
 * Collects what a user enters in a contact form, adding to the user fields of
 * AbstractContactUserInfoModel, and maps its fields to JSON keys through Gson annotations.
 * getContactModelInstance returns a model rebuilt from this one's JSON, with the phone number
 * rewritten in E.164 form.
 */
package com.orange.w2paris.data.models.contact;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.orange.w2paris.data.contact.SupplementaryInfoModel;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.oauth.WTPAuthenModel;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.utiles.PLog;

public class ContactFormModel extends AbstractContactUserInfoModel {
    @SerializedName("encountered_on")
    public int encounteredOn;
    @SerializedName("booking_code")
    public String bookingCode;
    @SerializedName("about")
    public String subject;
    @SerializedName("comment")
    public String message;
    @SerializedName("preferred_language")
    public String prefferredLanguage;
    public SupplementaryInfoModel info;
    public AbstractItemObject item;
    /**
     * Created with the object, so a new form model has a client to fill unless the field is
     * reassigned.
     */
    public WTPAuthenModel client = new WTPAuthenModel();
    /**
     * Used as the key into Constantes.countryNamesMap to choose the region the phone number is
     * parsed against.
     */
    public int phoneNumberCountryCode;

    public ContactFormModel(){
    }

    public ContactFormModel(int gender, String firstname, String lastname, String phone, String email) {
        super(gender, firstname, lastname, phone, email);
    }

    private static final String TAG = "ContactFormModel";


    public ContactFormModel getContactModelInstance() {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        // The formatting below is applied to the model rebuilt from this one's JSON, and that
        // rebuilt model is what gets returned.
        ContactFormModel contactFormModel = getInstanceFromJsonString(toJsonString(), ContactFormModel.class);
        try {
            String countryCode = ""+ Constantes.countryNamesMap.get(contactFormModel.phoneNumberCountryCode);
            Phonenumber.PhoneNumber phoneNumberProto = phoneUtil.parse(""+contactFormModel.phone, countryCode);
            String prettyNumber = phoneUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
            contactFormModel.phone= prettyNumber;
        } catch (Exception e) {
            PLog.e(TAG, "toJsonString ", e);
            if(TextUtils.isEmpty(contactFormModel.phone))
                contactFormModel.phone = null;
        }
        return contactFormModel;
    }

}
