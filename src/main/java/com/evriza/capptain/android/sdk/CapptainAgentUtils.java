package com.evriza.capptain.android.sdk;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Process;

public final class CapptainAgentUtils {

	/** The activity's class name without its "Activity" suffix. */
	public static String buildCapptainActivityName(Class<?> activityClass) {
		String name = activityClass.getSimpleName();
		return name.endsWith("Activity") ? name.substring(0, name.length() - "Activity".length()) : name;
	}

	/** True only in the process of the Capptain service, when it is declared in its own android:process. */
	public static boolean isInDedicatedCapptainProcess(Context context) {
		try {
			ServiceInfo service = context.getPackageManager().getServiceInfo(
					new ComponentName(context, "com.evriza.capptain.android.service.CapptainService"), 0);
			if (service.processName.equals(service.applicationInfo.processName))
				return false;
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses())
				if (process.pid == Process.myPid())
					return service.processName.equals(process.processName);
		} catch (Exception e) {
			// No Capptain service declared
		}
		return false;
	}
}
