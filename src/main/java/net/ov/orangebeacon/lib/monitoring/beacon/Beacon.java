/*
 * Identifies a beacon by a one-character code and two-byte major and minor arrays. Equality and
 * hashing compare array contents rather than array identity, so a beacon built from fresh arrays
 * holding the same bytes matches an existing one.
 */
package net.ov.orangebeacon.lib.monitoring.beacon;

import java.util.Arrays;

import net.ov.orangebeacon.lib.utils.Bytes;

public class Beacon {
    public char code;
    public byte[] major;
    public byte[] minor;

    public Beacon(char code, byte[] major, byte[] minor) {
        // These checks run only when assertions are enabled; otherwise a zero code, arrays of
        // other lengths or null arrays are stored as given.
        assert code > 0;
        this.code = code;
        assert major.length == 2;
        this.major = major;
        assert minor.length == 2;
        this.minor = minor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Beacon)) return false;

        Beacon beacon = (Beacon) o;

        if (code != beacon.code) return false;
        if (!Arrays.equals(major, beacon.major)) return false;
        if (!Arrays.equals(minor, beacon.minor)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 31 * code;
        result = 31 * result + (major != null ? Arrays.hashCode(major) : 0);
        result = 31 * result + (minor != null ? Arrays.hashCode(minor) : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows each array both in hex and in decimal form, separated by tabs.
        return "["
                + code + ",\t "
                + Bytes.toHex(major) + " (" + Bytes.toDecimal(major) + "),\t "
                + Bytes.toHex(minor) + " (" + Bytes.toDecimal(minor) + ")]";
    }
}
