/*
 * Hears when a channel has been unbound and flushed.
 */
package com.evriza.capptain;

public interface ChannelListener {

    void onChannelUnboundAndFlushed();

}
