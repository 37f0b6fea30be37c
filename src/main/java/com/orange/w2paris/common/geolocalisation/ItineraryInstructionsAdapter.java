/*
 * Turns a list of route steps into list rows, one row per step, each showing the instruction, the
 * distance and a direction label. The constructor hands the list to the base adapter's itemList,
 * and getView reads from it by position. Rows are inflated once and then reused through a
 * ViewHolder stored in the view's tag.
 */
package com.orange.w2paris.common.geolocalisation;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.common.adapters.PBaseAdapter;
import com.orange.w2paris.common.geolocalisation.models.ManeuverMapping;

import java.util.List;

public class ItineraryInstructionsAdapter extends PBaseAdapter<StepModel> {


    public ItineraryInstructionsAdapter(Context cxt, List<StepModel> instructions) {
        super(cxt);
        this.itemList = instructions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when the list offers no recycled view; otherwise the cached
        // holder spares repeated findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(RoaminApplication.appContext).inflate(R.layout.layout_instruction_item, null);
            viewHolder  = new ViewHolder();
            viewHolder.tv_direction = (TextView) convertView.findViewById(R.id.tv_direction);
            viewHolder.tv_instruction = (TextView) convertView.findViewById(R.id.tv_instruction);
            viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Fields are filled only for a non-null step with instruction text; the instruction and
        // distance strings are both parsed as HTML.
        if (itemList.get(position) != null && itemList.get(position).htmlInstructions != null) {
            viewHolder.tv_instruction.setText(Html.fromHtml(itemList.get(position).htmlInstructions));
            viewHolder.tv_distance.setText(Html.fromHtml(itemList.get(position).distance.text));

            // The direction is picked in order: a mapped maneuver, else the transit line's short
            // name, else a fixed HTML entity.
            String direction = null;
            if (itemList.get(position).maneuver != null) {
                direction = ManeuverMapping.mapping.get(itemList.get(position).maneuver);
            } else if (itemList.get(position).transitDetails != null) {
                direction = itemList.get(position).transitDetails.line.short_name;
            } else {
                direction = "&#8593;";
            }
            // A maneuver missing from the mapping yields null, and the direction view is then not
            // set.
            if (direction != null) {
                viewHolder.tv_direction.setText(Html.fromHtml(direction));
            }
        }

        return convertView;
    }

    /**
     * Caches the three text views of one row between getView calls.
     */
    static class ViewHolder {

        TextView tv_instruction;
        TextView tv_direction;
        TextView tv_distance;


    }
}
