/*
 * Drawer adapter that highlights the row whose class alias matches selectedItemType with a solid
 * gray background. Other rows get the menu selector background, and it adds no extra binding.
 */
package com.orange.w2paris.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.orange.w2paris.R;
import com.orange.w2paris.data.models.itemType.ItemType;

import java.util.List;

public class DrawerAdapter extends AbstractDrawerAdapter {

	public DrawerAdapter(Context cxt, List<ItemType> itemTypes) {
		super(cxt, itemTypes);
	}

	@Override
	protected void onSelectTypeChange(ViewHolder viewHolder,
			ItemType currentItemType) {
		// Matching is by class alias, so every row sharing the selected alias is grayed; with no
		// selection every row gets the selector.
		if (selectedItemType != null
				&& selectedItemType.getClassAlias().equals(
						currentItemType.getClassAlias())) {
			viewHolder.llItemDrawer.setBackgroundColor(cxt.getResources()
					.getColor(R.color.gray));
		} else {
			viewHolder.llItemDrawer
					.setBackgroundResource(R.drawable.selector_menu_item);
		}
	}

	@Override
	protected View getView(int i, View convertView, ViewGroup viewGroup,
			ViewHolder viewHolder) {
		// Returning null causes no harm, since the base getView ignores this hook's result.
		return null;
	}

}
