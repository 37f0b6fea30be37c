/*
 * Starts WTPLocationService when the activity is created and stops it when the activity is
 * destroyed, so location listening lasts as long as the activity.
 */
package com.orange.w2paris.activites;

import android.content.Intent;
import android.os.Bundle;

import com.orange.w2paris.common.services.WTPLocationService;
import com.lorvotor.common.utiles.PLog;

public abstract class WtpListenLocationActivity extends MainActivity {


	/**
	 * Kept so that onDestroy stops the same service that onCreate started.
	 */
	protected Intent serviceIntent;
	public static final String TAG = "WtpListenLocationActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PLog.d(TAG, "onCreate called");
		serviceIntent = new Intent(this, WTPLocationService.class);
		startService(serviceIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PLog.d(TAG, "onDestroy called");
		stopService(serviceIntent);
	}


}
