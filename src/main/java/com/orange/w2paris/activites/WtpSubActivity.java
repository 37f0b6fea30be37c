/*
 * Abstract base for secondary screens. It inflates the main action-bar layout into the toolbar
 * stub and installs it as the support action bar with an up arrow. It also locks the navigation
 * drawer closed and maps the home button to back navigation, while the remaining hooks stay empty.
 */
package com.orange.w2paris.activites;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.orange.w2paris.R;

public abstract class WtpSubActivity extends MainActivity{

    @Override
    protected Toolbar initActionBar(DrawerLayout drawerLayout) {
        vsToolBar.setLayoutResource(R.layout.main_actionbar_layout);
        Toolbar toolBar = (Toolbar) vsToolBar.inflate();
        setSupportActionBar(toolBar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so this order
        // matters.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Locked closed, the drawer cannot be swiped open on sub screens.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        return toolBar;
    }

    @Override
    protected void setToolBarTitle() {

    }

    @Override
    protected void onPostCreatedCalled() {

    }

    @Override
    public void onAppConfigChanged() {

    }

    @Override
    public void onSendRequest() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }

        // Every item reports true, handled or not, so the selection is consumed here and not
        // passed further.
        return true;
    }

    // Clicks

    public void onEditPersonalInfo(View view) {// personalInfo
    }

}
