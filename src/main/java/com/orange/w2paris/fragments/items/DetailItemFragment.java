/*
 * Shows a pull-to-refresh list of the items that belong to one category and one item type, read
 * from the local DAO session. getInstance sets the category and type, onCreate builds the adapter,
 * and afterViews wires the list and starts the first refresh. RefreshTask queries the relations
 * off the UI thread, and onPostExecute takes one of three paths: show the items, show the error
 * page and flag a server fetch, or send the server request when the type is not downloaded yet. A
 * successful HTTP callback or a new-token broadcast runs refresh again, so the list always
 * re-reads local storage. The itemObjects list and the inherited isToGetFromServer flag carry
 * state between these steps.
 */
package com.orange.w2paris.fragments.items;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.MainActivity;
import com.orange.w2paris.adapters.ItemsListAdapter;
import com.orange.w2paris.common.fragment.PBaseRefreshableFragment;
import com.orange.w2paris.common.networks.Connectivity;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.data.download.WtpDownloadIndicators;
import com.orange.w2paris.data.models.category.Category;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.data.models.relations.ItemCategoryRelation;
import com.orange.w2paris.data.models.relations.ItemCategoryRelationDao;
import com.orange.w2paris.https.HttpRequestManager;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.utiles.PLog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment
public class DetailItemFragment extends PBaseRefreshableFragment implements HttpRequestManager.IWsCallBack {

    private static final String TAG = "DetailItemFragment";
    private static final String CATEGORY = "category";
    /**
     * Replaced wholesale by RefreshTask on a background thread, and set to null when the type is
     * not downloaded yet; the adapter only sees a new list through reload.
     */
    protected List<AbstractItemObject> itemObjects = new ArrayList<AbstractItemObject>();
    public Category category;
    public ItemType itemType;
    /**
     * Cached id used as the DAO filter, the download-indicator key and the server request
     * parameter.
     */
    public int itemType_id;
    public ItemsListAdapter adapter;
    protected PullToRefreshListView lvItems;
    protected BroadcastReceiver refreshBroadcastReceiver;

    public static DetailItemFragment getInstance(Category category, ItemType itemType) {
        DetailItemFragment itemFragment = new DetailItemFragment_();
        itemFragment.category = category;
        itemFragment.itemType = itemType;
        itemFragment.itemType_id = itemType.getItemTypeId();
        return itemFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The detail layout is inflated into the base fragment's stub, and lv_items exists only
        // after this, so the lookup must come after it.
        mainContent.setLayoutResource(R.layout.fragment_detail_essential);
        mainContent.inflate();
        lvItems = (PullToRefreshListView) view.findViewById(R.id.lv_items);
        // The cast assumes the parent supplies MarginLayoutParams; only the left and right margins
        // are set, top and bottom become 0.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) lvItems.getLayoutParams();
        lp.setMargins(
                this.getResources().getDimensionPixelOffset(R.dimen.dm_padding_listitem), 0,
                this.getResources().getDimensionPixelOffset(R.dimen.dm_padding_listitem), 0);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PLog.d(TAG, "onSaveInstanceState called");
        // Nothing is saved without both objects, and the "itemObeject" key must match the one read
        // in onActivityCreated.
        if (category != null && itemType != null) {
            outState.putString(CATEGORY, category.toJsonString());
            outState.putString("itemObeject", itemType.toJsonString());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // itemType is parsed first because its id is needed to parse the category; then a fresh
        // adapter is bound and the list reloaded.
        if (savedInstanceState != null) {
            String itemTypeJsonString = savedInstanceState.getString("itemObeject");
            itemType = ItemType.getInstanceFromJsonString(itemTypeJsonString, ItemType.class);
            String categoryString = savedInstanceState.getString(CATEGORY);
            category = Category.getInstanceFromJsonString(categoryString, itemType.getItemTypeId());
            itemType_id = itemType.getItemTypeId();
            adapter = new ItemsListAdapter(getActivity(), itemObjects, itemType);
            lvItems.setAdapter(adapter);
            refresh();
        }
        PLog.d(TAG, "onActivityCreated() called");
    }

    @Override
    public String getTabName() {
        // Assumes category is set, otherwise this throws.
        return category.getName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its fields, across configuration changes.
        setRetainInstance(true);
        // Built on the current itemObjects list; after RefreshTask replaces that list, the adapter
        // is updated only through reload.
        adapter = new ItemsListAdapter(getActivity(), itemObjects, itemType);
        refreshBroadcastReceiver = new RefreshBroadcastReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so token broadcasts are handled only while
        // the fragment is resumed; the screen name has the form "categoryId-classAlias-LANGSYS".
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshBroadcastReceiver, new IntentFilter("new_token_saved"));
        TrackingManager.getInstance(getActivity()).sendScreen(String.format("%s-%s-%s", category.getCategoryId(), itemType.getClassAlias(), Constantes.LANGSYS));
    }

    @Override
    public void refresh() {
        // A new task each time, because an AsyncTask instance can execute only once.
        RefreshTask refreshTask = new RefreshTask();
        refreshTask.execute();
    }

    @Override
    protected void onNetworkDisconnected() {

    }

    @Override
    protected void onNetworkConnected() {

    }

    public class RefreshTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            ItemCategoryRelationDao itemCategoryRelationDao = RoaminApplication.session.getItemCategoryRelationDao();
            Boolean result;
            // With no category the result is false, and onPostExecute then does nothing.
            if (category != null) {
                // Relations for this category and type, sorted by ItemWeight ascending; their
                // items are appended in that order, so list order follows relation weight.
                List<ItemCategoryRelation> itemCategoryRelationList = itemCategoryRelationDao.queryBuilder().where(ItemCategoryRelationDao.Properties.CategoryId.eq(category.getCategoryId()), ItemCategoryRelationDao.Properties.ItemTypeId.eq(itemType_id)).orderAsc(ItemCategoryRelationDao.Properties.ItemWeight).build().list();
                List<AbstractItemObject> items = new ArrayList<AbstractItemObject>();
                for (ItemCategoryRelation itemCategoryRelation : itemCategoryRelationList) {
                    items.addAll(itemCategoryRelation.getItems());
                }
                try {
                    // Items are published only once the indicator for this type id says
                    // downloaded; null tells onPostExecute to ask the server. If this throws,
                    // itemObjects keeps its previous value while the result is still true.
                    if (WtpDownloadIndicators.getInstance(RoaminApplication.appContext).isDownloaded(String.valueOf(itemType_id))) {
                        // Same monitor as the block in onSuccess.
                        synchronized (DetailItemFragment.this) {
                            itemObjects = new ArrayList<AbstractItemObject>();
                            itemObjects.addAll(items);
                            PLog.e(TAG, "RefreshTask, to add item to itemList, with DetailItemFragment " + DetailItemFragment.this.toString() + " itemObjects: " + itemObjects.toString());
                        }
                    } else {
                        itemObjects = null; // not downloaded yet: asked from the server
                    }
                } catch (Exception e) {
                    PLog.e(TAG, "getInstance", e);
                }
                result = true;
            } else {
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Skips the update when detached or when the host MainActivity is not running; the
            // cast assumes that host.
            if (getActivity() != null && aBoolean && ((MainActivity) getActivity()).running) {
                if (itemObjects != null) {
                    // Downloaded but empty shows the error page and flags the next request to hit
                    // the server; a non-empty list is pushed to the adapter; null sends a request
                    // only if already flagged.
                    if (itemObjects.isEmpty()) {
                        vfContent.setDisplayedChild(ERROR_PAGE);
                        isToGetFromServer = true;
                    } else {
                        if (adapter != null) {
                            adapter.reload(itemObjects);
                        }
                        vfContent.setDisplayedChild(CONTENT_PAGE);
                    }
                } else {
                    if (isToGetFromServer) {
                        sendRequest(getActivity());
                        isToGetFromServer = false;
                    }
                }
            }
        }
    }

    @AfterViews
    protected void afterViews() {
        // A pull sets the flag first, so sendRequest always issues a request when connected.
        lvItems.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                                         @Override
                                         public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                                             isToGetFromServer = true;
                                             sendRequest(getActivity());
                                         }
                                     }
        );
        // The adapter is bound here because the list view is injected only at this point.
        lvItems.setAdapter(adapter);
        PLog.d(TAG, "onCreateView() called");
        refresh();
    }

    /**
     * With no connectivity it shows a toast and ends the pull animation; otherwise the flag is
     * cleared after the request, so repeated calls do not resend until something sets it again.
     */
    public void sendRequest(Context context) {
        if (Connectivity.isConnected(context)) {
            if (category != null && isToGetFromServer) {
                HttpRequestManager.getInstance(getActivity()).getItemsByItemTypeId(DetailItemFragment.this, itemType_id);
                isToGetFromServer = false;
            }
        } else {
            onNoConnectionFound();
        }
    }

    @Override
    public void onInternalServerError(int requestType, String errorResponse) {
        // The pull animation is stopped even when detached; the toast and error page need an
        // attached activity.
        lvItems.onRefreshComplete();
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.str_internal_server_error), Toast.LENGTH_SHORT).show();
            vfContent.setDisplayedChild(ERROR_PAGE);
        }
    }

    @Override
    public void onSuccess(int requestType, String successResponse, int requestCode) {
        PLog.d(TAG, "onSuccess called");
        // The server has stored new data, so refresh re-reads it locally; the pull indicator
        // closes 1000 ms later.
        refresh();
        synchronized (DetailItemFragment.this) {
            lvItems.postDelayed(new Runnable() {
                public void run() {
                    PLog.d(TAG, "onRefreshComplete called");
                    lvItems.onRefreshComplete();
                }
            }, 1000);
        }
    }

    @Override
    public void onNoConnectionFound() {
        Toast.makeText(getActivity(), R.string.erroe_no_connection, Toast.LENGTH_SHORT).show();
        // Delayed by the same 1000 ms as in onSuccess before the pull indicator closes.
        lvItems.postDelayed(new Runnable() {
            public void run() {
                lvItems.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onFailure(int requestType, String failureResponse, String requestBody, int requestCode) {
        // Handled exactly as an internal server error: stop refreshing, toast, error page.
        PLog.d(TAG, "onFailure called with category " + category.getCategoryId());
        onInternalServerError(requestType, failureResponse);
    }

    @Override
    public void onTokenExpired() {
        MainActivity activity = (MainActivity) this.getActivity();
        if (activity != null) {
            activity.onTokenExpired();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshBroadcastReceiver);
    }

    @Override
    public void onPermissionRequired() {
        getActivity().onBackPressed();
    }

    private class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "new_token_saved" action is acted on, and only while the host activity is
            // running.
            if (intent.getAction().equals("new_token_saved")) {
                PLog.d(TAG, "new token saved broadcast received");
                MainActivity activity = (MainActivity) DetailItemFragment.this.getActivity();
                if (activity != null && activity.running) {
                    DetailItemFragment.this.onNewTokenSaved();
                }
            }
        }
    }

    @Override
    public void onLoginInvalid(String errorResponse, int requestCode) {
        ((MainActivity) getActivity()).onLoginInvalid(errorResponse, requestCode);
    }

    @Override
    public void onNewTokenSaved() {
        PLog.d(TAG, "onNewTokenSaved");
        // This reloads local data only; a server request follows only if the type is undownloaded
        // and the flag is set.
        refresh();
    }
}
