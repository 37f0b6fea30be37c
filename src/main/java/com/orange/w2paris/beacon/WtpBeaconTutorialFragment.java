/*
 * Fragment that only inflates the beacon help page.
 */
package com.orange.w2paris.beacon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.w2paris.R;
import com.lorvotor.common.fragments.PBaseFragment;

/**
 * Presentation page explaining the beacon alerts (the beacon help page)
 */
public class WtpBeaconTutorialFragment extends PBaseFragment {

    public static WtpBeaconTutorialFragment getInstance() {
        return new WtpBeaconTutorialFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        return inflater.inflate(R.layout.beacon_help, container, false);
    }
}
