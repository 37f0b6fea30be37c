package net.ov.orangebeacon.lib.model;

/**
 *
 * Instance of this define the position of an user near a known beacon
 * each value contains an order >0..3 that represent the enumeration order
 *
 * nearest first
 */
@Deprecated
public enum Zone {
    IMMEDIATE(3),
    NEAR(2),
    FAR(1),
    UNKNOWN(0);

    public static Zone valueOf(int influenceZone){
        switch (influenceZone){
            case 3:return IMMEDIATE;
            case 2:return NEAR;
            case 1:return FAR;
        }
        return UNKNOWN;
    }

    private final int order;

    Zone(int order) {
        this.order = order;
    }

    public final int order() {
        return order;
    }
}
