/* Stand-in for Google Play services Maps (not served): a support Fragment whose plain view holds a GoogleMap stand-in. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

	private final List<OnMapReadyCallback> callbacks = new ArrayList<>();
	private GoogleMap map;

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map = new GoogleMap(inflater.getContext());
		return map.getView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		deliver();
	}

	@Override
	public void onDestroyView() {
		map.stop();
		super.onDestroyView();
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		callbacks.add(callback);
		if (map != null) {
			deliver();
		}
	}

	private void deliver() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				while (!callbacks.isEmpty()) {
					callbacks.remove(0).onMapReady(map);
				}
			}
		});
	}
}
