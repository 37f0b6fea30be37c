package com.evriza.capptain;

/** A push message received from the Capptain platform. */
public interface PushMessage {

    String getId();

    String getPayload();

    String getSignature();

    String getReplyTo();
}
