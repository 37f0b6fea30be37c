/*
 * Checks whether another app's package is installed and opens its store listing through a market
 * URI.
 */
package com.lorvotor.common.utiles.platform;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 
 * Helper for Package
 * 
 */
public class PPackageHelper {

	public static boolean isApplicationInstalled(Context myContext, String packageName) {
		PackageManager pm = myContext.getPackageManager();
		boolean installed = false;
		try {
			// Only success or NameNotFoundException matters here; the returned package info is
			// discarded.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	public static void goToMarket(Context myContext, String packageName) {
		Uri marketUri = Uri.parse(String.format("market://details?id=%s", packageName));
		Intent myIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		// NEW_TASK lets a context that is not an Activity, such as the application context, start
		// this activity.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myContext.startActivity(myIntent);
	}

}
