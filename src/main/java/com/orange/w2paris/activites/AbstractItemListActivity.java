/*
 * Base screen that shows the categories of one item type as pager tabs, read from the local
 * database and sorted by weight. refreshCategories sends a server request when fetching is still
 * wanted and the download indicator for the item type is not marked done; otherwise it fills the
 * pager from the database and flips to the content page or the error page. A successful items
 * request and each of the three failure callbacks clear isToGetFromServer before refreshing, so
 * that refresh reads the database and does not request again. A configuration change resets both
 * the flag and the indicator, which forces a new download.
 */
package com.orange.w2paris.activites;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ViewFlipper;

import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.adapters.fragment.CategoryFragmentAdapter;
import com.orange.w2paris.data.download.WtpDownloadIndicators;
import com.orange.w2paris.data.models.category.Category;
import com.orange.w2paris.data.models.category.CategoryDao;
import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

/**
 * One tab per category of an item type; the items of the type are downloaded when they are not up to date
 */
public abstract class AbstractItemListActivity extends MainActivity {

	/**
	 * Child indexes passed to viewFlipper.setDisplayedChild.
	 */
	private static final int CONTENT_PAGE = 1, ERROR_PAGE = 2;

	protected ViewFlipper viewFlipper;
	protected ViewPager vpItems;
	protected CategoryFragmentAdapter adapter;
	protected TabPageIndicator tabPageIndicator;
	protected boolean isToGetFromServer = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	protected abstract void initViews();

	protected abstract void sendRequest();

	public abstract void changeIndicatorColor();

	protected void refreshCategories() {
		// The indicator key is the item type id as a string, so id 7 is looked up as "7".
		if (isToGetFromServer && !WtpDownloadIndicators.getInstance(this).isDownloaded(itemTypeId + "")) {
			sendRequest();
			return;
		}
		List<Category> categories = RoaminApplication.session.getCategoryDao().queryBuilder()
				.where(CategoryDao.Properties.ItemType_id.eq(itemTypeId))
				.orderAsc(CategoryDao.Properties.Weight).list();
		if (categories.isEmpty()) {
			viewFlipper.setDisplayedChild(ERROR_PAGE);
		} else {
			adapter.reload(categories, itemType);
			tabPageIndicator.notifyDataSetChanged();
			viewFlipper.setDisplayedChild(CONTENT_PAGE);
		}
	}

	@Override
	public void onAppConfigChanged() {
		initVariables();
		// With the task marked not downloaded and the flag set, the refresh below sends the
		// request.
		WtpDownloadIndicators.getInstance(this).setTaskStatus(itemTypeId + "", false);
		isToGetFromServer = true;
		refreshCategories();
	}

	@Override
	public void onSuccess(int statusCode, String responseBody, int requestType) {
		super.onSuccess(statusCode, responseBody, requestType);
		// Only the items request ends the loading; for other request types the flag stays as it
		// is.
		if (requestType == AbstractWTPBaseRequest.ITEMS_WITH_ITEMTYPE_REQUEST) {
			isToGetFromServer = false;
			refreshCategories();
		}
	}

	@Override
	public void onInternalServerError(int statusCode, String responseBody) {
		super.onInternalServerError(statusCode, responseBody);
		onItemsNotReceived();
	}

	@Override
	public void onFailure(int statusCode, String responseBody, String errorResponse, int requestType) {
		super.onFailure(statusCode, responseBody, errorResponse, requestType);
		onItemsNotReceived();
	}

	@Override
	public void onNoConnectionFound() {
		super.onNoConnectionFound();
		onItemsNotReceived();
	}

	@Override
	public void onNewTokenSaved() {
		super.onNewTokenSaved();
		// A token refresh while fetching is still wanted sends the request again, unless the
		// indicator has been marked done in the meantime.
		if (isToGetFromServer)
			refreshCategories();
	}

	// show what the database holds, or the error page
	private void onItemsNotReceived() {
		isToGetFromServer = false;
		refreshCategories();
	}
}
