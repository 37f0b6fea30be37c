/*
 * Base adapter for an item-type list: it keeps only item types that have at least one item.
 * Instead of recycling convertView, it builds one row per item type and caches it in a map. Each
 * row is coloured through the subclass hooks getBgColor and getTextColor when it is first built,
 * and loads a square image sized to half the screen width. Tapping a row opens the mapped
 * activity, or DetailItemsListActivity, passing the item type's id and JSON form, and then sends a
 * tracking event.
 */
package com.orange.w2paris.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.droidfu.widgets.WebImageView;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.DetailItemsListActivity;
import com.orange.w2paris.common.adapters.PBaseAdapter;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.common.utiles.Screen;
import com.orange.w2paris.common.utiles.image.BitmapHelper;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.utils.Constantes;
import com.orange.w2paris.utils.ObjectMapping;
import com.lorvotor.common.utiles.PLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractItemTypeListAdapter extends
		PBaseAdapter<ItemType> {

	private static final String TAG = "ItemTypeListAdapter";

	/**
	 * Rows are keyed by the item type's toString() and only ever added in this class, so each row
	 * is built once and keeps its colours, image and click target for the adapter's life.
	 */
	private  Map<String , View> viewCache=new HashMap<String,View>();
	
	public AbstractItemTypeListAdapter(Context cxt, List<ItemType> itemTypes) {
		super(cxt);
		// Adds into the inherited itemList, which must already exist once super(cxt) returns; item
		// types with a count of zero or less are left out, so positions refer to the filtered
		// list.
		for (ItemType it : itemTypes)
			if (it.getCountItems() > 0)
				this.itemList.add(it);
	}

	/**
	 * Returns the text color to gui
	 * 
	 * @param currentItemType
	 * @return
	 */
	protected abstract int getTextColor(ItemType currentItemType);

	/**
	 * Returns the bg color to gui
	 * 
	 * @param currentItemType
	 * @return
	 */
	protected abstract int getBgColor(ItemType currentItemType);

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {

		final ItemType currentItemType = itemList.get(i);
		// A cached row is returned as is and the convertView offered by the list is ignored; the
		// key tells items apart only as far as their toString() does.
		View cachedView=viewCache.get(currentItemType.toString());
		if (cachedView==null){
		ViewHolder viewHolder ;

			viewHolder = new ViewHolder();
			// Colours come from the subclass before inflation and are applied only when the row is
			// first built.
			final int bgColor = getBgColor(currentItemType);
			final int color = getTextColor(currentItemType);
			convertView = LayoutInflater.from(cxt).inflate(
					R.layout.homepage_list_item_odd, null);
			viewHolder.tvItemTypeName = (TextView) convertView
					.findViewById(R.id.tv_itemtypeName);
			viewHolder.ivItemType = (WebImageView) convertView
					.findViewById(R.id.iv_itemtype);
			
			viewHolder.rlPhoto = (RelativeLayout) convertView.findViewById(R.id.rl_photo);
			viewHolder.rlWebIcon = (LinearLayout) convertView.findViewById(R.id.rl_webIcone);

			viewHolder.tvItemTypeName.setTextColor(color);
			LinearLayout.LayoutParams linearLp = (LinearLayout.LayoutParams) viewHolder.rlWebIcon.getLayoutParams();
			// The image area takes half the screen width, e.g. 540 px on a 1080 px wide screen.
			linearLp.width = Screen.getWidth(cxt)/2;
			viewHolder.rlWebIcon.setLayoutParams(linearLp);
			viewHolder.rlPhoto.setBackgroundColor(bgColor);
			viewHolder.ivItemType.setErrorDrawable(cxt.getResources().getDrawable(R.drawable.ic_error));
		if (currentItemType.getImage() != null) {
			// Requests an image resized to a square of half the screen width, matching the image
			// area set above; CENTER_CROP then fills that area.
			String uri = BitmapHelper.getImageResizeURLFromImgSourceUrl(currentItemType.getImage().getUri(), Screen.getWidth(cxt)/2, Screen.getWidth(cxt)/2);
			Log.i(TAG, "image url "+uri);
			viewHolder.ivItemType
					.setImageUrl(uri);
			viewHolder.ivItemType.loadImage();
			viewHolder.ivItemType.getInernalImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		viewHolder.tvItemTypeName.setText(currentItemType.getTitle());

		viewHolder.tvItemTypeName.setTextColor(color);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String className = ObjectMapping.itemActivityMapping
						.get(currentItemType.getClassAlias());
				if (!TextUtils.isEmpty(className)) {

					// A class that can't be loaded or started is logged with its exception and
					// nothing opens; the tracking event below is still sent.
					try {
						@SuppressWarnings("rawtypes")
						Class classToLaunch = Class.forName(className);
						@SuppressWarnings("unchecked")
						Intent intent = new Intent(cxt, classToLaunch);
						intent.putExtra("itemtype_id",
								currentItemType.getItemTypeId());
						// Unlike the drawer adapter, the whole item type is also passed as a JSON
						// string alongside its id.
						intent.putExtra("itemtype_object",
								currentItemType.toJsonString());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						cxt.startActivity(intent);
					} catch (Exception e) {
						PLog.e(TAG, "getView()", e);
					}

				} else {

					Intent intent = new Intent(cxt,
							DetailItemsListActivity.class);
					intent.putExtra("itemtype_id",
							currentItemType.getItemTypeId());
					intent.putExtra("itemtype_object",
							currentItemType.toJsonString());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					cxt.startActivity(intent);

				}

				// The label joins class alias and language with a dash, e.g. "museum-en".
				TrackingManager.getInstance(cxt).sendEvent("Accueil", "Accueil-click",
						String.format("%s-%s", currentItemType.getClassAlias(), Constantes.LANGSYS), null);
			}
		});

			viewCache.put(currentItemType.toString(),convertView);
		}
		else{
			convertView=cachedView;
		}
		return convertView;
	}

	static class ViewHolder {
		WebImageView ivItemType;
		TextView tvItemTypeName;

		LinearLayout llItemType;
		LinearLayout rlWebIcon;
		public RelativeLayout rlPhoto;
	}

}
