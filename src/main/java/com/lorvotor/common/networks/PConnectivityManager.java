/*
 * Holds only State: three connectivity values, UNKNOWN first.
 */
package com.lorvotor.common.networks;

public class PConnectivityManager {

    public enum State {
        UNKNOWN, CONNECTED, NOT_CONNECTED
    }
}
