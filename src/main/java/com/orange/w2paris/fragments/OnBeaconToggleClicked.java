/*
 * Forwards clicks on a view to the owning settings fragment's onBeaconToggle, which flips the
 * beacon configuration.
 */
package com.orange.w2paris.fragments;

import android.view.View;

class OnBeaconToggleClicked implements View.OnClickListener {
    final AbstractSettingFragment fragment;

    OnBeaconToggleClicked(AbstractSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onBeaconToggle(v);

    }
}
