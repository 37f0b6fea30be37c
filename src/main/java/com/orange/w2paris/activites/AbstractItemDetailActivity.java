/*
 * Base detail screen that fills itemObject, itemID and the inherited itemType from the launching
 * intent before handing off to the subclass's initViews.
 */
package com.orange.w2paris.activites;

import android.content.Intent;
import android.os.Bundle;

import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemType.ItemTypeDao;

/**
 * Detail screen of one item: given as JSON ("itemObeject") or by its id ("item_id", fetched by the child)
 */
public abstract class AbstractItemDetailActivity extends WtpSubActivity {

	protected AbstractItemObject itemObject;
	protected String itemID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String jsonString = intent.getStringExtra("itemObeject");
		if (jsonString != null) {
			itemObject = AbstractItemObject.getInstanceFormJsonString(jsonString);
		}
		// When the JSON extra is absent or parses to null, only itemID is set, from "item_id", and
		// itemType is left as it was.
		if (itemObject != null) {
			itemID = itemObject.getItemId();
			// unique() gives null when no type matches that id.
			itemType = RoaminApplication.session.getItemTypeDao().queryBuilder()
					.where(ItemTypeDao.Properties.ItemTypeId.eq(itemObject.getItemtype_id())).build().unique();
		} else {
			itemID = intent.getStringExtra("item_id");
		}
		// Runs last, so subclasses can rely on the fields above being set.
		initViews();
	}

	@Override
	protected int getMenuLayoutId() {
		return 0;
	}

	protected abstract void initViews();

	protected abstract void changeColor();

	protected abstract void onNoLocationFound();
}
