/*
 * Shows a list of day-trip item types taken from the shared ItemTypes instance, with the FAQ
 * day-trip type filtered out. onCreateView inflates the layout, and initViews builds the adapter
 * from the filtered list, attaches it to the list view and then passes the list view to a Tools
 * helper.
 */
package com.orange.w2paris.fragments.dayTrips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.orange.w2paris.R;
import com.orange.w2paris.adapters.daytrip.MyDayTripItemTypeSelectAdapter;
import com.orange.w2paris.common.adapters.PBaseAdapter;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.data.models.itemType.ItemTypes;
import com.lorvotor.common.fragments.PBaseFragment;
import com.utiles.Tools;

import java.util.ArrayList;
import java.util.List;

public class MyDayTripItemTypeListSelectFragment extends PBaseFragment {

    private PBaseAdapter<ItemType> adapter;
    private ListView lvItemTypes;

    /**
     * Each call returns a new fragment; nothing is cached despite the synchronized modifier.
     */
    public static synchronized MyDayTripItemTypeListSelectFragment getInstance() {
        return new MyDayTripItemTypeListSelectFragment();
    }

    public MyDayTripItemTypeListSelectFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mydaytrip_list_itemtype, null);

        initViews(view);

        return view;
    }

    protected void initViews(View view) {
        lvItemTypes = (ListView) view.findViewById(R.id.lv_simple);
        this.adapter = new MyDayTripItemTypeSelectAdapter(getActivity(), getDayTripItemTypes());

        lvItemTypes.setAdapter(adapter);
        Tools.setListViewHeightBasedOnChildrenWithHeight(lvItemTypes, 0);
    }

    /**
     * Copies, in their original order, every item type whose class alias is not a substring of the
     * literal "FAQDaytrip". For example, the aliases "FAQDaytrip" and "Daytrip" are both left out,
     * while "Museum" is kept. The result is a new list, so the adapter never holds the shared
     * itemTypes collection itself.
     */
    private List<ItemType> getDayTripItemTypes() {
        List<ItemType> itemTypeListToDisplay = new ArrayList<ItemType>();

        ItemTypes itemTypesInstance = ItemTypes.getItemTypesInstance();
        for (ItemType itemType : itemTypesInstance.itemTypes) {
            if (!"FAQDaytrip".contains(itemType.getClassAlias())) {
                itemTypeListToDisplay.add(itemType);
            }
        }

        return itemTypeListToDisplay;
    }
}
