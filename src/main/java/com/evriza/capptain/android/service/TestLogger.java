/*
 * Writes Android log lines under the tag capptain-test, each starting with the instance's prefix,
 * and only when a static flag is on; that flag is read once, at class load, from the meta-data of
 * CapptainService.
 */
package com.evriza.capptain.android.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;

public final class TestLogger {
	/** Enabled by the "capptain:log:test" meta-data of CapptainService. Logs can be read on the device with:
adb logcat capptain-test:D *:S
	 */
	public static boolean loggingEnabled = false;

	public String prefix;

	public TestLogger(String prefix) {
		this.prefix = prefix;
	}

	static {
		// This runs once, when the class is first loaded, so later changes to the meta-data are
		// not seen. Any exception, such as the service being absent from the manifest, leaves
		// logging off.
		Context context = ServiceContext.getContext();
		try {
			ComponentName service = new ComponentName(context, CapptainService.class);
			ServiceInfo serviceInfo = context.getPackageManager().getServiceInfo(service, PackageManager.GET_META_DATA);
			Bundle metadata = serviceInfo.metaData;
			if (metadata != null) {
				loggingEnabled = metadata.getBoolean("capptain:log:test", false);
			}
		} catch (Exception e) {
			// Nothing to do
		}
	}

	/**
	 * Each level method joins prefix and message only after the flag check, so a disabled call
	 * builds no string.
	 */
	public final void verbose(String str) {
		if (loggingEnabled)
			Log.v("capptain-test", prefix + str);
	}

	public final void debug(String str) {
		if (loggingEnabled)
			Log.d("capptain-test", prefix + str);
	}

	public final void info(String str) {
		if (loggingEnabled)
			Log.i("capptain-test", prefix + str);
	}

	public final void warn(String str) {
		if (loggingEnabled)
			Log.w("capptain-test", prefix + str);
	}

	public final void error(String str) {
		if (loggingEnabled)
			Log.e("capptain-test", prefix + str);
	}
}
