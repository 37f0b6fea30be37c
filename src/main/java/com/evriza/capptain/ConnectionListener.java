package com.evriza.capptain;

/** Hears of the connection to the Capptain platform and of what it receives. */
public interface ConnectionListener {

    void onConnected();

    void onDisconnected();

    void onPushMessage(String from, PushMessage message);

    void onDeviceMessage(String from, String deviceFrom, String payload, String id);

    /**
     * Receives the whole message with its extensions rather than split fields.
     */
    void onMessage(XmppMessage message);
}
