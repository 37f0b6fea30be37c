/*
 * Pairs a beacon with an event direction, plus an optional title, action and from/to value range.
 * Equality and hashing use only the beacon and the direction, so triggers that differ only in
 * title, action or range match each other in sets and maps. The SHA-1 digest from toBytes is built
 * from the string form, so it does cover every field.
 */
package net.ov.orangebeacon.lib.monitoring.alerts;

import net.ov.orangebeacon.lib.monitoring.beacon.Beacon;
import net.ov.orangebeacon.lib.utils.DurationFormat;
import net.ov.orangebeacon.lib.utils.Sha1Util;

public final class Trigger {
    public Beacon beacon;
    public EventDirection direction;
    public String title;
    public String action;

    public Long fromValue;
    public Long toValue;

    public Trigger(Beacon beacon, EventDirection direction) {
        this.beacon = beacon;
        this.direction = direction;
    }

    /**
     * A range exists only when both bounds are set; with one bound null, toString leaves the range
     * out.
     */
    public boolean hasRange() {
        return fromValue != null && toValue != null;
    }

    public byte[] toBytes() {
        // Hashes the bytes of toString in the platform default charset, so any change to the
        // toString format changes the digest.
        return Sha1Util.sha1(this.toString().getBytes());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Trigger trigger = (Trigger) o;

        if (beacon != null ? !beacon.equals(trigger.beacon) : trigger.beacon != null) return false;
        if (direction != null ? !direction.equals(trigger.direction) : trigger.direction != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = beacon != null ? beacon.hashCode() : 0;
        // Each null field adds 0, which keeps this consistent with the null handling in equals.
        result = 31 * result + (direction != null ? direction.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Trigger{" +
                "beacon='" + (beacon != null ? beacon.toString() : "null") + '\'' +
                ", direction=" + direction +
                ", title='" + title + '\'' +
                ", action='" + action + '\'' +
                (hasRange() ? ", from " + DurationFormat.formatCompact(this.fromValue)
                        + " to " + DurationFormat.formatCompact(this.toValue) : "") +
                '}';
    }
}
