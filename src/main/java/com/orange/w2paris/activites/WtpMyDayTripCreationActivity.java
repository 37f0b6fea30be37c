/*
 * Screen for creating a day trip. On creation it inflates activity_mydaytrip into the main layout
 * and shows the creation fragment. The OK click handler then swaps in the selection list fragment.
 * The other overrides do nothing.
 */
package com.orange.w2paris.activites;

import android.os.Bundle;
import android.view.View;

import com.orange.w2paris.R;
import com.orange.w2paris.fragments.dayTrips.MyDayTripCreationFragment;
import com.orange.w2paris.fragments.dayTrips.MyDayTripSelectListFragment;
import com.lorvotor.common.utiles.PLog;

public class WtpMyDayTripCreationActivity extends MainActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout resource has to be set before inflate is called.
        mainLayout.setLayoutResource(R.layout.activity_mydaytrip);
        mainLayout.inflate();

        changeMainContent(MyDayTripCreationFragment.getInstance(), false, "mydaytrip_fragment");
    }

    @Override
    protected int getMenuLayoutId() {
        // no menu for this screen
        return 0;
    }

    @Override
    public void onSendRequest() {

    }

    @Override
    protected void setToolBarTitle() {
    }

    public void onClickMyDayTripOk(View view) {
        PLog.d("MainActivity", "onClickMyDayTripOk() clicked");
        // Unlike the first fragment, this one is passed true and has its own tag, so the two can
        // be told apart.
        changeMainContent(MyDayTripSelectListFragment.getInstance(), true, "mydaytrip_fragment_list");
    }

    @Override
    public void onAppConfigChanged() {

    }
}
