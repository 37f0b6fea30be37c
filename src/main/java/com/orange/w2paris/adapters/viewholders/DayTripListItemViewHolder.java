/*
 * View holder for day trip list rows that adds an index label and an empty-state message to the
 * fields of the base item holder.
 */
package com.orange.w2paris.adapters.viewholders;

import android.widget.TextView;

import com.orange.w2paris.data.models.dayTrip.DayTripItemModel;

public class DayTripListItemViewHolder extends ItemListViewHolder {
    public TextView tvIndex;
    public TextView tvEmptyMsg;


    /**
     * special treatment for Empty-Dayly-Model
     */
    public static void bindHolderToEmptyDayTripModel(DayTripItemModel dayTripItemModel, DayTripListItemViewHolder holder) {
        // Only the empty message text is set; the index and inherited views keep whatever a
        // previous bind left in them.
        holder.tvEmptyMsg.setText(dayTripItemModel.emptyTitle);
    }
}
