package com.evriza.capptain;

import com.evriza.capptain.android.service.XmppDiscovery.DiscoveryResult;

/**
 * Gives every State handler a do-nothing body that returns the receiver, so any event a subclass
 * does not override leaves the machine in its current state. Subclasses override only the events
 * they react to. Because the returned object becomes the next state, returning this means no
 * transition and no side effect. Arguments passed to these defaults, null ones included, are
 * ignored.
 */
abstract class DefaultState implements State {

    @Override
    public State onStart() {
        return this;
    }

    @Override
    public State onTimeout(CapptainElement network, long timeout) {
        return this;
    }

    @Override
    public State onConfigUpdate(XmppMessage config) {
        return this;
    }

    @Override
    public State onReset() {
        return this;
    }

    @Override
    public State onCredentials(String login, String pass, String domain) {
        return this;
    }

    @Override
    public State onRegister(String login, String pass, String domain) {
        return this;
    }

    @Override
    public State onPushToken(CapptainNativePushToken token) {
        return this;
    }

    @Override
    public State onInit() {
        return this;
    }

    @Override
    public State onStop() {
        return this;
    }

    @Override
    public State onRefresh() {
        return this;
    }

    @Override
    public State onSuspend() {
        return this;
    }

    @Override
    public State onIdentifier(String userId) {
        return this;
    }

    @Override
    public State onResume() {
        return this;
    }

    @Override
    public State onClose() {
        return this;
    }

    @Override
    public State onAbort() {
        return this;
    }

    @Override
    public State onConnected() {
        return this;
    }

    @Override
    public State onSync() {
        return this;
    }

    @Override
    public State onReconnect() {
        return this;
    }

    @Override
    public State onServiceEvent(DiscoveryResult event) {
        return this;
    }

    @Override
    public State onToggle(boolean enabled) {
        return this;
    }

    @Override
    public State onFinish() {
        return this;
    }

    @Override
    public State onCode(int code) {
        return this;
    }

    @Override
    public State onWakeUp() {
        return this;
    }

    @Override
    public State onDestroy() {
        return this;
    }

    @Override
    public State onServiceResult(ServiceResult result) {
        return this;
    }

    @Override
    public State onCancel() {
        return this;
    }

    @Override
    public State onAck(int iq) {
        return this;
    }

    @Override
    public State onProgress(int progress) {
        return this;
    }

}
