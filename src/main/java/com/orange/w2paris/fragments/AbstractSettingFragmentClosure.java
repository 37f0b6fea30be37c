package com.orange.w2paris.fragments;

import android.view.View;

class AbstractSettingFragmentClosure implements View.OnClickListener {
    final AbstractSettingFragment fragment;

    AbstractSettingFragmentClosure(AbstractSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onBeaconToggle(v);

    }
}
