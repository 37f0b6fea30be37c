/*
 * Holds one beacon's server-side definition: a numeric id, the UUID, major and minor as strings,
 * its area and its attached actions. Major and minor stay as text and are converted only on
 * request, read as hexadecimal, with -1 returned and a warning logged under the class tag when
 * conversion fails.
 */
package net.ov.orangebeacon.lib.server.model;

import android.util.Log;

import java.util.Arrays;

// Beacon
public class BeaconDefinition {
    private static final String TAG = "BeaconDefinition";

    private int id;
    private String uuid;
    private String major;
    private String minor;
    private BeaconArea area;
    private ActionDef[] actions;

    public BeaconDefinition(final int id,
                            final String uuid,
                            final String major,
                            final String minor,
                            final BeaconArea area,
                            final ActionDef[] actions) {
        this.id = id;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.area = area;
        this.actions = actions;
    }

    /**
     * Returns the stored array itself, so changes made through the returned array show in this
     * definition.
     */
    public ActionDef[] getActions() {
        return this.actions;
    }

    public BeaconArea getArea() {
        return this.area;
    }

    public int getId() {
        return this.id;
    }

    public String getMajor() {
        return this.major;
    }

    /**
     * Parses as base 16, so "00FF" gives 255; a null or non-hex string makes parseInt throw, which
     * is logged and leaves the result at -1.
     */
    public Integer getMajorAsInt() {
        Integer major = -1;
        try {
            major = Integer.parseInt(this.major, 16);
        } catch (NumberFormatException nfe) {
            Log.w(TAG, nfe.getMessage(), nfe);
        }
        return major;
    }

    public String getMinor() {
        return this.minor;
    }

    /**
     * Same hexadecimal rule and -1 result as the major conversion.
     */
    public Integer getMinorAsInt() {
        Integer minor = -1;
        try {
            minor = Integer.parseInt(this.minor, 16);
        } catch (NumberFormatException nfe) {
            Log.w(TAG, nfe.getMessage(), nfe);
        }
        return minor;
    }

    public String getUuid() {
        return this.uuid;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each ActionDef through its own toString and gives "null" when
        // actions is null.
        return "BeaconDef{" +
                "id=" + id + "" +
                ", uuid='" + uuid + "'" +
                ", major='" + major + "'" +
                ", minor='" + minor + "'" +
                ", area=" + area +
                ", actions=" + Arrays.toString(actions) +
                "}";
    }
}
