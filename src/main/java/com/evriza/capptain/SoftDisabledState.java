/*
 * Among its own overrides it reacts only to stop: onStop resets the manager but keeps this state
 * as the current one.
 */
package com.evriza.capptain;

final class SoftDisabledState extends ConnectionManager.ConnectionState {
    final ConnectionManager manager;

    SoftDisabledState(ConnectionManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public final String toString() {
        return "SoftDisabled";
    }

    @Override
    public final State onStop() {
        manager.reset();
        return this;
    }
}
