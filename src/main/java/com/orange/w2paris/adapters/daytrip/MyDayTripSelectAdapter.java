/*
 * Shows an ordered list of day-trip slots: filled slots are item rows, and null entries are
 * placeholders asking the user to pick the location for that position. getItemViewType gives 0 to
 * filled slots and 1 to empty ones, so a recycled view always comes from the same layout and its
 * tag holds the matching ViewHolder fields. getView inflates a view and fills a holder when
 * nothing is recycled, and otherwise only rebinds text or item data into the existing holder.
 */
package com.orange.w2paris.adapters.daytrip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.droidfu.widgets.WebImageView;
import com.orange.w2paris.R;
import com.orange.w2paris.adapters.viewholders.DayTripListItemViewHolder;
import com.orange.w2paris.common.adapters.PBaseAdapter;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;

import java.util.List;

public class MyDayTripSelectAdapter extends PBaseAdapter<AbstractItemObject> {

    public MyDayTripSelectAdapter(Context cxt,
                                  List<AbstractItemObject> itemObjects) {

        super(cxt);

        // Entries, nulls included, are added to the inherited list rather than sharing the
        // caller's list.
        this.itemList.addAll(itemObjects);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Null marks a slot with no location selected yet.
        return itemList.get(position) != null ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final AbstractItemObject currentObject = itemList.get(position);

        if (convertView == null) {
            DayTripListItemViewHolder viewHolder = new DayTripListItemViewHolder();
            if (currentObject != null) {
                convertView = LayoutInflater.from(cxt).inflate(
                        R.layout.layout_list_items, null);
                viewHolder.tvTitle = (TextView) convertView
                        .findViewById(R.id.tv_title);
                viewHolder.tvPrice = (TextView) convertView
                        .findViewById(R.id.tv_price);
                viewHolder.rlItemList = (RelativeLayout) convertView
                        .findViewById(R.id.rl_itemlist);
                viewHolder.wvItem = (WebImageView) convertView
                        .findViewById(R.id.wv_item);
                viewHolder.ivReduction = (ImageView) convertView
                        .findViewById(R.id.ivReduction);

                // Both the fresh and the recycled branch bind through this helper, so filled rows
                // look the same either way.
                DayTripListItemViewHolder.bindViewHolderWithInfo(cxt,
                        viewHolder, currentObject, null);
            } else {
                convertView = LayoutInflater.from(cxt).inflate(
                        R.layout.list_item_darytrip_to_select_layout, null);
                viewHolder.tvEmptyMsg = (TextView) convertView
                        .findViewById(R.id.tvEmptyMsg);
                viewHolder.tvIndex = (TextView) convertView
                        .findViewById(R.id.index);
                // Slots are numbered from 1: position 2 shows "3" and the message formatted with
                // 3.
                viewHolder.tvIndex.setText("" + (position + 1));
                viewHolder.tvEmptyMsg.setText(String.format(cxt
                        .getResources().getString(
                                R.string.str_select_nth_location),
                        (position + 1)));
            }
            convertView.setTag(viewHolder);

        } else {
            // Because view types separate filled and empty slots, this tag was set by the branch
            // above for the same kind of slot, so tvIndex and tvEmptyMsg exist whenever
            // currentObject is null.
            DayTripListItemViewHolder viewHolder = (DayTripListItemViewHolder) convertView
                    .getTag();
            if (currentObject != null) {
                DayTripListItemViewHolder.bindViewHolderWithInfo(cxt, viewHolder, currentObject, null);
            } else {
                viewHolder.tvIndex.setText("" + (position + 1));
                viewHolder.tvEmptyMsg.setText(String.format(cxt
                        .getResources().getString(
                                R.string.str_select_nth_location),
                        (position + 1)));
            }

        }

        return convertView;
    }

}
