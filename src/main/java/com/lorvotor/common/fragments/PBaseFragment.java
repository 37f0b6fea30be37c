/*
 * Fragment base that records its context on attach and, between onStart and onStop, listens on the
 * activity for connectivity broadcasts. It routes them to two empty hooks for subclasses to
 * override.
 */
package com.lorvotor.common.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;

/**
 * Base fragment: keeps its context and is told of connectivity changes while it is started.
 */
public abstract class PBaseFragment extends Fragment {

    protected Context cxt;

    protected BroadcastReceiver refreshBroadcastReceiver;

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as connected.
            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                onNetworkDisconnected();
            } else {
                onNetworkConnected();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        cxt = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on the activity while started and removed in onStop; both calls must stay
        // paired, because unregistering a receiver that is not registered throws. This broadcast
        // is sticky, so a hook runs soon after each start with the current state.
        getActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, while the activity is still reachable.
        getActivity().unregisterReceiver(connectivityReceiver);
        super.onStop();
    }

    protected void onNetworkConnected() {
    }

    protected void onNetworkDisconnected() {
    }
}
