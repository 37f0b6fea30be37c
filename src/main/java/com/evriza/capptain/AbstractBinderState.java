/*
 * Reacts to no event: each transition method returns this object, so a state extending it keeps
 * its current state for every event it does not override. Only the overrides in a subclass ever
 * move the binder to another state.
 */
package com.evriza.capptain;

/** A binder state that ignores every event. */
class AbstractBinderState implements BinderState {

    @Override
    public BinderState onIntentRegistered() {
        return this;
    }

    @Override
    public BinderState onIntentUnregistered() {
        return this;
    }

    @Override
    public BinderState onChannelUnboundAndFlushed() {
        return this;
    }

    @Override
    public BinderState onNetworkStateUpdated() {
        return this;
    }

    @Override
    public BinderState onLocationChanged(LocationInfo location, String locationId) {
        return this;
    }

    @Override
    public BinderState onUnbind() {
        return this;
    }

    @Override
    public BinderState kill() {
        return this;
    }

}
