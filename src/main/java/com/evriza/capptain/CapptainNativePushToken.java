/*
 * Parcelable pair of a registration token and its type, sent as the token string followed by the
 * type's ordinal. A missing or unknown type travels as -1 and comes back as null.
 */
package com.evriza.capptain;

import android.os.Parcel;
import android.os.Parcelable;

/** A push registration id of the device (C2DM or GCM), stored by its type's number. */
public final class CapptainNativePushToken implements Parcelable {

    public enum Type {
        C2DM, GCM
    }

    public static final Creator<CapptainNativePushToken> CREATOR = new Creator<CapptainNativePushToken>() {
        @Override
        public CapptainNativePushToken createFromParcel(Parcel in) {
            // The string is read before the int because writeToParcel writes them in that order.
            return new CapptainNativePushToken(in.readString(), typeFromInt(in.readInt()));
        }

        @Override
        public CapptainNativePushToken[] newArray(int size) {
            return new CapptainNativePushToken[size];
        }
    };

    private final String token;
    private final Type type;

    public CapptainNativePushToken(String token, Type type) {
        this.token = token;
        this.type = type;
    }

    public static Type typeFromInt(int type) {
        // Maps an ordinal back to its type, and any out-of-range number to null: 0 gives C2DM, 1
        // gives GCM, -1 or 2 gives null.
        return type >= 0 && type < Type.values().length ? Type.values()[type] : null;
    }

    public String getToken() {
        return token;
    }

    public Type getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        // A null type is written as -1 so that typeFromInt turns it back into null.
        dest.writeInt(type == null ? -1 : type.ordinal());
    }
}
