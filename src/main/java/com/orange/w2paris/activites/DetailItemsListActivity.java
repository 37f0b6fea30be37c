/*
 * Shows the items of one item type as swipeable tabbed pages. initViews inflates the layout into a
 * ViewFlipper, binds an empty CategoryFragmentAdapter to the ViewPager, ties the tab indicator to
 * that pager, closes the drawer and calls refreshCategories. sendRequest shows the flipper's first
 * child and asks HttpRequestManager for the items of itemTypeId, with this activity as the
 * callback. The refresh button resets the stored task status for the item type and sets
 * isToGetFromServer before refreshing again.
 */
package com.orange.w2paris.activites;

import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ViewFlipper;

import com.orange.w2paris.R;
import com.orange.w2paris.adapters.fragment.CategoryFragmentAdapter;
import com.orange.w2paris.data.download.WtpDownloadIndicators;
import com.orange.w2paris.https.HttpRequestManager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class DetailItemsListActivity extends WTPAbstractItemListActivity implements HttpRequestManager.IWsCallBack {

	private static final String TAG = "DetailItemsActivity";

	@Override
	protected void initViews() {
		mainLayout.setLayoutResource(R.layout.activity_item_detail);
		viewFlipper = (ViewFlipper) mainLayout.inflate();

		// init viewpager
		vpItems = (ViewPager) viewFlipper.findViewById(R.id.vp_items);
		adapter = new CategoryFragmentAdapter(fm, new ArrayList<>());
		vpItems.setAdapter(adapter);

		// init indicator
		tabPageIndicator = (TabPageIndicator) viewFlipper.findViewById(R.id.indicator);
		// The indicator is coloured before it is bound to the pager, and the parent skips
		// colouring while itemType is null.
		changeIndicatorColor();
		tabPageIndicator.setViewPager(vpItems);

		drawerLayout.closeDrawer(GravityCompat.START);

		refreshCategories();
	}

	@Override
	protected void sendRequest() {
		viewFlipper.setDisplayedChild(0);
		HttpRequestManager.getInstance(this).getItemsByItemTypeId(this, itemTypeId);
	}

	@Override
	protected int getMenuLayoutId() {
		return 0;
	}

	@Override
	protected void setToolBarTitle() {
		setTitle(itemType.getTitle());
		if (headerToolBar != null)
			headerToolBar.setBackgroundColor(getResources().getColor(R.color.color_header));
	}

	@Override
	public void onSendRequest() {
	}

	/*
	 * event handler
	 */
	public void onRefreshClicked(View view) {
		// The task key is the item type id turned into a string, so id 12 becomes "12".
		WtpDownloadIndicators.getInstance(this).setTaskStatus(itemType.getItemTypeId() + "", false);
		isToGetFromServer = true;
		refreshCategories();
	}
}
