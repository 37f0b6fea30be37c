/* Stand-in for the service's connection to the Capptain platform (its XMPP server can't be had): keeps one Channel per
 * bound application; each discovers the platform through XmppDiscovery and delivers by HTTP what it sends. */
package com.evriza.capptain;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class ServerConnection {
    final String deviceId;
    final ConnectionListener listener;
    boolean networkAvailable;
    private final ScheduledExecutorService executor;
    private final List<Channel> channels = new ArrayList<Channel>();

    public ServerConnection(String deviceId, final int instanceCount, ConnectionListener listener) {
        this.deviceId = deviceId;
        this.listener = listener;
        executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "Capptain connection " + instanceCount);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public Channel createChannel(String packageName, String appId, ChannelListener listener) {
        Channel channel = new Channel(this, packageName, appId, listener);
        channels.add(channel);
        return channel;
    }

    public void setNetworkAvailable(boolean available) {
        networkAvailable = available;
        for (Channel channel : channels)
            channel.manager.setNetworkAvailable(available);
    }

    public void kill() {
        executor.shutdownNow();
        channels.clear();
    }

    /** Runs a network task off the main thread, unless the connection is killed. */
    void schedule(Runnable task, long delay) {
        if (!executor.isShutdown())
            executor.schedule(task, delay, TimeUnit.MILLISECONDS);
    }
}
