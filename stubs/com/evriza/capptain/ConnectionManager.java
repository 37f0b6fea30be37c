/* Stand-in for the XMPP connection state machine of a Capptain channel (the platform can't be had): connecting is a
 * discovery through XmppDiscovery; once connected, each queued element is delivered, in order, by HTTP POST of its
 * XML to {w2paris.capptain.url}log (system property, default the discovery host). */
package com.evriza.capptain;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.evriza.capptain.android.service.ServiceContext;
import com.evriza.capptain.android.service.XmppDiscovery;
import com.evriza.capptain.android.service.XmppDiscovery.DiscoveryResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

final class ConnectionManager {
    private final ServerConnection connection;
    private final Channel channel;
    private final Handler handler = ServiceContext.getMainHandler();
    final SharedPreferences prefs;
    CapptainNativePushToken pendingToken;
    long burstThreshold;
    long connectionDelay;
    private final LinkedList<String> queue = new LinkedList<String>();
    private boolean sending;
    private boolean syncPosted;

    class ConnectionState extends DefaultState {

        State reconnect() {
            if (!connection.networkAvailable)
                return idleState;
            discover();
            return connectingState;
        }

        @Override
        public State onServiceEvent(DiscoveryResult result) {
            if (result.exception == null)
                return onConnected();
            if (result.forbidden || result.gone)
                return softDisabledState;
            return onAbort();
        }

        @Override
        public State onPushToken(CapptainNativePushToken token) {
            pendingToken = token;
            return this;
        }

        @Override
        public State onSuspend() {
            return idleState;
        }
    }

    final State idleState = new ConnectionState() {
        @Override
        public String toString() {
            return "Idle";
        }

        @Override
        public State onStart() {
            return reconnect();
        }

        @Override
        public State onResume() {
            return reconnect();
        }

        @Override
        public State onSync() {
            return reconnect();
        }

        @Override
        public State onServiceEvent(DiscoveryResult result) {
            return this;
        }
    };

    final State connectedState = new ConnectionState() {
        @Override
        public String toString() {
            return "Connected";
        }

        @Override
        public State onSync() {
            flush();
            return this;
        }

        @Override
        public State onPushToken(CapptainNativePushToken token) {
            sendToken(token);
            return this;
        }

        @Override
        public State onRefresh() {
            return reconnect();
        }

        @Override
        public State onSuspend() {
            connection.listener.onDisconnected();
            return idleState;
        }

        @Override
        public State onServiceEvent(DiscoveryResult result) {
            return this;
        }
    };

    private final State connectingState = new ConnectingState(this);
    private final State softDisabledState = new SoftDisabledState(this);
    private State state = idleState;

    private final Runnable sync = new Runnable() {
        @Override
        public void run() {
            syncPosted = false;
            state = state.onSync();
        }
    };

    ConnectionManager(ServerConnection connection, Channel channel) {
        this.connection = connection;
        this.channel = channel;
        prefs = ServiceContext.getContext().getSharedPreferences("capptain.connection." + channel.packageName, Context.MODE_PRIVATE);
    }

    void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                state = state.onStart();
            }
        });
    }

    void stop() {
        state = state.onStop();
        checkFlushed();
    }

    void refresh() {
        state = state.onRefresh();
    }

    void setNetworkAvailable(boolean available) {
        state = available ? state.onResume() : state.onSuspend();
    }

    void registerNativePush(CapptainNativePushToken token) {
        prefs.edit().putString("token.value", token.getToken()).putInt("token.type", token.getType().ordinal()).commit();
        state = state.onPushToken(token);
    }

    void send(String xml) {
        queue.add(xml);
        if (burstThreshold <= 0)
            state = state.onSync();
        else if (!syncPosted) {
            syncPosted = true;
            handler.postDelayed(sync, burstThreshold);
        }
    }

    /** Drops what is still to be sent. */
    void reset() {
        queue.clear();
        pendingToken = null;
    }

    void notifyConnected() {
        connection.listener.onConnected();
    }

    void discover() {
        final String appId = channel.configuredAppId;
        final String signature = channel.appId;
        connection.schedule(new Runnable() {
            @Override
            public void run() {
                final DiscoveryResult result = XmppDiscovery.discover(connection.deviceId, appId, channel.packageName, signature);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        state = state.onServiceEvent(result);
                    }
                });
            }
        }, connectionDelay);
    }

    void sendToken(CapptainNativePushToken token) {
        CapptainElement element = new CapptainElement("pushToken");
        element.put("type", token.getType().toString());
        element.setData(token.getToken());
        queue.add(element.toXML());
        flush();
    }

    void flush() {
        if (sending || queue.isEmpty()) {
            checkFlushed();
            return;
        }
        sending = true;
        final String xml = queue.getFirst();
        connection.schedule(new Runnable() {
            @Override
            public void run() {
                final boolean sent = deliver(xml);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sending = false;
                        if (sent)
                            queue.remove(xml);
                        state = sent ? state.onSync() : state.onSuspend();
                    }
                });
            }
        }, 0);
    }

    private void checkFlushed() {
        if (queue.isEmpty() && !sending)
            channel.onFlushed();
    }

    private static boolean deliver(String xml) {
        try {
            URL url = new URL(System.getProperty("w2paris.capptain.url", "https://api.eu01.push-service.example/") + "log");
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
            OutputStream out = http.getOutputStream();
            out.write(xml.getBytes("UTF-8"));
            out.close();
            int code = http.getResponseCode();
            http.disconnect();
            return code >= 200 && code < 300;
        } catch (IOException e) {
            return false;
        }
    }
}
