/*
 * Keeps one shared object that asks the HTTP layer for item types and receives its callbacks. The
 * Activity held in context is replaced on every getInstance call, so callbacks act on whichever
 * Activity asked last, and the handlers treat it as a MainActivity. A successful item-type
 * response refreshes that activity's navigation drawer, then sends a local broadcast.
 * deleteAllData wipes the stored item-type preferences and the item, category and bookmark tables.
 */
package com.orange.w2paris.data.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.MainActivity;
import com.orange.w2paris.data.models.bookmark.BookMarkDao;
import com.orange.w2paris.data.models.category.CategoryDao;
import com.orange.w2paris.data.models.itemModels.AbstractItemObjectDao;
import com.orange.w2paris.data.models.itemType.ItemTypes;
import com.orange.w2paris.https.HttpRequestManager;
import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.utiles.Tools;

public class DownloadManager implements HttpRequestManager.IWsCallBack {
    private static DownloadManager downloadManager = null;
    public static final String ITEMTYPE_DOWNLOADED_ACTION = "itemType_downloaded_action";

    /**
     * Builds the object on the first call only, but rebinds context on every call so later
     * callbacks reach the current Activity.
     */
    public static DownloadManager getInstance(Activity context){
        if(downloadManager==null){
            downloadManager = new DownloadManager(context);
        }
        downloadManager.context = context;
        return downloadManager;
    }
    private Activity context = null;

    private DownloadManager(Activity context){
        this.context = context;
    }

    /**
     * The context argument is only handed to HttpRequestManager and is not stored; the response
     * comes back through onSuccess with ITEMTYPE_REQUEST.
     */
    public void refreshItemTypes(Context context) {
        HttpRequestManager.getInstance(context).getItemType(DownloadManager.this);
    }

    /**
     * Clears preferences saved under the ItemTypes simple name, then deletes every row through the
     * three DAOs of the application-wide session.
     */
    public void deleteAllData(Context context){
        Tools.clearPreferences(context, ItemTypes.class.getSimpleName());
        AbstractItemObjectDao itemsDao = RoaminApplication.session.getAbstractItemObjectDao();
        itemsDao.deleteAll();
        CategoryDao categoryDao = RoaminApplication.session.getCategoryDao();
        categoryDao.deleteAll();
        BookMarkDao bookMarkDao = RoaminApplication.session.getBookMarkDao();
        bookMarkDao.deleteAll();
    }

    @Override
    public void onTokenExpired() {
    }

    @Override
    public void onPermissionRequired() {

    }

    /**
     * Delegated to the stored Activity, which must be a MainActivity for the cast to hold.
     */
    @Override
    public void onLoginInvalid(String response, int requestCode) {
        ((MainActivity)context).onLoginInvalid(response , requestCode);
    }

    @Override
    public void onInternalServerError(int requestType , String response) {

    }

    @Override
    public void onNoConnectionFound() {
    }

    @Override
    public void onNewTokenSaved() {

    }

    @Override
    public void onSuccess(int statusCode, String response, int requestType) {

        // Only ITEMTYPE_REQUEST is handled; success for any other request type is ignored.
        switch (requestType) {
            // item types request
            case AbstractWTPBaseRequest.ITEMTYPE_REQUEST:
                ((MainActivity)context).refreshNavigationDrawer();
                // Sent after the drawer refresh, through LocalBroadcastManager, so only receivers
                // registered in this app for ITEMTYPE_DOWNLOADED_ACTION get it.
                Intent i = new Intent(ITEMTYPE_DOWNLOADED_ACTION);
                LocalBroadcastManager.getInstance(RoaminApplication.appContext).sendBroadcast(i);
                break;
        }
    }

    @Override
    public void onFailure(int statusCode, String errorMsg, String response, int requestCode) {

    }
}
