/*
 * Two event kinds, each tied to a lowercase wire name that toString returns and equalsName
 * compares exactly, with null never matching.
 */
package net.ov.orangebeacon.lib.server.model;

// Event type
public enum EventType {
    MOVE("move"), NOTIFICATION("notification");
    private final String name;

    EventType(final String name) {
        this.name = name;
    }

    public final boolean equalsName(final String otherName) {
        return otherName == null ? false : this.name.equals(otherName);
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
