/*
 * Activity under MainActivity that returns 0 as its menu layout id and leaves the config, title
 * and request hooks empty.
 */
package com.orange.w2paris.activites.daytrip;

import com.orange.w2paris.activites.MainActivity;

public class DaytripDetailItemActivity extends MainActivity {
    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    @Override
    public void onAppConfigChanged() {

    }

    @Override
    protected void setToolBarTitle() {

    }

    @Override
    public void onSendRequest() {

    }
}
