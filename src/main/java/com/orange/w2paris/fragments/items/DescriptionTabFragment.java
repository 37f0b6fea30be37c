/*
 * Lists an item's opening hours and description sections in a ListView, with the formatted price
 * as a header row and a blank footer. itemObject, itemType and cxt come from AbstractTabFragment.
 * afterViews runs once the annotated ListView has been injected. onResume sends a screen-tracking
 * event built from the item type alias, item id and system language.
 */
package com.orange.w2paris.fragments.items;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.adapters.tab.TabItemListAdapter;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.data.models.itemModels.ContentTab;
import com.orange.w2paris.utils.Constantes;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Fragment show item description
 * <p/>
 */
@EFragment(R.layout.fragment_description)
public class DescriptionTabFragment extends AbstractTabFragment{

    private static final String TAG = DescriptionTabFragment.class.getSimpleName();

    /**
     * TabItem list
     */
    @ViewById(R.id.lv_tabItems)
    protected ListView lvTabItems;

    @Override
    public String getTabName() {
        // The tab label is the title of the item's description section.
        return itemObject.getDescription().getTitle();
    }


    /*
        -------------------------------------------------------------------------------------------
        -------------------------------------------------------------------------------------------
                                               LifeCycle METHODS
        -------------------------------------------------------------------------------------------
        -------------------------------------------------------------------------------------------
        */

    @AfterViews
    protected void afterViews() {
        // The order is fixed, opening hours first and then description, and each is skipped when
        // null, so the adapter receives zero to two sections.
        List<ContentTab> contentTabs = new ArrayList<>();
        if (itemObject.getOpening_hours() != null) {
            contentTabs.add(itemObject.getOpening_hours());
        }
        if (itemObject.getDescription() != null) {
            contentTabs.add(itemObject.getDescription());
        }

        BaseAdapter adapter = new TabItemListAdapter(contentTabs, getActivity());

        // Parent of headerView in ListView has not been set at this point,
        // so null needs to be passed in inflate.
        TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.textview_header, null);

        //set item price string
        view.setText(itemObject.getFormedPriceString());

        //get background color
        int colorWhite = cxt.getResources().getColor(R.color.white_bg_app);
        // The header's background is painted with the app's white background color so it blends
        // with the list.
        view.setBackgroundColor(colorWhite);

        // Add our header to the list view
        lvTabItems.addHeaderView(view);

        // The header is added before setAdapter, which older ListView versions require.
        lvTabItems.setAdapter(adapter);
        lvTabItems.invalidate();
        lvTabItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning true consumes every long press, so long-pressing a row or the header
                // triggers nothing further.
                return true;
            }
        });

        //footer view
        View errorView = new View(getActivity());
        // A blank view 50 pixels tall, not density-scaled, that adds space after the last row.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 50);
        errorView.setLayoutParams(lp);
        lvTabItems.addFooterView(errorView);
    }

    @Override
    public void onResume() {
        super.onResume();

        TrackingManager trackingManager = TrackingManager.getInstance(RoaminApplication.appContext);
        // The four parts are joined with hyphens, giving for example Description-<type
        // alias>-<item id>-<language>.
        trackingManager.sendScreen(String.format("%s-%s-%s-%s",
                "Description", itemType.getClassAlias(), itemObject.getItemId(), Constantes.LANGSYS));
    }
}
