/*
 * Item-type list adapter whose rows take their background colour from each item type's own bgColor
 * and always use black text.
 */
package com.orange.w2paris.adapters;

import android.content.Context;
import android.graphics.Color;

import com.orange.w2paris.data.models.itemType.ItemType;

import java.util.List;

public class ItemTypeListAdapter extends AbstractItemTypeListAdapter {

	public ItemTypeListAdapter(Context cxt, List<ItemType> itemTypes) {
		super(cxt, itemTypes);
	}

	@Override
	protected int getBgColor(ItemType currentItemType) {

		return currentItemType.getBgColor();
	}

	@Override
	protected int getTextColor(ItemType currentItemType) {
		return Color.BLACK;
	}

	
}
