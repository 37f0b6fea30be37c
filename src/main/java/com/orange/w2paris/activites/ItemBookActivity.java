/*
 * Opens the booking screen for one item. onCreate rebuilds the item from JSON passed in the intent
 * and looks up its item type in the local database by the item's type id. It then puts one booking
 * fragment in the main content and makes that fragment the back-press listener. The fragment is
 * chosen by the booking type string: "FranceBillet", "Coupon", or a web view booking for any other
 * value. The network callbacks, onSendRequest and onAppConfigChanged do nothing here.
 */
package com.orange.w2paris.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemType.ItemTypeDao;
import com.orange.w2paris.fragments.items.AbstractWTPWebViewBookingFragment;
import com.orange.w2paris.fragments.items.FranceBilletBookingFragment;
import com.orange.w2paris.fragments.items.UseCouponFragment;
import com.orange.w2paris.fragments.items.WebViewBookingFragment;
import com.lorvotor.common.utiles.PLog;

public class ItemBookActivity extends MainActivity{

	private AbstractItemObject itemObject;

	@Override
	protected void onNetworkDisconnected() {

	}

	@Override
	protected void onNetworkConnected() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get itemObject
		Intent intent = getIntent();

		PLog.d("MainActivity", "start: create ItemObject instance at: "
				+ System.nanoTime());

		// The extra key is spelled "itemObeject", so the sender must put the JSON under exactly
		// this key.
		String jsonString = intent.getStringExtra("itemObeject");

		itemObject = AbstractItemObject.getInstanceFormJsonString(jsonString);

		PLog.d("MainActivity", "end: create ItemObject instance at: "
				+ System.nanoTime());

		mainLayout.setLayoutResource(R.layout.activity_home);
		mainLayout.inflate();

		// unique() expects at most one item type with this id. The item type must be loaded here
		// because each fragment below is built with it.
		itemType = RoaminApplication.session
				.getItemTypeDao()
				.queryBuilder()
				.where(ItemTypeDao.Properties.ItemTypeId.eq(itemObject
						.getItemtype_id())).build().unique();

		// The comparison is case-sensitive, so "coupon" falls through to the web view branch.
		if (itemObject.getBooking().getType().equals("FranceBillet")) {
			FranceBilletBookingFragment destFragment = FranceBilletBookingFragment
					.getInstance(itemType, itemObject);
			setOnBackPressedListener(destFragment);
			changeMainContent(destFragment, false, "book_francebillet");
		} else if (itemObject.getBooking().getType().equals("Coupon")) {
			UseCouponFragment couponFragment = UseCouponFragment.getInstance(itemType, itemObject);
			setOnBackPressedListener(couponFragment);
			changeMainContent(couponFragment, false, "fragment_coupon");
		} else {

			AbstractWTPWebViewBookingFragment webViewBookingFragment = WebViewBookingFragment
					.getInstance(itemType, itemObject);
			setOnBackPressedListener(webViewBookingFragment);
			changeMainContent(webViewBookingFragment, false, "book");
		}
	}

	@Override
	protected int getMenuLayoutId() {
		return 0;
	}

	@Override
	public void onSendRequest() {

	}

	@Override
	public void onAppConfigChanged() {

	}

	@Override
	protected void setToolBarTitle() {
		setTitle(itemObject.getDisplayTitle());
	}

	/**
	 * Cancelling on the coupon screen is handled the same way as pressing back.
	 */
	public void onCouponCancelClicked(View view) {
		onBackPressed();
	}

}
