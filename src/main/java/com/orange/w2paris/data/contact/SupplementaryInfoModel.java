/*
 * Describes the device and app at the moment the object is built: the initializers read
 * PAndroidSystem and Connectivity during construction, so a later change is not reflected. Gson
 * annotations give the JSON names.
 */
package com.orange.w2paris.data.contact;

import com.google.gson.annotations.SerializedName;
import com.orange.w2paris.RoaminApplication;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.networks.Connectivity;
import com.lorvotor.common.utiles.platform.PAndroidSystem;

public class SupplementaryInfoModel extends AbstractBaseModel {

    public String os="Android";
    @SerializedName("os_version")
    public String osVersion= PAndroidSystem.getAndroidVersionName();
    @SerializedName("device_constructor")
    public String manufacturer=PAndroidSystem.getManufacturer();
    @SerializedName("device_model")
    public String deviceModel=PAndroidSystem.getPhoneModel();
    /**
     * A fixed literal, not read from package info.
     */
    @SerializedName("app_version")
    public String appVersion="1.5.1";
    @SerializedName("connectivity")
    public String netwrokType=Connectivity.getNetworkType(RoaminApplication.appContext);
    /**
     * The only field with no initializer; it stays null until a caller sets it.
     */
    @SerializedName("geolocation")
    public String geolocation;
}
