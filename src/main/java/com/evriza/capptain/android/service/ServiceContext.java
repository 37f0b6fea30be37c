package com.evriza.capptain.android.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stores context variables statically for easy use by domain classes.
 */
public final class ServiceContext {
	private static Context appContext;
	private static Thread mainThread;
	private static Handler mainHandler;

	/** Must be called before getContext(). */
	public static void init(Context context) {
		if (appContext == null) {
			appContext = context.getApplicationContext();
			Looper mainLooper = Looper.getMainLooper();
			mainThread = mainLooper.getThread();
			mainHandler = new Handler(mainLooper);
		}
	}

	public static Context getContext() {
		return appContext;
	}

	/** Getting the main thread allows to check which thread is executing. */
	public static Thread getMainThread() {
		return mainThread;
	}

	/** Getting the main thread handler allows to execute asynchronously. */
	public static Handler getMainHandler() {
		return mainHandler;
	}

	public static String getPackageSignature(String packageName) throws PackageManager.NameNotFoundException {
		PackageManager pm = appContext.getPackageManager();
		PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		return info.signatures[0].toCharsString();
	}
}
