package com.evriza.capptain.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;

import com.evriza.capptain.ICapptainService;

public final class CapptainUtils {

	/** The application meta-data of the given package, empty if it has none. */
	public static Bundle getMetaData(Context context, String packageName) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
			if (metaData != null)
				return metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// No such package
		}
		return new Bundle();
	}

	/**
	 * The explicit intent binding this application to the Capptain service: among the services declared for
	 * ICapptainService with this API level and id, whose package may use the network, the one of the first package
	 * name. Null if there is none.
	 */
	public static Intent resolveCapptainService(Context context) {
		Intent intent = new Intent(ICapptainService.class.getName(), Uri.parse("capptain://" + context.getPackageName()));
		PackageManager pm = context.getPackageManager();
		ServiceInfo best = null;
		for (ResolveInfo info : pm.queryIntentServices(intent, PackageManager.GET_META_DATA)) {
			ServiceInfo service = info.serviceInfo;
			Bundle metaData = service.metaData;
			if (metaData != null && metaData.getInt("capptain:api:level") == 24
					&& "b8170eea9f690f2625607bf4b54a453c".equals(metaData.getString("capptain:api:id"))
					&& pm.checkPermission(Manifest.permission.INTERNET, service.packageName) == PackageManager.PERMISSION_GRANTED
					&& pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, service.packageName) == PackageManager.PERMISSION_GRANTED
					&& (best == null || service.packageName.compareTo(best.packageName) < 0))
				best = service;
		}
		if (best == null)
			return null;
		intent.setClassName(best.packageName, best.name);
		return intent;
	}
}
