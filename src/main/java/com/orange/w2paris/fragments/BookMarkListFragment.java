/*
 * Shows the user's bookmarks in a swipeable list, grouped under item-type headers. The bookmarks
 * are read from the local database, and the server is asked for them only when the database holds
 * none. onResume checks the access token and then either calls refresh or shows the login page.
 * refresh chooses the progress, error or content page and builds a flat list in which each
 * ItemType is followed by its bookmarks that are not flagged for deletion. Every server callback
 * clears isRequestSent and isToGetFromServer before calling refresh again, so an empty database
 * after one request shows the error page instead of sending another request.
 */
package com.orange.w2paris.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.MainActivity;
import com.orange.w2paris.activites.item.WtpItemDetailActivity;
import com.orange.w2paris.adapters.bookmark.BookMarkListAdapter;
import com.orange.w2paris.common.fragment.PBaseRefreshableFragment;
import com.orange.w2paris.common.networks.ConnectionHelper;
import com.orange.w2paris.data.models.bookmark.BookMark;
import com.orange.w2paris.data.models.bookmark.BookMarkDao;
import com.orange.w2paris.data.models.bookmark.BookMarks;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.data.models.itemType.ItemTypeDao;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.https.HttpRequestManager;
import com.orange.w2paris.utils.ObjectMapping;
import com.lorvotor.common.utiles.PLog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;

@EFragment
public class BookMarkListFragment extends PBaseRefreshableFragment implements
		HttpRequestManager.IWsCallBack, BookMarkListAdapter.OnDeleteListener {


    /**
     * Child index of vfContent that onResume shows when there is no valid access token.
     */
    public static final int DEMAND_LOGIN = 3;

    private static final String TAG = "BookMarkListFragment";


    BookMarks bookMarks;


    protected SwipeListView lvBookMarks;

    BookMarkListAdapter adapter;

	/**
	 * Set only by getFragment and used by sendRequest, so the fragment should be created through
	 * getFragment.
	 */
	private Context cxt;

	/**
	 * Keeps only one bookmark load in flight; sendRequest sets it, and onSuccess, onFailure and
	 * onInternalServerError clear it.
	 */
	private boolean isRequestSent;

    /**
     * Flat rows for the adapter: each header ItemType is followed by its bookmarks. For example,
     * types A with two bookmarks, B with none and C with one give [A, a1, a2, C, c1]; B is left
     * out.
     */
    List<Object> listElementWithSections = new ArrayList<Object>();

	public static BookMarkListFragment getFragment(Context cxt) {
        BookMarkListFragment bookMarkListFragment = (BookMarkListFragment) Fragment.instantiate(cxt, BookMarkListFragment.class.getName());
		bookMarkListFragment.cxt=cxt;
		return bookMarkListFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = super.onCreateView(inflater,container, savedInstanceState);
		// The view returned by inflate is cast to SwipeListView, so layout_list must have one as
		// its root.
		mainContent.setLayoutResource(R.layout.layout_list);
        lvBookMarks = (SwipeListView)mainContent.inflate();
        lvBookMarks.setSwipeListViewListener(new BookMarkSwipeListItemClickListener());
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
        // getActivity() is null while the fragment is detached; the cast assumes the host is
        // MainActivity.
        if(getActivity()!=null) {
            ((MainActivity) getActivity()).changeMenuState();
        }
	}

	private void sendRequest() {
		if(!isRequestSent) {
			isRequestSent=true;
			HttpRequestManager.getInstance(cxt).loadBookMarksWithUserId(this);
		}
	}

	@Override
	public void refresh() {
        // The bookmark singleton is reloaded from the database on every call, so changes saved
        // elsewhere appear here.
        bookMarks = BookMarks.getInstance(getActivity());
        bookMarks.loadAllBookmarksFromDb();
        BookMarkDao bookMarkDao;
        ItemTypeDao itemTypeDao;
        List<BookMark> bookMarkList=bookMarks.bookMarkList;
        if(bookMarkList.isEmpty()) {
            if (ConnectionHelper.isNetworkAvailable(getActivity())) {
                // isToGetFromServer is cleared by the server callbacks, so after one round trip
                // that leaves the database empty, this branch shows the error page.
                if (isToGetFromServer) {
                    sendRequest();
                    vfContent.setDisplayedChild(PROGRESS_PAGE);
                } else {
                    vfContent.setDisplayedChild(ERROR_PAGE);
                }
            } else {

                MainActivity activity = (MainActivity) getActivity();
                // Offline: the activity is told only while it is running; otherwise the displayed
                // page stays as it was.
                if (activity != null && activity.isActivityRunning()) {
                    activity.onNoConnectionFound();
                    vfContent.setDisplayedChild(ERROR_PAGE);
                }
            }
        } else {
            vfContent.setDisplayedChild(CONTENT_PAGE);
            // Cleared first so that repeated refreshes do not duplicate rows.
            listElementWithSections.clear();
            itemTypeDao = RoaminApplication.session.getItemTypeDao();
            bookMarkDao = RoaminApplication.session.getBookMarkDao();

            List<ItemType> itemTypeList = itemTypeDao.loadAll();

            List<BookMark> correspondingBookMarks;
            for(ItemType currentItemType : itemTypeList) {
                // One query per item type; bookmarks flagged IsToDelete are hidden here and sent
                // to the server in onNetworkConnected.
                correspondingBookMarks = bookMarkDao.queryBuilder().where(BookMarkDao.Properties.ItemTypeId.eq(currentItemType.getItemTypeId()),BookMarkDao.Properties.IsToDelete.eq(false)).build().list();
                if(!correspondingBookMarks.isEmpty())
                {
                    listElementWithSections.add(currentItemType);
                    listElementWithSections.addAll(correspondingBookMarks);
                }
            }

            // The adapter gets a copy, so the next clear() of listElementWithSections cannot empty
            // the adapter's data.
            List<Object> tmpList=new ArrayList<Object>(listElementWithSections);
            // The adapter is built once and wired to the list's own touch listener so swipes work;
            // later refreshes only reload its rows.
            if(adapter == null) {
                adapter = new BookMarkListAdapter(getActivity(), tmpList, lvBookMarks, lvBookMarks.getTouchListener());
                adapter.setOnDeleteListener(this);
                lvBookMarks.setAdapter(adapter);
            } else {
                adapter.reload(tmpList);
            }
        }
	}

	@Override
	public void onResume() {
		super.onResume();
        WTPAccessTokenModel tokenModel = WTPAccessTokenModel.getInstance(RoaminApplication.appContext);
        // A missing token model or a model without an access token leads to the login page instead
        // of loading.
        if(tokenModel != null && tokenModel.isAccessToken) {
            refresh();
        } else {
            vfContent.setDisplayedChild(DEMAND_LOGIN);
        }
	}

    @Override
    public String getTabName() {
        return "bookMark";
    }

    @Override
    protected void onNetworkDisconnected() {

    }

    @Override
    protected void onNetworkConnected() {
        // Every bookmark still flagged for deletion is sent to the server once the network is
        // back.
        List<BookMark> bookMarksToDelete = RoaminApplication.session.getBookMarkDao().queryBuilder().where(BookMarkDao.Properties.IsToDelete.eq(true)).list();
        for(BookMark currentBookMark : bookMarksToDelete) {
            HttpRequestManager.getInstance(getActivity()).deleteBookMarkFromServer(currentBookMark);
        }
    }

    @Override
    public void onNoConnectionFound() {
    }

    @Override
	public void onInternalServerError(int statusCode, String responseBody) {
		// Clearing both flags lets a later sendRequest run again and makes this refresh show the
		// database contents or the error page, not a new request.
		isRequestSent=false;
		isToGetFromServer=false;
		refresh();
	}

	@Override
	public void onSuccess(int statusCode, String responseBody, int requestType) {
		isRequestSent = false;
		isToGetFromServer=false;

		refresh();
	}

	@Override
	public void onFailure(int statusCode, String responseBody,String errorResponse, int requestType) {
		isRequestSent = false;
		isToGetFromServer=false;
		refresh();
	}

	@Override
	public void onTokenExpired() {
		((MainActivity)getActivity()).onTokenExpired();
		// Hands the expiry to MainActivity, then redraws from the database; isRequestSent is left
		// unchanged here.
		refresh();
	}

	@Override
	public void onPermissionRequired() {
		//do nothing
	}

	@Override
	public void onLoginInvalid(String response, int requestType) {
		((MainActivity) getActivity()).goLoginActivity();
	}

	@Override
	public void onNewTokenSaved() {
		// Retries the load after a token renewal; this does nothing while isRequestSent is still
		// true.
		sendRequest();
	}

    @Override
    public void onRemove(BookMark bookMark)
    {
        HttpRequestManager.getInstance(getActivity()).deleteBookMarkFromServer(bookMark);
        // With no rows left, the error page serves as the empty state.
        if(adapter.getCount() == 0)
        {
            vfContent.setDisplayedChild(ERROR_PAGE);
        }
    }

    /**
     * Opens the detail screen for a tapped bookmark; taps on ItemType header rows do nothing.
     */
    final class BookMarkSwipeListItemClickListener  extends BaseSwipeListViewListener {

        @Override
        public void onClickFrontView(int position) {
            super.onClickFrontView(position);
            PLog.d(TAG,"Item clicked at "+System.nanoTime());
            Object currentObject = adapter.getItem(position);
            if(currentObject instanceof BookMark) {
                AbstractItemObject currentItemObject = ((BookMark)currentObject).getItemObject();
                // Looks up a detail activity class name by the item's type alias; an unknown alias
                // falls back to WtpItemDetailActivity. A failure to load the class, or any other
                // exception, is only logged.
                String className = ObjectMapping.itemDetailActivityMapping.get(currentItemObject.getItemtype_class_alias());

                if (className!=null) {
                    try {
                        Intent intent = new Intent(getActivity(), Class.forName(className));
                        // The item travels as JSON under the key "itemObeject", which the detail
                        // activity must read with the same spelling.
                        intent.putExtra("itemObeject", currentItemObject.toJsonString());
                        PLog.d(TAG,"activity started at "+System.nanoTime());
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        PLog.e(TAG ,"click on seemore");
                    }
                } else {
                    try {
                        Intent intent = new Intent(getActivity(), WtpItemDetailActivity.class);
                        intent.putExtra("itemObeject", currentItemObject.toJsonString());
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        PLog.e(TAG ,"click on seemore");
                    }
                }
            }
        }

        @Override
        public void onDismiss(int[] reverseSortedPositions) {
            super.onDismiss(reverseSortedPositions);
        }
    }
}
