/*
 * Base home screen. If the intent carries isToLogin, onCreate starts the native login activity and
 * finishes. Otherwise it inflates the home layout and shows the home page fragment. Either way it
 * creates a shared static image cache with a disk cache. Back presses first close an open drawer,
 * and after that it takes two presses within two seconds to exit. Config changes reload the home
 * fragment's carousels and refresh it.
 */
package com.orange.w2paris.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.github.droidfu.cachefu.ImageCache;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.auth.LoginNativeActivity_;
import com.orange.w2paris.fragments.HomePageFragment;
import com.lorvotor.common.utiles.PLog;

public abstract class WtpAbstractHomeActivity extends WtpListenLocationActivity {

	private HomePageFragment homePageFragment;

	public static ImageCache imageCache;

	@Override
	protected void onNetworkDisconnected() {
	}
	@Override
	protected void onNetworkConnected() {
		super.onNetworkConnected();
	}


	/**
	 * Set by the first back press and cleared by a delayed task two seconds later. A second press
	 * while it is set finishes the activity.
	 */
	private boolean doubleBackToExitPressedOnce;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean isToLogin = getIntent().getBooleanExtra("isToLogin", false);

		if (isToLogin) {
			Intent intent = new Intent(this, LoginNativeActivity_.class);
			startActivity(intent);
			finish();
		} else {

			mainLayout.setLayoutResource(R.layout.activity_home);
			mainLayout.inflate();

			// Looking the fragment up by its tag first keeps a second home fragment from being
			// added when the fragment manager already holds one, for example after the activity is
			// recreated.
			homePageFragment = (HomePageFragment) fm.findFragmentByTag("home");
			if (homePageFragment == null)
				homePageFragment = HomePageFragment.getInstance();

			if (!homePageFragment.isAdded()) {
				changeMainContent(homePageFragment, false, "home");
			}
		}

		imageCache = new ImageCache(50, 999999999, 2);
		imageCache.enableDiskCache(this, 1);

	}

	@Override
	public void onResume() {
		super.onResume();
		if (drawerAdapter != null) {
			drawerAdapter.setSelectedItemType(null);
		}
	}

	@Override
	public void onAppConfigChanged() {
		PLog.d(TAG, "onAppConfigChanged");

		if (homePageFragment != null) {
			homePageFragment.reloadCarousels();
			homePageFragment.refresh();
		}
	}

	@Override
	protected void setToolBarTitle() {
		if (headerToolBar != null)
			headerToolBar.setBackgroundColor(getResources().getColor(
					R.color.color_header));
	}

	@Override
	public void onBackPressed() {

		if (drawerLayout.isDrawerOpen(Gravity.LEFT))
			drawerLayout.closeDrawers();
		else {
			if (doubleBackToExitPressedOnce) {
				finish();
			} else {
				doubleBackToExitPressedOnce = true;
				Toast.makeText(this,
						getString(R.string.str_two_back_to_exit),
						Toast.LENGTH_SHORT).show();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						doubleBackToExitPressedOnce = false;
					}
				}, 2000);

			}
		}
	}

	/**
	 * A missing permission is treated as a back press, so under the double-press rule exiting
	 * needs a second call.
	 */
	@Override
	public void onPermissionRequired() {
		onBackPressed();
	}

	@Override
	public void onSendRequest() {

	}

	public void onDayTripClicked(View view) {
		PLog.d(TAG, "onDayTripClicked");
	}

}
