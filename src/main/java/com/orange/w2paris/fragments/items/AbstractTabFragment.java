/*
 * Base for the tabs of an item detail screen, each showing its HTML text in a web view.
 * getInstance creates the concrete tab by class name and sets the item object and type straight on
 * the new fragment, not through an arguments bundle. For that reason the item object is written
 * into the saved state as JSON and read back in onViewCreated when the system rebuilds the
 * fragment. Request callbacks either do nothing, for subclasses to override, or pass session and
 * server failures to the host MainActivity.
 */
package com.orange.w2paris.fragments.items;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.orange.w2paris.R;
import com.orange.w2paris.activites.MainActivity;
import com.orange.w2paris.common.views.DoubleTappableWebView;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.data.models.itinerary.ItemLocation;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.fragments.PBaseFragment;
import com.lorvotor.common.networks.request.AbstractRequest;

import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.scribe.model.Verb;

/**
 * Abstract fragment contains reference to item object and display webview as its main view
 *
 */
@EFragment
public abstract class AbstractTabFragment extends PBaseFragment implements AbstractRequest.RequestInterface {

    @SuppressWarnings("unused")
    private static final String TAG = AbstractTabFragment.class.getSimpleName();

    /**
     * Html content that is displayed within webview
     */
    protected StringBuilder textToDisplay;

    /**
     * Reference of current abstractItemObject ItemDetail{Route, Itinerary, Product, POI) objects it can be null too
     */
    protected AbstractItemObject itemObject;

    /**
     * Reference of current abstractItemObject ItemType{ POI, Route, Itinerary, Product, DayTrip)
     */
    protected ItemType itemType;

    /**
     * Webview view to show html content
     */
    @ViewById(R.id.wv_description)
    protected DoubleTappableWebView wvDescription;

    /**
     * Map of abstractItemObject locations
     */
    protected Map<String, ItemLocation> markersMap;

    /**
     * A Static terminal operation to get instance of
     * <p/>
     * {@link java.lang.Class<AbstractTabFragment>}
     * specific class
     *
     * @param cxt
     * @param fname
     * @param itemObject to be shared with the instance
     * @param itemType   to be shared with the instance
     * @return fragment created instance
     */
    public static AbstractTabFragment getInstance(Context cxt, String fname, AbstractItemObject itemObject, ItemType itemType) {
        // fname must be the class name of a concrete subclass of AbstractTabFragment, since the
        // instantiated fragment is cast to this type and any other class fails with a
        // ClassCastException here.
        AbstractTabFragment fragment = (AbstractTabFragment) instantiate(cxt, fname);
        // These fields live only on this instance and are not put into fragment arguments, so a
        // fragment rebuilt by the system starts with them unset.
        fragment.itemObject = itemObject;
        fragment.itemType = itemType;
        fragment.cxt = cxt;
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // With no item object nothing is stored, so a later restore reads a null string for the
        // key.
        if (itemObject != null) {
            // The key must match the one read in onViewCreated exactly, spelling included, or the
            // restore finds nothing.
            outState.putString("itemObeject", itemObject.toJsonString());
        }
    }
    /*
          -------------------------------------------------------------------------------------------
          -------------------------------------------------------------------------------------------
                                 LifeCycle method if object has not initialized
          -------------------------------------------------------------------------------------------
          -------------------------------------------------------------------------------------------
         */

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null field with saved state means the system rebuilt the fragment; a fragment just
        // made by getInstance already holds its object and is left unchanged.
        if (itemObject == null && savedInstanceState != null) {
            String itemObjectJsonString = savedInstanceState.getString("itemObeject");
            itemObject = AbstractItemObject.getInstanceFormJsonString(itemObjectJsonString);
        }
    }

    /**
     * Return tab name as a title
     *
     * @return
     */
    public abstract String getTabName();

         /*
        -------------------------------------------------------------------------------------------
        -------------------------------------------------------------------------------------------
                                              ABSTRACT REQUEST METHODS
        -------------------------------------------------------------------------------------------
        -------------------------------------------------------------------------------------------
        */

    @Override
    protected void onNetworkDisconnected() {

    }

    @Override
    protected void onNetworkConnected() {

    }

    /**
     * The empty request callbacks here are defaults that subclasses override when they send their
     * own requests.
     */
    @Override
    public void onSendRequest() {

    }

    @Override
    public void onGetResponse(String response, Verb mode, int requestType, String url) {

    }

    @Override
    public void onNoContentReceived(int requestType) {

    }

    @Override
    public void onErrorModelFound(int statusCode, AbstractBaseModel errorModel) {

    }

    /**
     * This and the later non-empty callbacks all follow one pattern: forward the event to the host
     * activity so that failure handling stays in one place.
     */
    @Override
    public void onConnectionTimeOut(int requestType) {

        // The cast assumes the host is a MainActivity; getActivity returns null once the fragment
        // is detached, which the next check handles.
        MainActivity parentActivity = (MainActivity) getActivity();

        // Skipping the call when the activity is not running drops the event instead of acting on
        // a stopped screen.
        if (parentActivity != null && parentActivity.isActivityRunning()) {

            parentActivity.onConnectionTimeOut(requestType);
        }
    }

    @Override
    public void onFailedToGetResponse(int statusCode, String failedResponse, Verb mode, int requestType) {

    }

    @Override
    public void onLoginInvalid(String response, int requestType) {

        // A rejected login is passed on with the raw response so the activity can decide how to
        // react.
        MainActivity parentActivity = (MainActivity) getActivity();

        if (parentActivity != null && parentActivity.isActivityRunning()) {

            parentActivity.onLoginInvalid(response, requestType);
        }
    }

    @Override
    public void onTokenExpired() {

        // Token expiry carries no data and is simply passed to the activity.
        MainActivity parentActivity = (MainActivity) getActivity();

        if (parentActivity != null && parentActivity.isActivityRunning()) {

            parentActivity.onTokenExpired();
        }
    }

    @Override
    public void onServiceUnavailable(int statusCode, String responseBody) {
        // Status code and body are forwarded unchanged.
        MainActivity parentActivity = (MainActivity) getActivity();

        if (parentActivity != null && parentActivity.isActivityRunning()) {

            parentActivity.onServiceUnavailable(statusCode, responseBody);
        }
    }

    @Override
    public void onInternalServerError(int statusCode, String responseBody, int requestType) {
        // The request type is kept so the activity can tell which call failed.
        MainActivity parentActivity = (MainActivity) getActivity();

        if (parentActivity != null && parentActivity.isActivityRunning()) {

            parentActivity.onInternalServerError(statusCode, responseBody, requestType);
        }
    }

    @Override
    public void onPermissionRequired() {

        // Same guarded forwarding as the other callbacks, for the case where a permission is
        // required.
        MainActivity parentActivity = (MainActivity) getActivity();

        if (parentActivity != null && parentActivity.isActivityRunning()) {

            parentActivity.onPermissionRequired();
        }
    }
}
