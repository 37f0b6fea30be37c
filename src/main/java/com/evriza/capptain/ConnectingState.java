/*
 * Handles events while a connection attempt is under way. An abort drops the pending token and
 * returns the manager's idle state. A successful connection notifies listeners, flushes, re-sends
 * any stored push token and moves to the connected state.
 */
package com.evriza.capptain;

final class ConnectingState extends ConnectionManager.ConnectionState {
    final ConnectionManager manager;

    ConnectingState(ConnectionManager manager) {
        // The qualified super call ties the inherited inner ConnectionState to this same manager
        // instance.
        manager.super();
        this.manager = manager;
    }

    @Override
    public final String toString() {
        return "Connecting";
    }

    @Override
    public final State onReconnect() {
        return reconnect();
    }

    @Override
    public final State onAbort() {
        manager.pendingToken = null;
        return manager.idleState;
    }

    @Override
    public final State onConnected() {
        manager.pendingToken = null;
        manager.notifyConnected();
        manager.flush();
        // Re-send the stored native push token, if any, now that the connection is up
        if (manager.prefs != null) {
            String tokenValue = manager.prefs.getString("token.value", null);
            CapptainNativePushToken.Type tokenType = CapptainNativePushToken.typeFromInt(manager.prefs.getInt("token.type", -1));
            // Both preference values must resolve, so a missing token string or a type that
            // typeFromInt maps to null skips the send.
            if (tokenValue != null && tokenType != null) {
                manager.sendToken(new CapptainNativePushToken(tokenValue, tokenType));
            }
        }
        return manager.connectedState;
    }

    @Override
    public final State onRefresh() {
        manager.discover();
        return this;
    }
}
