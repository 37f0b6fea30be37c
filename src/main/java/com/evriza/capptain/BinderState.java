/*
 * Each event method returns the state to hold next, possibly the same object; the caller replaces
 * its current state with the result.
 */
package com.evriza.capptain;

interface BinderState {

    BinderState onIntentRegistered();

    BinderState onIntentUnregistered();

    BinderState onChannelUnboundAndFlushed();

    BinderState onNetworkStateUpdated();

    BinderState onLocationChanged(LocationInfo location, String locationId);

    BinderState onUnbind();

    BinderState kill();
}
