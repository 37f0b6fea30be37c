/* Stand-in for the Google Cloud Messaging client gcm.jar (not served, service gone): register() makes up an id and hands the app's receiver the REGISTRATION intent. */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public final class GCMRegistrar {

	private static final String TAG = "GCMRegistrar";
	static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		// Only the API level is checked in this stub; gcm.jar's checkDevice also throws when the
		// Google Services Framework package is not installed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	public static void checkManifest(Context context) {
		if (receivers(context, new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK)).isEmpty()
				|| receivers(context, new Intent(INTENT_FROM_GCM_MESSAGE)).isEmpty()) {
			throw new IllegalStateException("No receiver allowed to receive " + INTENT_FROM_GCM_REGISTRATION_CALLBACK
					+ " and " + INTENT_FROM_GCM_MESSAGE + " for package " + context.getPackageName());
		}
	}

	public static void register(Context context, String... senderIds) {
		Log.v(TAG, "Registering app " + context.getPackageName() + " of senders " + senderIds[0]);
		// No server is contacted here: a random id is made up and the REGISTRATION intent reaches
		// the app's receivers before register returns; gcm.jar sends a REGISTER request to the
		// Google service, and the id arrives later by broadcast.
		deliver(context, new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK).putExtra(EXTRA_REGISTRATION_ID, "standin-" + UUID.randomUUID()));
	}

	public static void unregister(Context context) {
		Log.v(TAG, "Unregistering app " + context.getPackageName());
		deliver(context, new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK).putExtra(EXTRA_UNREGISTERED, context.getPackageName()));
	}

	/** The real client lets go of its retry receiver here; the stand-in has none. */
	public static void onDestroy(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	static String setRegistrationId(Context context, String regId) {
		String oldRegId = getRegistrationId(context);
		preferences(context).edit().putString(PROPERTY_REG_ID, regId).apply();
		return oldRegId;
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private static List<ResolveInfo> receivers(Context context, Intent intent) {
		intent.setPackage(context.getPackageName()).addCategory(context.getPackageName());
		return context.getPackageManager().queryBroadcastReceivers(intent, 0);
	}

	/** Hands the intent to the app's receivers as the GCM service would (the app cannot hold the SEND permission itself). */
	private static void deliver(Context context, Intent intent) {
		for (ResolveInfo receiver : receivers(context, intent)) {
			try {
				((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(context, intent);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot create receiver " + receiver.activityInfo.name, e);
			}
		}
	}
}
