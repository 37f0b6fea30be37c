/*
 * Names the two directions an event can take: entering or leaving.
 */
package net.ov.orangebeacon.lib.monitoring.alerts;

public enum EventDirection {
    ENTER,
    LEAVE
}
