/* Stand-in for an application's channel on the Capptain platform connection (XMPP, can't be had): what it sends is
 * queued by its ConnectionManager and delivered to {w2paris.capptain.url}log; closed and flushed, it calls back. */
package com.evriza.capptain;

import android.text.TextUtils;

import com.evriza.capptain.android.service.DeviceJidResolver;

public final class Channel {
    final String packageName;
    final ConnectionManager manager;
    String appId;
    String configuredAppId;
    private final ChannelListener listener;
    private boolean closing;

    Channel(ServerConnection connection, String packageName, String appId, ChannelListener listener) {
        this.packageName = packageName;
        this.appId = appId;
        this.listener = listener;
        manager = new ConnectionManager(connection, this);
    }

    public void open() {
        closing = false;
        manager.start();
    }

    public void close() {
        closing = true;
        manager.stop();
    }

    public void send(CapptainElement element) {
        manager.send(element.toXML());
    }

    public void sendXmppMessage(XmppMessage message) {
        manager.send(message.toXML());
    }

    public void sendMessageToDevice(final String deviceAppId, String deviceId, final String message) {
        DeviceJidResolver.resolveJid(deviceId, new DeviceJidResolver.Callback() {
            @Override
            public void onResolved(String jid) {
                XmppMessage deviceMessage = new XmppMessage(jid);
                deviceMessage.setBody(message);
                CapptainElement target = new CapptainElement("appId");
                target.setData(deviceAppId);
                deviceMessage.addExtension(target);
                manager.send(deviceMessage.toXML());
            }
        });
    }

    public void registerNativePush(CapptainNativePushToken token) {
        manager.registerNativePush(token);
    }

    public void setAppId(String appId) {
        this.appId = appId;
        manager.refresh();
    }

    public void setConfiguredAppId(String appId) {
        if (!TextUtils.equals(configuredAppId, appId)) {
            configuredAppId = appId;
            manager.refresh();
        }
    }

    public void setBurstThreshold(long burstThreshold) {
        manager.burstThreshold = burstThreshold;
    }

    public void setConnectionDelay(long connectionDelay) {
        manager.connectionDelay = connectionDelay;
    }

    void onFlushed() {
        if (closing) {
            closing = false;
            listener.onChannelUnboundAndFlushed();
        }
    }
}
