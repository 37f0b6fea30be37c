package com.evriza.capptain.android.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.evriza.capptain.CapptainElement;
import com.evriza.capptain.ConnectionListener;
import com.evriza.capptain.ExtensionElement;
import com.evriza.capptain.PushMessage;
import com.evriza.capptain.XmppMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns connection events and incoming messages into broadcast intents.
 */
public final class IntentDispatcher implements ConnectionListener {
	private boolean connected;
	private final TestLogger logger = new TestLogger("");

	private static Intent buildConnectedIntent() {
		Context context = ServiceContext.getContext();
		Intent intent = new Intent("com.evriza.capptain.intent.action.CONNECTED");
		intent.putExtra("com.evriza.capptain.intent.extra.SERVICE_PACKAGE", context.getPackageName());
		return intent;
	}

	/** Broadcast the logged status of the receiving app to the receiving service. */
	final void notifyConnected(String targetApp) {
		// True only between onConnected and onDisconnected.
		if (connected)
			dispatch(buildConnectedIntent(), targetApp, false);
	}

	@Override
	public final void onConnected() {
		// No target and explode false: one copy goes to each running package with a matching
		// receiver.
		dispatch(buildConnectedIntent(), null, false);
		connected = true;
	}

	@Override
	public final void onDisconnected() {
		Intent intent = new Intent("com.evriza.capptain.intent.action.DISCONNECTED");
		intent.putExtra("com.evriza.capptain.intent.extra.SERVICE_PACKAGE", ServiceContext.getContext().getPackageName());
		dispatch(intent, null, false);
		connected = false;
	}

	@Override
	public final void onPushMessage(String from, PushMessage message) {
		Bundle bMessage = new Bundle();
		bMessage.putString("id", message.getId());
		bMessage.putString("payload", message.getPayload());
		bMessage.putString("signature", message.getSignature());
		bMessage.putString("replyto", message.getReplyTo());

		Intent intent = new Intent("com.evriza.capptain.intent.action.MESSAGE");
		intent.putExtra("com.evriza.capptain.intent.extra.MESSAGE", bMessage);

		logger.info(from + ": Received push message id=" + message.getId());

		// The sender is used as the package the broadcast is restricted to.
		dispatch(intent, from, true);
	}

	@Override
	public final void onDeviceMessage(String from, String deviceFrom, String payload, String id) {
		Intent intent = new Intent("com.evriza.capptain.intent.action.DEVICE_MESSAGE");
		intent.putExtra("payload", payload);
		intent.putExtra("from", deviceFrom);
		intent.putExtra("id", id);

		logger.info(from + ": Received device message from '" + deviceFrom + "'");

		dispatch(intent, from, true);
	}

	@Override
	public final void onMessage(XmppMessage message) {
		// Get cPackageName from extension if any and remove that extension
		String cPackageName;
		CapptainElement packageNameElement = (CapptainElement) message.getExtension(
				"packageName", "urn:evriza:ermin:0");
		cPackageName = (packageNameElement == null) ? null : packageNameElement.getValue();
		// Removed before extensions are copied below, so packageName does not appear in the
		// "extensions" bundle.
		if (packageNameElement != null)
			message.removeExtension(packageNameElement);

		// Build intent
		Intent intent = new Intent("com.evriza.capptain.intent.action.XMPP_MESSAGE");
		intent.putExtra("body", message.getBody());
		intent.putExtra("from", message.getFrom());
		intent.putExtra("id", message.getId());
		intent.putExtra("subject", message.getSubject());
		intent.putExtra("thread", message.getThread());
		// getType() must not be null here.
		intent.putExtra("type", message.getType().toString());
		Bundle extensions = new Bundle();
		for (ExtensionElement extension : message.getExtensions())
			extensions.putString(extension.getName(), extension.getValue());
		intent.putExtra("extensions", extensions);

		// Skips building the log string when logging is off.
		if (TestLogger.loggingEnabled) {
			String from = (cPackageName == null) ? "Connection" : cPackageName;
			logger.info(from + ": Received XMPP message from '" + message.getFrom() + "'");
		}

		// Dispatch in appropriate package or in the service's own
		if (cPackageName == null)
			dispatch(intent, ServiceContext.getContext().getPackageName(), true);
		else
			dispatch(intent, cPackageName, true);
	}

	/**
	 * Sends a broadcast intent restricted to the given package (any package if null).
	 * If explode is false, the intent is instead sent once to each package having a
	 * matching receiver in a currently running process.
	 */
	public static void dispatch(Intent intent, String cPackageName, boolean explode) {
		// Try to set the package name to perform directed broadcast, if needed
		intent.setPackage(cPackageName);

		Set<String> intentPackages = null;

		// The package set above also filters the receiver query, so a non-null target is reached
		// only if it has a receiver in a running process.
		if (!explode) {
			// Get context and service manager to create explicit intents
			Context context = ServiceContext.getContext();
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
			intentPackages = new HashSet<String>();

			// Create the explicit intents
			try {
				PackageManager packageManager = context.getPackageManager();
				for (ResolveInfo info : packageManager.queryBroadcastReceivers(intent, 0)) {
					// Create intent only if process is running
					ActivityInfo activityInfo = info.activityInfo;
					// Matched by process name, so a receiver declared in its own process counts
					// only while that process runs.
					for (ActivityManager.RunningAppProcessInfo process: runningProcesses)
						if (process.processName.equals(activityInfo.processName)) {
							// The set keeps one entry per package even when it has several
							// receivers.
							intentPackages.add(activityInfo.packageName);
							break;
						}
				}
			} catch (RuntimeException e) {
				// Sent to the packages found so far
			}
		}

		if (intentPackages == null) { // No exploded explicit intents were needed
			ServiceContext.getContext().sendBroadcast(intent);
		}
		else { // We have exploded explicit intents to broadcast
			// The same intent is reused; its package is overwritten each time and stays set to the
			// last one afterwards.
			for (String pkg : intentPackages) {
				intent.setPackage(pkg);
				ServiceContext.getContext().sendBroadcast(intent);
			}
		}
	}

	@Override
	protected final void finalize() {
	}
}
