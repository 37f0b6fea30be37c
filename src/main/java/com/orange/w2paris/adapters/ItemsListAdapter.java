/*
 * Builds each item list row: a fresh row layout is inflated, its child views are gathered into an
 * ItemListViewHolder, a placeholder drawable for the web image is picked from the item type's
 * class alias, and the row is then filled and made clickable. The list and item type come from the
 * constructor and are shared by every row.
 */
package com.orange.w2paris.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.droidfu.widgets.WebImageView;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.adapters.viewholders.ItemListViewHolder;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.listeners.ItemListClickListener;
import com.lorvotor.adapters.PCachedAdapter;

import java.util.List;

/**
 * Item list view adapter
 * 
 * @see PCachedAdapter
 * @see AbstractItemObject
 * @see ItemListViewHolder
 * @see ItemType
 * 
 */
public class ItemsListAdapter extends
		PCachedAdapter<AbstractItemObject> {

	private static final String TAG = "ItemsListAdapter";
	ItemType itemType;

	public ItemsListAdapter(Context cxt, List<AbstractItemObject> itemList,
			ItemType itemType) {

		super(cxt);
		// Stores the caller's list object itself rather than a copy, so rows are built from
		// whatever that list holds at the time.
		this.itemList = itemList;
		this.itemType = itemType;
	}

	@Override
	protected View createConvertView(int position, @Nullable View convertView,
			ViewGroup parent) {

		// The passed convertView is overwritten, so a new row is inflated on every call; with a
		// null parent the layout's root layout parameters are not applied.
		convertView = LayoutInflater.from(cxt).inflate(
				R.layout.layout_list_items, null);

		AbstractItemObject currentItemObject = itemList.get(position);

		ItemListViewHolder viewHolder = new ItemListViewHolder();
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
		viewHolder.rlItemList = (RelativeLayout) convertView
				.findViewById(R.id.rl_itemlist);
		viewHolder.wvItem = (WebImageView) convertView
				.findViewById(R.id.wv_item);
		// These are case-sensitive substring tests taken in order, and the first hit wins: an
		// alias such as "RestaurantList" gets the restaurant icon, while an alias matching none of
		// the six sets no progress drawable here.
		if ((this.itemType.getClassAlias().contains("Culture"))) {
			viewHolder.wvItem.setProgressDrawable(RoaminApplication.appContext
					.getResources().getDrawable(R.drawable.ic_culture_home));
		} else if ((this.itemType.getClassAlias().contains("Restaurant"))) {
			viewHolder.wvItem.setProgressDrawable(RoaminApplication.appContext
					.getResources().getDrawable(R.drawable.ic_restaurant_home));
		} else if ((this.itemType.getClassAlias().contains("Voucher"))) {
			viewHolder.wvItem.setProgressDrawable(RoaminApplication.appContext
					.getResources().getDrawable(R.drawable.ic_shopping_home));
		} else if ((this.itemType.getClassAlias().contains("Contact"))) {
			viewHolder.wvItem
					.setProgressDrawable(RoaminApplication.appContext
							.getResources().getDrawable(R.drawable.ic_info_home));
		} else if ((this.itemType.getClassAlias().contains("Accommodation"))) {
			viewHolder.wvItem.setProgressDrawable(RoaminApplication.appContext
					.getResources().getDrawable(R.drawable.ic_home_accommodation));
		} else if ((this.itemType.getClassAlias().contains("Nightout"))) {
			viewHolder.wvItem.setProgressDrawable(RoaminApplication.appContext
					.getResources().getDrawable(R.drawable.ic_night_out));
		}
		viewHolder.ivReduction = (ImageView) convertView
				.findViewById(R.id.ivReduction);
		viewHolder.ivHalal = (ImageView) convertView.findViewById(R.id.ivHalal);

		viewHolder.tvTitle.setText(currentItemObject.getDisplayTitle());
		ItemListViewHolder.bindViewHolderWithInfo(cxt, viewHolder,
				currentItemObject, this.itemType);

		// The listener holds this row's item, so a tap acts on the object at the position the row
		// was built for.
		viewHolder.rlItemList.setOnClickListener(new ItemListClickListener(
				currentItemObject, cxt));
		return convertView;
	}

}
