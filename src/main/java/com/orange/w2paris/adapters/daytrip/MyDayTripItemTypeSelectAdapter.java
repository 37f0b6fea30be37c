/*
 * Lists item types for the day trip type selector, each row showing the type's icon, background
 * colour and title. Rows are recycled through a ViewHolder kept in the view's tag, and the icon is
 * fetched from its URI only after a short delay.
 */
package com.orange.w2paris.adapters.daytrip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.droidfu.widgets.WebImageView;
import com.orange.w2paris.R;
import com.orange.w2paris.common.adapters.PBaseAdapter;
import com.orange.w2paris.data.models.itemType.ItemType;

import java.util.List;

/**
 * ItemType List adapters for MyDayTrip ItemType selector
 * 
 *
 */
public class MyDayTripItemTypeSelectAdapter extends
		PBaseAdapter<ItemType> {

	public MyDayTripItemTypeSelectAdapter(Context cxt,
			List<ItemType> itemTypeList) {

		super(cxt);
		this.itemList.addAll(itemTypeList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ItemType currentItemType = this.itemList.get(position);
		final ViewHolder holder;
		// Only a newly inflated row looks up its child views; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(cxt).inflate(
					R.layout.mydaytrip_itemtype_list_item, null);
			holder = new ViewHolder();
			holder.webImageView = (WebImageView) convertView
					.findViewById(R.id.wiv_itemtype);
			holder.flBg = (FrameLayout) convertView.findViewById(R.id.fl_bg);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_itemtypeName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Setting the icon URL and loading it are posted to run 200 ms later on the image view,
		// while colour and title below are set at once; the runnable captures this position's item
		// type and holder.
		holder.webImageView.postDelayed(new Runnable() {

			@Override
			public void run() {

				holder.webImageView.setImageUrl(currentItemType.getIconUri());
				holder.webImageView.loadImage();
			}
		}, 200);
		holder.flBg.setBackgroundColor(currentItemType.getBgColor());
		holder.tvTitle.setText(currentItemType.getTitle());

		return convertView;
	}

	/**
	 * Holds a row's three child views so findViewById runs once per inflated row.
	 */
	private static class ViewHolder {

		WebImageView webImageView;
		FrameLayout flBg;
		TextView tvTitle;
	}
}
