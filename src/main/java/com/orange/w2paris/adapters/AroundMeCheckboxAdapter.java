/*
 * List adapter that shows each ItemType as a checkbox row with its title. Checking or unchecking a
 * row writes the state into the item's isChecked field and notifies the optional listener. The
 * checkbox icon is then tinted with the item's background colour when checked, or white when not.
 * Rows are recycled through a ViewHolder kept in the view's tag, and tapping anywhere on a row
 * toggles its checkbox.
 */
package com.orange.w2paris.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.orange.w2paris.R;
import com.orange.w2paris.common.adapters.PBaseAdapter;
import com.orange.w2paris.common.utiles.image.BitmapHelper;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.lorvotor.common.utiles.PLog;

import java.util.List;

public class AroundMeCheckboxAdapter extends PBaseAdapter<ItemType> {

	private static final String TAG = "AroundMeCheckboxAdapter";

	private OnCheckBoxStateChangedListener onCheckBoxStateChangedListener;

	public AroundMeCheckboxAdapter(Context cxt, List<ItemType> itemTypes,
			OnCheckBoxStateChangedListener onCheckBoxStateChangedListener) {
		super(cxt);
		// The list is stored directly, so the isChecked flags written below change the items the
		// caller passed in.
		this.itemList = itemTypes;
		this.onCheckBoxStateChangedListener = onCheckBoxStateChangedListener;
	}

	private static class ViewHolder {
		CheckBox checkBox;
		TextView tvItemType;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {

		ViewHolder viewHolder;

		final ItemType currentItemType = itemList.get(i);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(cxt).inflate(
					R.layout.layout_element_listcheckbox, null);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			viewHolder.tvItemType = (TextView) convertView
					.findViewById(R.id.tvCheckboxDescription);
			
			// The row click listener is attached only when the view is inflated; it captures that
			// view's own holder, which stays correct when the view is later reused for another
			// position.
			final ViewHolder holder=viewHolder;
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					holder.checkBox.toggle();
					
				}
			});

		} else {
			// Reused views carry the holder stored by setTag at the end of the earlier bind.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try {

			String title = currentItemType.getTitle();

			viewHolder.tvItemType.setText(title);

			final int bgColor = currentItemType.getBgColor();

			// The checked listener is replaced on every bind so it points at this position's item.
			// Because it is set before setChecked below, a state change caused by binding also
			// runs it, updating the icon and notifying the listener for this item.
			final ViewHolder holder = viewHolder;
			// / the checkbox clicked (checked / unchecked)
			viewHolder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							PLog.d(TAG, "onCheckedChanged called with itemType:"+currentItemType.getClassAlias());
							
							// The flag is written into the model so the state survives recycling
							// and is reapplied at the next bind.
							currentItemType.isChecked = isChecked;
							if (onCheckBoxStateChangedListener != null) {
								onCheckBoxStateChangedListener
										.onCheckBoxClicked(holder.checkBox);
							}

							// changing bg of the checkbox
							if (isChecked) {
								// The checkbox bitmap is decoded from resources and recoloured on
								// every change rather than cached.
								holder.checkBox
										.setButtonDrawable(new BitmapDrawable(
												cxt.getResources(),
												BitmapHelper
														.changeColor(
																BitmapFactory
																		.decodeResource(
																				cxt.getResources(),
																				R.drawable.ic_checkbox),
																bgColor)));
							} else {
								holder.checkBox
										.setButtonDrawable(new BitmapDrawable(
												cxt.getResources(),
												BitmapHelper
														.changeColor(
																BitmapFactory
																		.decodeResource(
																				cxt.getResources(),
																				R.drawable.ic_checkbox),
																(Color.WHITE))));
							}

						}
					});

			//if the item is already checked
			if(currentItemType.isChecked){
				PLog.d(TAG, "currentItemType is already checked:"+currentItemType.getClassAlias());
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.checkBox.setChecked(false);
			}
			
			// The tag is set on every bind, including the first one for a freshly inflated view.
			convertView.setTag(viewHolder);

		} catch (Exception e) {
			// Any exception while binding is only logged, and the partly bound row is still
			// returned.
			PLog.e(TAG, "getView()", e);
		}
		return convertView;
	}

	/**
	 * Receives the CheckBox whose state just changed, after the item's isChecked has been updated.
	 */
	public interface OnCheckBoxStateChangedListener {
		void onCheckBoxClicked(CheckBox checkBox);
	}

}
