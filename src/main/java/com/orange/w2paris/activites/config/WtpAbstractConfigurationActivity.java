/*
 * Base sub-activity for configuration screens: it declares three integer screen-type codes and
 * overrides the parent's hooks with empty bodies, returning zero as the menu layout id.
 */
package com.orange.w2paris.activites.config;

import com.orange.w2paris.activites.WtpSubActivity;

/**
 * Basic Activity for configurating some parameters
 */
public class WtpAbstractConfigurationActivity extends WtpSubActivity{

	public static final int TYPE_FAQ = 1;
	public static final int TYPE_CGU = 2;
	public static final int TYPE_LEAGAL_NOTICS = 3;

	@Override
	protected int getMenuLayoutId() {
		return 0;
	}

	@Override
	public void onAppConfigChanged() {

	}

	@Override
	protected void setToolBarTitle() {

	}

	@Override
	public void onSendRequest() {

	}
}
