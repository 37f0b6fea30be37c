/* Stand-in for the Google Cloud Messaging client gcm.jar (not served): passes GCM intents to the app's <package>.GCMIntentService. */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "GCMBroadcastReceiver";

	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.v(TAG, "onReceive: " + intent.getAction());
		String className = getGCMIntentServiceClassName(context);
		context.startService(new Intent(intent).setClassName(context, className));
	}

	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
