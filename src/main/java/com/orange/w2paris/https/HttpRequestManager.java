/*
 * Fetches item types, items, categories and bookmarks from a web service and mirrors the results
 * into local greenDAO tables, reporting each outcome through IWsCallBack. Each public request
 * method reads the stored access token, sets it as the authorization header on one shared
 * AsyncHttpClient, builds a URL from Constantes.URL_BASE plus a "lang" parameter, and issues the
 * request asynchronously. Success handlers parse the JSON body with a Gson TypeToken into a
 * CollectionModel, replace or add the matching local rows, then call back with the raw body. Most
 * failure handlers pass the status and body to onRequestFailed, which maps HTTP codes onto
 * specific callback methods. The authorization header is client-wide state, so it stays in effect
 * for every request sent after it is set.
 */
package com.orange.w2paris.https;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.common.networks.Connectivity;
import com.orange.w2paris.data.download.WtpDownloadIndicators;
import com.orange.w2paris.data.filtrage.ItemFilter;
import com.orange.w2paris.data.models.CollectionModel;
import com.orange.w2paris.data.models.bookmark.BookMark;
import com.orange.w2paris.data.models.bookmark.BookMarkDao;
import com.orange.w2paris.data.models.category.Category;
import com.orange.w2paris.data.models.category.CategoryDao;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemModels.AbstractItemObjectDao;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.data.models.itemType.ItemTypes;
import com.orange.w2paris.data.models.relations.ItemCategoryRelationDao;
import com.orange.w2paris.data.models.response.ErrorResponseModel;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.utiles.PLog;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.dao.query.DeleteQuery;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Process-wide singleton: every caller shares the one client and the Context captured when the
 * instance was first built.
 */
public class HttpRequestManager {

    /**
     * Header name under which the token's authentication string is sent.
     */
    public static final String AUTHORIZATION = "authorization";
    /**
     * Same text as the literal query key that getCategoriesWithItemTypeId sends.
     */
    public static final String FILTER_ITEMTYPE_ID = "filter_itemtype_id";
    public static final String GEOPOS = "geopos";
    public static final String LIMIT_CRITERIA = "limit_criteria";
    private static final String TAG = "HttpRequestManager";
    /**
     * Query key that loadBookMarksWithUserId sends with the value "true".
     */
    private static final String WITH_ITEMS = "with_items";
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static HttpRequestManager httpRequestManager;
    /**
     * Context from the first getInstance call; contexts passed on later calls are ignored.
     */
    private Context cxt;
    /**
     * Shared by all requests, so headers added here persist across calls and across methods.
     */
    private AsyncHttpClient client;

    /**
     * The user agent is set once here, so every request made through the client carries it.
     */
    private HttpRequestManager(Context cxt) {
        this.cxt = cxt;
        client = new AsyncHttpClient();
        client.setUserAgent(Constantes.USER_AGENT);
    }

    /**
     * Synchronized so that two threads making the first call at the same time still end up with
     * one instance.
     */
    public synchronized static HttpRequestManager getInstance(Context cxt){
      if (httpRequestManager == null) {
          httpRequestManager =  new HttpRequestManager(cxt);
      }
        return httpRequestManager;
    }

    /**
     * Requests the full item type list and replaces the local table with it. It makes no
     * connectivity check, so offline errors arrive through onFailure. When no token is stored it
     * returns without calling back at all.
     */
    public void getItemType(final IWsCallBack callBack){
        RequestParams params = new RequestParams();
        params.add("lang", Constantes.LANGSYS);
        WTPAccessTokenModel tokens  = WTPAccessTokenModel.getWtpAccessToken(cxt);
        if (tokens != null) {
            client.addHeader(AUTHORIZATION, tokens.getAuthenString());
            // The lower-cased simple class name "itemtypes" fills the placeholder in URL_BASE.
            String url = String.format(Constantes.URL_BASE, ItemTypes.class.getSimpleName().toLowerCase());
            client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Records the item type download task as failed in the shared indicators
                    // before the callback is told.
                    WtpDownloadIndicators.getInstance(cxt).setTaskStatus(ItemType.class.getSimpleName(), false);
                    try {
                        if (callBack != null) {
                            // A null body is passed on as an empty string, so onRequestFailed
                            // always receives a non-null body.
                            if (responseBody != null) {
                                String response = new String(responseBody);
                                onRequestFailed(callBack, statusCode, response, error, AbstractWTPBaseRequest.ITEMTYPE_REQUEST);
                            }else {
                                onRequestFailed(callBack, statusCode, "", error, AbstractWTPBaseRequest.ITEMTYPE_REQUEST);
                            }
                        }
                    } catch (Exception e){
                        PLog.e(TAG, "getItemType", e);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Marks the task done as soon as HTTP success arrives, before parsing or
                    // saving has run.
                    WtpDownloadIndicators.getInstance(cxt).setTaskStatus(ItemType.class.getSimpleName(), true);
                    if (responseBody != null) {
                        String reponse = new String(responseBody);
                        Type elementType = new TypeToken<CollectionModel<ItemType>>() {}.getType();
                        CollectionModel<ItemType> collectionModel = new CollectionModel<ItemType>().getInstanceFromJsonString(elementType, reponse);
                        try {

                            // The whole table is cleared and then refilled from the server list.
                            // If saving throws, the error is only logged and success is still
                            // reported.
                            RoaminApplication.session.getItemTypeDao().deleteAll();
                            ItemTypes itemTypesInstance = new ItemTypes(collectionModel.elements);
                            itemTypesInstance.save(cxt);
                        } catch (Exception e){
                            PLog.e(TAG, "getItemType()", e);
                        }

                    }
                    if (callBack != null) {
                        // The callback gets the raw body text whether or not the local save
                        // worked.
                        callBack.onSuccess(statusCode, new String(responseBody), AbstractWTPBaseRequest.ITEMTYPE_REQUEST);
                    }
                }
            });
        }
    }

    /**
     * Fetches every item of one item type and replaces the local items, item-category relations
     * and categories stored for that type. When offline it calls onNoConnectionFound instead, and
     * does nothing if the callback is null.
     */
    public void getItemsByItemTypeId(final IWsCallBack callBack, final int itemTypeId){
        if (Connectivity.isConnected(cxt)) {
            // For itemTypeId 3 this gives URL_BASE formatted with "itemtypes", followed by
            // "/3/items".
            String url = String.format(Constantes.URL_BASE, ItemTypes.class.getSimpleName().toLowerCase()) + "/" + itemTypeId
                    + "/items";
            // Reads the token through getInstance with the application context, unlike the other
            // methods, which use getWtpAccessToken.
            WTPAccessTokenModel tokens = WTPAccessTokenModel.getInstance(RoaminApplication.appContext);
            client.addHeader(AUTHORIZATION, tokens.getAuthenString());
            RequestParams params = new RequestParams();
            params.add("lang", Constantes.LANGSYS);
            AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                        if (callBack != null) {
                            // A null body becomes an empty string before the failure is routed.
                            String s = responseBody == null ? "" : new String(responseBody);
                            onRequestFailed(callBack, statusCode, s, error, AbstractWTPBaseRequest.ITEMS_WITH_ITEMTYPE_REQUEST);
                        }
                    } catch (Exception e){
                        PLog.e(TAG, "getItemType", e);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody != null) {
                        String response = new String(responseBody);
                        // An empty body skips parsing and local changes and goes straight to
                        // onSuccess.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                Type elementType = new TypeToken<CollectionModel<AbstractItemObject>>() {
                                }.getType();
                                CollectionModel<AbstractItemObject> collectionModel = new CollectionModel<AbstractItemObject>().getInstanceFromJsonString(elementType, response);
                                List<AbstractItemObject> items = collectionModel.elements;
                                // An empty element list is reported as status 404, which
                                // onRequestFailed routes to onInternalServerError. The return
                                // comes before any delete, so existing local rows stay.
                                if (items.isEmpty()){
                                    onRequestFailed(callBack, 404, "", null, AbstractWTPBaseRequest.ITEMS_WITH_ITEMTYPE_REQUEST);
                                    return;
                                }
                                // Deletes items, then relations, then categories for this type
                                // before saving the new items.
                                // executeDeleteWithoutDetachingEntities deletes the rows in SQL
                                // without removing already loaded entities from greenDAO's
                                // identity scope.
                                RoaminApplication.session.getAbstractItemObjectDao().queryBuilder()
                                        .where(AbstractItemObjectDao.Properties.Itemtype_id.eq(itemTypeId)).buildDelete().executeDeleteWithoutDetachingEntities();
                                RoaminApplication.session.getItemCategoryRelationDao().queryBuilder()
                                        .where(ItemCategoryRelationDao.Properties.ItemTypeId.eq(itemTypeId)).buildDelete().executeDeleteWithoutDetachingEntities();
                                RoaminApplication.session.getCategoryDao().queryBuilder()
                                        .where(CategoryDao.Properties.ItemType_id.eq(itemTypeId)).buildDelete().executeDeleteWithoutDetachingEntities();
                                // The item type id is passed to save as a string, for example "3".
                                AbstractItemObject.save(items, itemTypeId + "");
                            } catch (Exception e) {
                                PLog.e(TAG, "getItemType()", e);
                                // A parse or save error is reported as status 0, which
                                // onRequestFailed also routes to onInternalServerError. The return
                                // keeps onSuccess from running after the failure.
                                onRequestFailed(callBack, 0, "", e, AbstractWTPBaseRequest.ITEMS_WITH_ITEMTYPE_REQUEST);
                                return;
                            }
                        }
                    }
                    if (callBack != null) {
                        callBack.onSuccess(statusCode, new String(responseBody), AbstractWTPBaseRequest.ITEMS_WITH_ITEMTYPE_REQUEST);
                    }
                }
            };
            client.get(url, params, asyncHttpResponseHandler);
        } else if(callBack != null){
			callBack.onNoConnectionFound();
		}   
    }

    /**
     * Fetches the items of one category within one item type and adds them locally. The
     * synchronized lock covers only building and sending the request, not the asynchronous
     * response.
     */
    public synchronized void getItemsWithCategory(final IWsCallBack callBack, final String categoryId, final int itemTypeId) {
        if (Connectivity.isConnected(cxt)) {
            WTPAccessTokenModel tokens = WTPAccessTokenModel.getWtpAccessToken(cxt);
            client.addHeader(AUTHORIZATION, tokens.getAuthenString());
            RequestParams params = new RequestParams();
            params.add("lang", Constantes.LANGSYS);
            ItemFilter itemFilterByCategory = new ItemFilter();
            itemFilterByCategory.alias = "category_id";
            itemFilterByCategory.values = new String[]{categoryId};
            String jsonString = itemFilterByCategory.toJsonString();
            ItemFilter itemFilterByItemTypeId = new ItemFilter();
            itemFilterByItemTypeId.alias = "itemtype_id";
            itemFilterByItemTypeId.values = new String[]{itemTypeId + ""};
            // For categoryId "12" and itemTypeId 3, the two filters (aliases category_id with
            // value "12" and itemtype_id with value "3") are serialized and joined as
            // "[<first>,<second>]".
            String filtreString = String.format("[%s,%s]", jsonString, itemFilterByItemTypeId.toJsonString());
            params.add("filter_criterias", filtreString);
            // The arguments fill URL_BASE's placeholder, then the appended "/%d/%s", in that
            // order. For id 3 the URL ends in "/3/Items".
            String url = String.format(Constantes.URL_BASE + "/%d/%s", ItemTypes.class.getSimpleName().toLowerCase(), itemTypeId, "Items");
            PLog.d(TAG, "url for items is " + url);
            AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
                @Override
                public void onFinish() {
                   // Only logs; it runs after either onSuccess or onFailure.
                   super.onFinish();
                    PLog.e(TAG, "onFinish in getItemsWithCategory() with catecory_id" + categoryId);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    PLog.d(TAG, "onSuccess in getItemsWithCategory() with catecory_id" + categoryId);
                    // The body is converted on the callback thread, while parsing and database
                    // writes run on a new thread.
                    final String content = new String(responseBody);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(content)) {
                                try {
                                    Type elementType = new TypeToken<CollectionModel<AbstractItemObject>>() {
                                    }.getType();
                                    CollectionModel<AbstractItemObject> collectionModel = new CollectionModel<AbstractItemObject>().getInstanceFromJsonString(elementType, content);
                                    List<AbstractItemObject> items = collectionModel.elements;
                                    // An empty list goes to the 404 route and skips onSuccess.
                                    if (items.isEmpty()){
                                        onRequestFailed(callBack, 404, "", null, AbstractWTPBaseRequest.ITEMS_WITH_ITEMTYPE_REQUEST);
                                        return;
                                    }
                                    // Items are added without first deleting the rows already
                                    // stored for this type.
                                    AbstractItemObject.save(items, itemTypeId + "");
                                } catch (Exception e){
                                    PLog.e(TAG, "getItemsWithCategory()", e);
                                }
                            }
                            if (callBack != null) {
                                // Reports a fixed status of 200. Because this runs on the worker
                                // thread, the callback runs off the HTTP library's callback
                                // thread.
                                callBack.onSuccess(200, content, AbstractWTPBaseRequest.ITEMS_WITH_CATEGORY_REQUEST);
                            }
                        }
                    }).start();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    PLog.d(TAG, "onFailure called in getItemsWithCategory() with category_id " + categoryId);
                    // A null body is sent to onRequestFailed as an empty string.
                    if (responseBody != null) {
                        onRequestFailed(callBack, statusCode, new String(responseBody), error, AbstractWTPBaseRequest.ITEMS_WITH_CATEGORY_REQUEST);
                    } else {
                        onRequestFailed(callBack, statusCode, "", error, AbstractWTPBaseRequest.ITEMS_WITH_CATEGORY_REQUEST);
                    }
                }
            };
           client.get(url, params, asyncHttpResponseHandler);
        } else if (callBack != null){
            callBack.onNoConnectionFound();
        }
    }

    /**
     * Fetches the categories of one item type and replaces the local categories for that type.
     * When connected but with no stored token, it returns without calling back.
     */
    public void getCategoriesWithItemTypeId(final IWsCallBack callBack, final int itemTypeId) {
        if (Connectivity.isConnected(cxt)) {
            // "categories" fills the URL_BASE placeholder, and the item type is sent as the
            // filter_itemtype_id query parameter instead of in the path.
            String url = String.format(Constantes.URL_BASE, "categories");
            RequestParams params = new RequestParams();
            params.add("filter_itemtype_id", String.valueOf(itemTypeId));
            params.add("lang", Constantes.LANGSYS);
            WTPAccessTokenModel tokens = WTPAccessTokenModel.getWtpAccessToken(cxt);
            if (tokens != null) {
                client.addHeader(AUTHORIZATION, tokens.getAuthenString());
                AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        try {
                            if (callBack != null) {
                                String reponse = responseBody == null ? "" : new String(responseBody);
                                onRequestFailed(callBack, statusCode, reponse, error, AbstractWTPBaseRequest.CATEGORY_REQUEST);
                            }
                        } catch (Exception e) {
                            PLog.e(TAG, "getItemType", e);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (responseBody != null) {
                            String response = new String(responseBody);
                            Type elementType = new TypeToken<CollectionModel<Category>>() {
                            }.getType();
                            CategoryDao categoryDao = RoaminApplication.session.getCategoryDao();
                            // The delete runs before the response is parsed and outside the try
                            // block.
                            DeleteQuery<Category> deleteQuery = categoryDao.queryBuilder().where(CategoryDao.Properties.ItemType_id.eq(itemTypeId)).buildDelete();
                            deleteQuery.executeDeleteWithoutDetachingEntities();
                            CollectionModel<Category> collectionModel = new CollectionModel<Category>().getInstanceFromJsonString(elementType, response);
                            try {
                                for (Category category : collectionModel.elements) {
                                    // Each returned category is stamped with the requested item
                                    // type id, so the delete query on the next refresh matches it.
                                    category.setItemType_id(itemTypeId);
                                }
                                Category.save(collectionModel.elements);
                            } catch (Exception e) {
                                PLog.e(TAG, "getItemType()", e);
                            }
                        }
                        if (callBack != null) {
                            // Reports success even when Category.save threw.
                            callBack.onSuccess(statusCode, new String(responseBody), AbstractWTPBaseRequest.CATEGORY_REQUEST);
                        }
                    }
                };
                client.get(url, params, asyncHttpResponseHandler);
            }
        } else if (callBack != null) {
            callBack.onNoConnectionFound();
        }
    }

    /**
     * Delete item from bookmark
     */
    public void deleteBookMarkFromServer(final BookMark bookMark) {
        WTPAccessTokenModel tokens  = WTPAccessTokenModel.getWtpAccessToken(cxt);
        // Builds URL_BASE with "users" in its placeholder, then "/<userId>/bookmarks/<itemId>".
        String url = String.format(Constantes.URL_BASE + "/%s/bookmarks/%s", "users", tokens.userId, bookMark.getItemId());
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                bookMark.setIsToDelete(true);
                BookMarkDao bookMarkDao  = RoaminApplication.session.getBookMarkDao();
                bookMarkDao.update(bookMark);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                BookMarkDao bookMarkDao  = RoaminApplication.session.getBookMarkDao();
                bookMarkDao.delete(bookMark);
            }
        };
        // The header is set just before the DELETE is sent, after the handler has been built.
        client.addHeader(AUTHORIZATION, tokens.getAuthenString());
        client.delete(url, asyncHttpResponseHandler);
    }

    /**
     * Get all the Bookmarks froms server
     */
    public void loadBookMarksWithUserId(final IWsCallBack callBack) {
        WTPAccessTokenModel tokens  = WTPAccessTokenModel.getWtpAccessToken(cxt);
        if (tokens != null) {
            String url = String.format(Constantes.URL_BASE + "/%s/bookmarks", "users", tokens.userId);
            client.addHeader(AUTHORIZATION, tokens.getAuthenString());
            RequestParams params = new RequestParams();
            // The user id goes both into the path and into this query parameter.
            params.add("user_id", tokens.userId);
            params.add("lang", Constantes.LANGSYS);
            params.add(WITH_ITEMS, "true");
            AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Failures are routed only when a callback is present.
                    if (callBack != null) {
                        try {
                            String reponse = responseBody == null ? "" : new String(responseBody);
                            onRequestFailed(callBack, statusCode, reponse, error, AbstractWTPBaseRequest.BOOKMARK_LOAD_REQUEST);
                        } catch (Exception e){
                            PLog.e(TAG, "getItemType", e);
                        }
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody != null) {
                        String reponse = new String(responseBody);
                        Type elementType = new TypeToken<CollectionModel<BookMark>>() {
                        }.getType();
                        CollectionModel<BookMark> collectionModel = new CollectionModel<BookMark>().getInstanceFromJsonString(elementType, reponse);
                        try {
                            // Save errors are only logged, and the callback still gets onSuccess.
                            BookMark.save(collectionModel.elements);
                        } catch (Exception e) {
                            PLog.e(TAG, "loadBookMarksFromServer()", e);
                        }
                    }
                    if (callBack != null) {
                        callBack.onSuccess(statusCode, new String(responseBody), AbstractWTPBaseRequest.BOOKMARK_LOAD_REQUEST);
                    }
                }
            };
            client.get(url, params, asyncHttpResponseHandler);
        }
    }

    /**
     * Add bookmark in server for an user
     */
    public void createBookMarkForUser(final BookMark bookMark, final IWsCallBack callBack) {

        WTPAccessTokenModel tokens = WTPAccessTokenModel.getWtpAccessToken(cxt);
        final String url = String.format(Constantes.URL_BASE + "/%s/bookmarks", "users", tokens.userId);
        final BookMarkDao bookMarkDBDao = RoaminApplication.session.getBookMarkDao();
        client.addHeader(AUTHORIZATION, tokens.getAuthenString());
        if (Connectivity.isConnected(cxt)) {
            try {
                // For item id 42 the JSON body is {"item_id":"42"}.
                StringEntity entity = new StringEntity(String.format("{\"item_id\":\"%s\"}", bookMark.getItemId()), "UTF-8");
                entity.setContentType("application/json");
                client.post(cxt, url, entity, "application/json",new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The local row is written only when a callback is present. With a null
                        // callback, success leaves the local table unchanged.
                        if (callBack != null) {
                            callBack.onSuccess(statusCode, new String(responseBody), AbstractWTPBaseRequest.BOOKMARK_CREATE_REQUEST);
                            bookMark.setIsSynchronized(true);
                            bookMarkDBDao.insertOrReplace(bookMark);
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        PLog.d(TAG, "createBookMarkForUser(), with statusCode" + statusCode);
                        if (callBack != null) {
                            // A 401 is sent directly to onLoginInvalid instead of through
                            // onRequestFailed, so an expired token is not told apart here.
                            if(statusCode == 401){
                                final String response = responseBody == null ? "" : new String(responseBody);
                                callBack.onLoginInvalid(response, AbstractWTPBaseRequest.BOOKMARK_CREATE_REQUEST);
                            }
                            if (responseBody != null) {
                                final String reponseBodyString = new String(responseBody);
                                // With a body, non-401 statuses get onFailure. The body is then
                                // parsed as an error model whatever the status was.
                                if (statusCode != 401) {
                                    callBack.onFailure(statusCode, reponseBodyString, "", AbstractWTPBaseRequest.BOOKMARK_CREATE_REQUEST);
                                }
                                try {
                                    ErrorResponseModel errorResponseModel = ErrorResponseModel.fromJsonString(reponseBodyString);
                                    // An error reason of 0 in the body counts as success, so the
                                    // bookmark is stored as synchronized; any other reason stores
                                    // it as not synchronized. If parsing throws, it is only logged
                                    // and nothing is stored.
                                    if (errorResponseModel.error.reason == 0) { //process success
                                        bookMark.setIsSynchronized(true);
                                        bookMarkDBDao.insertOrReplace(bookMark);
                                    } else {
                                        bookMark.setIsSynchronized(false);
                                        bookMarkDBDao.insertOrReplace(bookMark);
                                    }
                                } catch (Exception e){
                                    PLog.e(TAG, "onFailure()", e);
                                }
                            } else if (statusCode != 401) {
                                callBack.onFailure(statusCode, "", "", AbstractWTPBaseRequest.BOOKMARK_CREATE_REQUEST);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                PLog.e(TAG, "createBookMarkForUser", e);
            }
        }else if(callBack != null){
            callBack.onNoConnectionFound();
            bookMark.setIsSynchronized(false);
            bookMarkDBDao.insertOrReplace(bookMark);
        }
    }

    /**
     * Routes a failed request to the callback method that matches its status. A 401 whose parsed
     * error reason equals TOKEN_EXPIRED calls onTokenExpired; any other 401 calls onLoginInvalid.
     * 403 calls onPermissionRequired, while 0, 404 and 500 call onInternalServerError. All other
     * codes call onFailure; for example, 503 leads to onFailure(503, body, error text, type). Any
     * exception inside the switch falls back to onLoginInvalid.
     */
    private void onRequestFailed(IWsCallBack callBack, int statusCode, String responseBody, Throwable e, int requestType) {
        if (callBack != null) {
            // The body is parsed before the try block, so only the switch below is covered by the
            // fallback.
            ErrorResponseModel errorResponseModel = ErrorResponseModel.fromJsonString(responseBody);
            try {
                PLog.d(TAG, "onRequestFailed() called with statusCode " + statusCode);
                switch (statusCode) {
                    case 401:
                        if (errorResponseModel.error.reason == Constantes.TOKEN_EXPIRED) {
                            callBack.onTokenExpired();
                        } else {
                            callBack.onLoginInvalid(responseBody, requestType);
                        }
                        break;
                    case 403:
                        PLog.d(TAG, "No permission");
                        callBack.onPermissionRequired();
                        break;
                    case 0:
                    case 404:
                    case 500:
                        callBack.onInternalServerError(statusCode, responseBody);
                        break;
                    default:
                        // A null throwable gives an empty string; otherwise the throwable's
                        // toString text is used.
                        callBack.onFailure(statusCode, responseBody, String.valueOf(e == null ? "" : e), requestType);
                        break;
                }
            } catch (Exception e1) {
                PLog.e(TAG, "getItemType", e1);
                callBack.onLoginInvalid(responseBody, requestType);
            }
        }
    }

    /**
     * Implemented by callers to receive request results. Most methods are invoked from the HTTP
     * library's response handlers, but getItemsWithCategory's success path calls them from its own
     * worker thread.
     */
    public interface IWsCallBack {

        void onNoConnectionFound();

        void onTokenExpired();

        void onNewTokenSaved();

        void onPermissionRequired();

        void onInternalServerError(int statusCode, String errorBody);

        void onSuccess(int statusCode, String response, int requestType);

        void onLoginInvalid(String response, int requestType);

        void onFailure(int statusCode, String response, String error, int requestType);
    }
}
