/*
 * Resolves a device identifier to a full JID of the form device@domain/package. The HTTP discovery
 * runs on a single daemon worker thread, and its outcome is delivered through the main-thread
 * handler. A small access-ordered cache answers repeat requests at once. A map of pending callback
 * lists makes concurrent requests for the same device share one discovery. shutdown discards the
 * worker and both maps, and the next resolveJid call rebuilds them.
 */
package com.evriza.capptain.android.service;

import android.os.Handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class DeviceJidResolver {
	private static ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "Device JID Resolver");
			thread.setDaemon(true);
			return thread;
		}
	});

	private static final Handler mainHandler = ServiceContext.getMainHandler();

	/** Keeps track of recently discovered JIDs so as not to discover them again. */
	private static LinkedHashMap<String, String> resolvedCache = new LinkedHashMap<String, String>(16, 0.75f, true);

	private static Map<String, List<Callback>> pendingRequests = new HashMap<String, List<Callback>>();

	public static void resolveJid(final String device, final Callback callback) {
		// A null executor means shutdown ran; the worker, cache and pending map are recreated
		// together so they stay in step.
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "Device JID Resolver");
					thread.setDaemon(true);
					return thread;
				}
			});
			resolvedCache = new LinkedHashMap<String, String>(16, 0.75f, true);
			pendingRequests = new HashMap<String, List<Callback>>();
		}
		String jid = resolvedCache.get(device);
		if (jid != null) {
			callback.onResolved(jid);
		}
		else {
			List<Callback> callbacks = pendingRequests.get(device);
			// Only the first request for a device queues a discovery; later ones just add their
			// callback to the same list.
			if (callbacks == null) {
				callbacks = new LinkedList<Callback>();
				pendingRequests.put(device, callbacks);
				executor.execute(new Runnable() {
					@Override
					public void run() {
						try {
							final XmppDiscovery.DiscoveryResult result = XmppDiscovery.discover(device, null, null, null);
							if (result.exception != null) {
								throw result.exception;
							}
							final String jid = device + "@" + result.domain + "/" + ServiceContext.getContext().getPackageName();
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									// A null cache means shutdown ran while discovery was in
									// flight, so the result is dropped.
									if (resolvedCache != null) {
										resolvedCache.put(device, jid); // Maximum 10
										// The map is access-ordered, so the first key is the least
										// recently used; an eleventh entry evicts it, keeping at
										// most ten.
										if (resolvedCache.size() > 10) {
											Iterator<String> orderedKeys = resolvedCache.keySet().iterator();
											orderedKeys.next(); // Get first
											orderedKeys.remove();
										}
										for (Callback callback : pendingRequests.remove(device))
											callback.onResolved(jid);
									}
								}
							});
						} catch (Exception e) {
							// On failure the pending entry is removed without calling its
							// callbacks, so a later request starts a fresh discovery.
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									if (pendingRequests != null)
										pendingRequests.remove(device);
								}
							});
						}
					}
				});
			}
			callbacks.add(callback);
		}
	}

	public static void shutdown() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
			resolvedCache = null;
			pendingRequests = null;
		}
	}

	public static interface Callback {
		void onResolved(String jid);
	}
}
