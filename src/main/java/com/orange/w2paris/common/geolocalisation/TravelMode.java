/*
 * Lists three travel modes, each carrying a fixed integer value.
 */
package com.orange.w2paris.common.geolocalisation;

public enum TravelMode {

    DRIVING(0),

    WALKING(1),

    TRANSIT(2);

    public int value;

    TravelMode(int value) {
        this.value = value;
    }

}
