/*
 * Defines the events a connection state machine handles. Each handler carries out the state's
 * reaction and returns the state that becomes current next, which may be the receiver itself.
 */
package com.evriza.capptain;

import com.evriza.capptain.android.service.XmppDiscovery.DiscoveryResult;

interface State {

    State onInit();

    State onStart();

    State onStop();

    State onReset();

    State onRefresh();

    State onCredentials(String jid, String pass, String capptainId);

    State onRegister(String nativePushToken, String appId, String apiKey);

    State onPushToken(CapptainNativePushToken token);

    State onConfigUpdate(XmppMessage config);

    State onSuspend();

    State onResume();

    State onIdentifier(String userId);

    /**
     * ConnectingState, for example, answers onConnected with the manager's connected state and
     * onAbort with its idle state.
     */
    State onConnected();

    State onReconnect();

    State onClose();

    State onAbort();

    State onSync();

    State onServiceEvent(DiscoveryResult event);

    State onToggle(boolean enabled);

    State onFinish();

    State onCode(int code);

    State onWakeUp();

    State onDestroy();

    State onServiceResult(ServiceResult result);

    State onCancel();

    State onAck(int iq);

    State onProgress(int progress);

    State onTimeout(CapptainElement network, long timeout);
}
