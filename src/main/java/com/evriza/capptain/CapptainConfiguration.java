/*
 * Parcelable holder of one application id, so it can cross a process boundary. The parcel carries
 * a single string, written by writeToParcel and read back by CREATOR into a fresh instance.
 */
package com.evriza.capptain;

import android.os.Parcel;
import android.os.Parcelable;

/** The configuration an application gives Capptain: its application identifier. */
public final class CapptainConfiguration implements Parcelable {

    public static final Creator<CapptainConfiguration> CREATOR = new Creator<CapptainConfiguration>() {
        @Override
        public CapptainConfiguration createFromParcel(Parcel in) {
            CapptainConfiguration configuration = new CapptainConfiguration();
            // Reads back the one string that writeToParcel writes, so both sides must keep the
            // same single field in the same order.
            configuration.setAppId(in.readString());
            return configuration;
        }

        @Override
        public CapptainConfiguration[] newArray(int size) {
            return new CapptainConfiguration[size];
        }
    };

    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
    }
}
