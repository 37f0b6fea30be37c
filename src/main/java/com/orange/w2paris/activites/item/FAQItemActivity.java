/*
 * Hosts a single configuration fragment picked by the config type in the launching intent
 * (TYPE_FAQ when the extra is absent), registers it under the tag "faq" and makes it the
 * back-press listener. When the app configuration changes, the fragment is detached and reattached
 * so that its view is rebuilt.
 */
package com.orange.w2paris.activites.item;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.orange.w2paris.R;
import com.orange.w2paris.activites.config.WtpAbstractConfigurationActivity;
import com.orange.w2paris.fragments.WtpConfigItemFragment;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.utiles.PLog;

/**
 * Cette classe est pour tous items de FAQ pour wtp
 *
 */
public class FAQItemActivity extends WtpAbstractConfigurationActivity {

    public static final String TAG = "FAQItemActivity";

    int configType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // The type is read before super.onCreate, so it is already set while the parent's
            // creation runs.
            configType = intent.getIntExtra(Constantes.CONFIG_TYPE, TYPE_FAQ);
        }
        PLog.d(TAG, "onCreate called with configType:" + configType);

        super.onCreate(savedInstanceState);

        mainLayout.setLayoutResource(R.layout.activity_home);
        mainLayout.inflate();
        WtpConfigItemFragment fragment = WtpConfigItemFragment.getFragment(configType);
        // Back presses are routed to the fragment first.
        setOnBackPressedListener(fragment);
        changeMainContent(fragment, false, "faq");
    }

    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    @Override
    public void onAppConfigChanged() {
        // The tag must match the "faq" used in changeMainContent above.
        Fragment frg = getSupportFragmentManager().findFragmentByTag("faq");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Detaching and then reattaching in one transaction destroys and recreates the fragment's
        // view.
        ft.detach(frg);
        ft.attach(frg);
        ft.commit();
    }

    @Override
    protected void setToolBarTitle() {

    }

    @Override
    public void onSendRequest() {

    }
}
