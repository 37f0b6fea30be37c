/*
 * Base list adapter for the navigation drawer: each row shows an item type's title and optional
 * menu icon. Tapping a row opens the activity mapped to the item type's class alias, or
 * DetailItemsListActivity when no mapping exists, then sends a tracking event. Subclasses decide
 * how the selected row is highlighted through onSelectTypeChange, which reads selectedItemType.
 * They may also add binding in the four-argument getView hook, which runs after the shared
 * binding.
 */
package com.orange.w2paris.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.droidfu.widgets.WebImageView;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.DetailItemsListActivity;
import com.orange.w2paris.common.adapters.PBaseAdapter;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.utils.Constantes;
import com.orange.w2paris.utils.ObjectMapping;
import com.orange.w2paris.views.viewgroups.AbstractWtpLinearLayout;
import com.lorvotor.common.utiles.PLog;

import java.util.List;

/**
 * Drawer Adapter
 *
 */
public abstract class AbstractDrawerAdapter extends PBaseAdapter<ItemType> {

	private static final String TAG = "DrawerAdapter";

	/**
	 * Set through setSelectedItemType; subclasses compare each row against it when binding, so a
	 * change shows only after rows are bound again.
	 */
	public ItemType selectedItemType;

	public AbstractDrawerAdapter(Context cxt, List<ItemType> itemTypes) {
		super(cxt);
		// Keeps the caller's list reference itself, so later changes to that list reach the
		// adapter.
		this.itemList = itemTypes;
	}

	public void setSelectedItemType(ItemType selectedItemType) {
		this.selectedItemType = selectedItemType;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		final ItemType currentItemType = itemList.get(i);
		// Rows are recycled: a new row is inflated and its views looked up only once, then the
		// holder kept in the view tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(cxt).inflate(
					R.layout.layout_item_drawer, null);
			viewHolder = new ViewHolder();
			viewHolder.tvMenuItem = (TextView) convertView
					.findViewById(R.id.tvMenuItem);
			viewHolder.webImageView = (WebImageView) convertView
					.findViewById(R.id.wiv_itemTypeImage);
			viewHolder.llItemDrawer = (AbstractWtpLinearLayout) convertView
			.findViewById(R.id.ll_itemDrawer);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if(currentItemType.getMenuIcon()!=null) {
			viewHolder.webImageView
					.setImageUrl(currentItemType.getMenuIcon().getUri());
			viewHolder.webImageView.loadImage();
		}

		// Called on every bind, not only on inflation, so a recycled row gets its highlight reset
		// for the item it now shows.
		onSelectTypeChange(viewHolder, currentItemType);

		viewHolder.llItemDrawer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String className = ObjectMapping.itemActivityMapping
						.get(currentItemType.getClassAlias());
				// TextUtils.isEmpty also covers an alias with no mapping (null), which falls
				// through to the generic detail list.
				if (!TextUtils.isEmpty(className)) {

					// If the class can't be loaded or the start fails, the error is only logged
					// and nothing opens; the tracking event below is still sent.
					try {
						@SuppressWarnings("rawtypes")
						Class classToLaunch = Class.forName(className);
						@SuppressWarnings("unchecked")
						Intent intent = new Intent(cxt, classToLaunch);
						intent.putExtra("itemtype_id",
								currentItemType.getItemTypeId());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						cxt.startActivity(intent);
					} catch (Exception e) {
						PLog.e(TAG, "getView()");
					}

				} else {

					Intent intent = new Intent(cxt,
							DetailItemsListActivity.class);
					intent.putExtra("itemtype_id",
							currentItemType.getItemTypeId());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					cxt.startActivity(intent);

				}
				// The label joins title and language with a dash, e.g. title "Museums" and
				// language "en" give "Museums-en".
				TrackingManager.getInstance(RoaminApplication.appContext)
						.sendEvent("Menu", "Menu-click",
								String.format("%s-%s", currentItemType.getTitle(), Constantes.LANGSYS), null);

			}
		});
		viewHolder.tvMenuItem.setText(itemList.get(i).getTitle());

		// Subclass hook for extra binding; its return value is ignored and the row built here is
		// what gets returned.
		getView(i, convertView, viewGroup, viewHolder);
		return convertView;
	}

	protected abstract View getView(int i, View convertView,
			ViewGroup viewGroup, ViewHolder viewHolder);

	/**
	 * Method call when the current select itemtype has changed!
	 * 
	 * @param viewHolder
	 * @param currentItemType
	 */
	protected abstract void onSelectTypeChange(ViewHolder viewHolder,
			ItemType currentItemType);

	public static class ViewHolder {
		TextView tvMenuItem;
		WebImageView webImageView;
		AbstractWtpLinearLayout llItemDrawer;

	}

}
