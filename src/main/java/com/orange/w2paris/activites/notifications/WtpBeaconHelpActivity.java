/*
 * Shows the beacon help screen by inflating the beacon_help layout into the inherited stub.
 * initViews receives the inflated view but binds nothing, so the screen is just the static layout.
 */
package com.orange.w2paris.activites.notifications;

import android.os.Bundle;
import android.view.View;

import com.orange.w2paris.R;
import com.orange.w2paris.activites.WtpSubActivity;

public class WtpBeaconHelpActivity extends WtpSubActivity {


    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainLayout.setLayoutResource(R.layout.beacon_help);
        initViews(mainLayout.inflate());
    }

    private void initViews(View inflate) {

    }
}
