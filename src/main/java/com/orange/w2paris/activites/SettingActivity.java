/*
 * Hosts the settings screen: on creation it inflates the home layout into the parent's stub and
 * installs the settings fragment under the tag "settings", which later steps look up again. When
 * the app configuration changes, that fragment is detached and reattached so its UI is rebuilt,
 * the drawer and toolbar are refreshed, and stored itineraries are cleared. A back press pops any
 * stacked fragment and shows the settings fragment again before falling back to the parent's
 * handling. Click handlers named in layouts open sign-in, FAQ, terms, beacon setup and beacon help
 * screens, and refresh() asks for item types only when connected.
 */
package com.orange.w2paris.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.config.WtpAbstractConfigurationActivity;
import com.orange.w2paris.activites.item.FAQItemActivity;
import com.orange.w2paris.activites.notifications.WTPBeaconConfActivity;
import com.orange.w2paris.activites.notifications.WtpBeaconHelpActivity;
import com.orange.w2paris.common.networks.Connectivity;
import com.orange.w2paris.fragments.SettingFragment;
import com.orange.w2paris.fragments.SettingFragment_;
import com.orange.w2paris.https.HttpRequestManager;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.utiles.PLog;

public class SettingActivity extends MainActivity implements HttpRequestManager.IWsCallBack,
		ISimpleDialogListener {

	protected static final String TAG = "SettingActivity";
	private SettingFragment settingFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stub's layout must be set before inflate(), because a ViewStub can be inflated only
		// once.
		mainLayout.setLayoutResource(R.layout.activity_home);
		mainLayout.inflate();

		settingFragment = SettingFragment_.getFragment();
		// This tag must match the one looked up in onAppConfigChanged().
		changeMainContent(settingFragment, false, "settings");
	}

	/*
	 * we need to reload the page => the UI is depending on the App
	 * Configuration
	 */
	@Override
	public void onAppConfigChanged() {
		Fragment frg = getSupportFragmentManager().findFragmentByTag("settings");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Detaching and then attaching in one transaction tears down and recreates the fragment's
		// view, so it is redrawn for the new configuration while the same fragment instance is
		// kept.
		ft.detach(frg);
		ft.attach(frg);
		ft.commit();

		refreshNavigationDrawer();
		setToolBarTitle();

		// delete ItineraryDao
		RoaminApplication.session.getItineraryDao().deleteAll();
	}

	@Override
	protected void setToolBarTitle() {
		// Only the header's background color is set, and only when the toolbar exists.
		if (headerToolBar != null)
			headerToolBar.setBackgroundColor(getResources().getColor(
					R.color.color_header));
	}

	public void refresh() {
		// Without a connection no request is made and the parent's no-connection handling runs;
		// with one, this activity is passed as the callback for the result.
		if (Connectivity.isConnected(this))
			HttpRequestManager.getInstance(this).getItemType(this);
		else
			onNoConnectionFound();
	}

	@Override
	public void onSendRequest() {
	}

	@Override
	protected void onNetworkDisconnected() {

	}

	@Override
	protected int getMenuLayoutId() {
		return 0;
	}

	@Override
	public void onBackPressed() {
		PLog.d(TAG, "onBackPressed() called");

		// A non-empty back stack means there is a fragment transaction to undo, so the back press
		// stays inside this activity.
		int size = fm.getBackStackEntryCount();
		if (size > 0) {
			fm.popBackStack();

			FragmentTransaction ft = fm.beginTransaction();

			// The settings fragment is shown again in case it was hidden, and
			// executePendingTransactions() applies the pop and this show at once instead of on a
			// later loop pass.
			ft.show(settingFragment);

			ft.commit();
			fm.executePendingTransactions();
		} else {
			// With an empty back stack the parent decides what back does.
			super.onBackPressed();
		}
	}

	/*
	 * event handler
	 */
	public void onSignInClicked(View view) {
		goLoginActivityWithoutFlags("item_id", "Settings");
	}

	public void onFaqClicked(View view) {
		Intent intent = new Intent(this, FAQItemActivity.class);
		// The FAQ and terms screens use the same activity; the CONFIG_TYPE extra tells it which
		// content to show.
		intent.putExtra(Constantes.CONFIG_TYPE, WtpAbstractConfigurationActivity.TYPE_FAQ);
		startActivity(intent);
	}

	public void onCGUClicked(View view) {
		Intent intent = new Intent(this, FAQItemActivity.class);
		intent.putExtra(Constantes.CONFIG_TYPE, WtpAbstractConfigurationActivity.TYPE_CGU);
		startActivity(intent);
	}

	public void onBeaconConfigClicked(View view) {
		Intent intent = new Intent(this, WTPBeaconConfActivity.class);
		startActivity(intent);
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}

	public void goBeaconHelp(View view) {
		Intent intent = new Intent(this, WtpBeaconHelpActivity.class);
		startActivity(intent);
	}

}
