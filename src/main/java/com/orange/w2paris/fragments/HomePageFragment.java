/*
 * Shows the home screen: a list of the item types whose theme is marked for the home page, topped
 * by a carousel ViewPager header that pages back and forth on a timer. refresh rebuilds the shared
 * MainActivity.itemTypesList from the item types that ItemTypes.reloadItemTypes returns, then
 * updates the drawer and list adapter. When no item types are available, it requests them from the
 * server, and onSuccess calls refresh again. Carousel pages are rebuilt only while
 * shouldReloadCarousels is set: at start, after a view is recreated, through reloadCarousels, or
 * on a local "Carousel" broadcast. A "new_token_saved" broadcast triggers a new item-type request.
 * Because the instance is retained, onCreateView discards header and adapter state left over from
 * the previous view.
 */
package com.orange.w2paris.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.MainActivity;
import com.orange.w2paris.adapters.AbstractItemTypeListAdapter;
import com.orange.w2paris.adapters.ItemTypeListAdapter;
import com.orange.w2paris.adapters.fragment.CarouselViewPagerAdapter;
import com.orange.w2paris.common.AbstractFragment;
import com.orange.w2paris.common.fragment.CarouselElementFragment;
import com.orange.w2paris.common.networks.Connectivity;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.data.models.carousel.Carousel;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.data.models.itemType.ItemTypes;
import com.orange.w2paris.https.HttpRequestManager;
import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.orange.w2paris.utils.Constantes;
import com.orange.w2paris.views.viewpager.IViewPagerTimer;
import com.orange.w2paris.views.viewpager.ViewPagerTimer;
import com.lorvotor.common.utiles.PLog;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment
public class HomePageFragment extends AbstractFragment implements HttpRequestManager.IWsCallBack , IViewPagerTimer {
	private static final String TAG = "HomePageFragment";

    protected ListView lvItemTypes;

	protected CirclePageIndicator circlePagerIndicator;

    AbstractItemTypeListAdapter adapter;

	private CarouselViewPagerAdapter carouselViewPagerAdapter;

	private LinearLayout llCarousel;

	protected ViewPagerTimer vpCarousel;

	/**
	 * Direction of the timed carousel scroll: true moves forward and false moves back; it flips at
	 * either end.
	 */
	private  boolean sens = true;

	/**
	 * Starts true so the first refreshCarousels builds the pages; it is cleared after each reload
	 * pass.
	 */
	private boolean shouldReloadCarousels = true;

	@AfterViews
	public void afterViews()
	{
		// Runs after the generated subclass sets up its views; dropping the adapter makes the next
		// refresh bind a new one.
		adapter=null;
	}

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
	    PLog.d(TAG, "onCreate view called");
	    View view = super.onCreateView(inflater,container, savedInstanceState);

	    mainContent.setLayoutResource(R.layout.fragment_homepage);
	    mainContent.inflate();
        lvItemTypes = (ListView) view.findViewById(R.id.lv_itemTypes);

	    // The retained instance keeps its fields across view recreation, so a non-null vpCarousel
	    // belongs to the old view. Resetting the carousel, adapter and flag makes the calls below
	    // build a fresh header and adapter for the new list.
	    if(vpCarousel != null) {
            lvItemTypes.removeHeaderView(llCarousel);
		    vpCarousel = null;
		    adapter = null;
		    carouselViewPagerAdapter = null;
		    shouldReloadCarousels = true;
        }

	    // Carousels come first so the header is added before refresh calls setAdapter, an order
	    // that older ListView versions require.
	    refreshCarousels();
        refresh();
        return view;
    }

    public static HomePageFragment getInstance()
    {
        // Builds the generated subclass and starts the item-type request before the fragment is
        // shown; onSuccess refreshes only once an activity is attached.
        HomePageFragment homePageFragment = new HomePageFragment_();
        homePageFragment.sendRequest();
        return homePageFragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The receiver lives from onCreate to onDestroy, across view recreation, and hears only
		// broadcasts sent through LocalBroadcastManager inside the app.
		refreshBroadcastReceiver = new RefreshBroadcastReceiver();
		IntentFilter refreshIntentFilter = new IntentFilter();

		refreshIntentFilter.addAction("Carousel");

		refreshIntentFilter.addAction("new_token_saved");

		LocalBroadcastManager.getInstance(RoaminApplication.appContext).registerReceiver(refreshBroadcastReceiver, refreshIntentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(RoaminApplication.appContext).unregisterReceiver(refreshBroadcastReceiver);
	}

	public void refreshCarousels() {
		PLog.d(TAG, "refreshCarousels() called which shouldReloadCarousels=" + String.valueOf(shouldReloadCarousels));
		// The header is built and added once per view; later calls only refill its pages.
		if(vpCarousel == null) {
			llCarousel = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.carousel_component_layout, null);
			vpCarousel = (ViewPagerTimer) llCarousel.findViewById(R.id.vp_carrousel);
			vpCarousel.setiViewPagerTimer(this);

			circlePagerIndicator = (CirclePageIndicator) llCarousel.findViewById(R.id.indicator);
			lvItemTypes.addHeaderView(llCarousel);
		}

		if(shouldReloadCarousels) {
			// If the list is empty, the pages stay as they are but the flag below is still
			// cleared, so only reloadCarousels or a "Carousel" broadcast retries.
			List<Carousel> carouselList = Carousel.getCarouseInstanceList();

			if (!carouselList.isEmpty()) {
				List<CarouselElementFragment> carouselFragments = new ArrayList<CarouselElementFragment>(carouselList.size());

				for (Carousel currentCarousel : carouselList) {
					carouselFragments.add(CarouselElementFragment.getInstance(currentCarousel));
				}

				((TextView)llCarousel.findViewById(R.id.tvCrAroundMe)).setText(getResources().getString(R.string.str_aroundMe));
				((TextView)llCarousel.findViewById(R.id.tvCrBookMark)).setText(getResources().getString(R.string.str_bookmark));
				((TextView)llCarousel.findViewById(R.id.tvSettings)).setText(getResources().getString(R.string.str_setting_title));

				// Keeps half the pages alive on each side; for example, 5 carousels give a limit
				// of 2. A single page gives 0, which ViewPager raises to its minimum of 1.
				vpCarousel.setOffscreenPageLimit(carouselFragments.size() / 2);

				// The first pass creates the adapter and binds the page indicator; later passes
				// only swap the fragments.
				if (carouselViewPagerAdapter == null) {

					carouselViewPagerAdapter = new CarouselViewPagerAdapter(getChildFragmentManager(), carouselFragments);
					vpCarousel.setAdapter(carouselViewPagerAdapter);
					vpCarousel.invalidate();
					circlePagerIndicator.setViewPager(vpCarousel);
				} else {
					carouselViewPagerAdapter.reload(carouselFragments);
				}
			}

			shouldReloadCarousels = false;
		}
	}

	public void reloadCarousels() {
		shouldReloadCarousels = true;
		refreshCarousels();
	}

    @Override
    public void refresh() {
        ItemTypes itemTypes = ItemTypes.reloadItemTypes();
        if(itemTypes!=null && !itemTypes.itemTypes.isEmpty()) {
            // The static list is shared with MainActivity. Only types with a theme whose getOnHome
            // is true are kept, and the drawer and adapter read the list right after.
            MainActivity.itemTypesList.clear();
            for(ItemType it : itemTypes.getItemTypes())
            {
                if(it.getTheme() != null && it.getTheme().getOnHome()) {
                    MainActivity.itemTypesList.add(it);
                }
            }

			((MainActivity) getActivity()).reloadDrawerLayout();

            // The adapter wraps the shared list itself, and reload is handed that same list.
            if(adapter == null) {
                adapter = new ItemTypeListAdapter(getActivity(), MainActivity.itemTypesList);
                lvItemTypes.setAdapter(adapter);
				lvItemTypes.invalidateViews();
            }
			else {
                adapter.reload(MainActivity.itemTypesList);
            }
			if(getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).refreshNavigationDrawer();
			}
            vfContent.setDisplayedChild(CONTENT_PAGE);
        }
		else {
			// Connected with no item types: show progress and request them. Offline: only a toast
			// is shown, and the page is left unchanged.
			if (Connectivity.isConnected(getActivity())) {
					vfContent.setDisplayedChild(PROGRESS_PAGE);
					HttpRequestManager.getInstance(getActivity()).getItemType(this);
				} else {
					onNoConnectionFound();
				}
		}
    }

	@Override
    public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
        if(getActivity() != null) {
            ((MainActivity) getActivity()).changeMenuState();
        }
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		PLog.d(TAG, "onAttach called");
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reports the screen as "Accueil-" followed by the system language constant.
		TrackingManager.getInstance(getActivity()).sendScreen(String.format("%s-%s", "Accueil", Constantes.LANGSYS));
	}

    private void sendRequest() {
        HttpRequestManager.getInstance(getActivity()).getItemType(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Retaining the instance is why onCreateView must reset the state left from the previous
        // view.
        setRetainInstance(true);
    }

    @Override
    public void onSuccess(int statusCode, String responseBody, int requestType) {
        // The request may finish before the fragment is attached (see getInstance) or after it is
        // detached.
        if(getActivity() != null) {
            refresh();
        }
    }

    @Override
    public String getTabName() {
        return "home";
    }

    @Override
    protected void onNetworkDisconnected() {

    }

    @Override
    protected void onNetworkConnected() {
    }

    @Override
	public void onNoConnectionFound() {
		Toast.makeText(getActivity(), R.string.erroe_no_connection, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailure(int statusCode, String responseBody, String errorResponse,int requestType) {
		// The error page replaces only the progress page, so a failure while content is shown
		// leaves that content visible.
		if (getActivity() != null && vfContent.getDisplayedChild() == PROGRESS_PAGE)
			vfContent.setDisplayedChild(ERROR_PAGE);
	}

	@Override
	public void onInternalServerError(int statusCode, String responseBody) {
		super.onInternalServerError(statusCode, responseBody);
		// Handled like a failed item-type request.
		onFailure(statusCode, responseBody, null, AbstractWTPBaseRequest.ITEMTYPE_REQUEST);
	}

	@Override
	public void onTokenExpired() {
		PLog.d(TAG, "onTokenExpired() called");
		if (getActivity() != null) {
			((MainActivity) getActivity()).onTokenExpired();
		}
	}

	@Override
	public void onPermissionRequired() {
		if (getActivity() != null)
			getActivity().onBackPressed();
	}

	@Override
	public void onLoginInvalid(String response, int requestType) {
		PLog.d(TAG, "onLoginInvalid() called");
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).onLoginInvalid(response, requestType);
		}
	}

	@Override
	public void onNewTokenSaved() {
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {

	}

	@Override
	public void onTimerUp() {
		// The timer callback is posted to the UI thread and acts only while MainActivity reports
		// itself running.
		if(getActivity() != null && ((MainActivity)getActivity()).running){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// size is the number of child views the ViewPager holds, not the adapter's
					// page count.
					int size = vpCarousel.getChildCount();
					int pagePosition = vpCarousel.getCurrentItem();
					if (sens) {
						// When the bound test fails, this tick only flips sens, so each end costs
						// one tick without moving.
						if (pagePosition < size) {
							vpCarousel.setCurrentItem(++pagePosition);
						} else {
							sens = false;
						}

					} else {
						if (pagePosition > 0) {
							vpCarousel.setCurrentItem(--pagePosition);
						} else {
							sens = true;
						}
					}
				}
			});
		}
	}

	private class RefreshBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			PLog.d(TAG, "broadCast received, with action: " + intent.getAction());
			// A token renewal re-requests the item types, and the "Carousel" action forces a
			// rebuild of the carousel pages.
			if (intent.getAction().equals("new_token_saved")) {
				sendRequest();
			} else if (intent.getAction().equals("Carousel")) {
				shouldReloadCarousels = true;
				refreshCarousels();
			}
		}
	}
}
