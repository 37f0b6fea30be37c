/*
 * Shows the detail screen of one item and lets the user book it, comment on it or toggle its map.
 * initViews inflates a view switcher with a content page, then either builds the tabs from an
 * itemObject it already holds or fetches the item by itemID and builds them in onGetResponse.
 * addContentTabs shows the content page, adds the WhatYouGet tab, drops the booking button where
 * it does not apply and then calls the subclass hook afterAddContentTabs. Booking and commenting
 * first require a connected user; otherwise a snackbar offers a login. A booking result can ask
 * for a contact-form dialog, whose positive button opens the subject edit screen.
 */
package com.orange.w2paris.activites.item;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.ItemBookActivity;
import com.orange.w2paris.activites.WTPAbstractItemDetailActivity;
import com.orange.w2paris.activites.contact.WtpSubjectEditActivity;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.common.views.PFloatingActionMenu;
import com.orange.w2paris.data.item.WTPCommentResponseModel;
import com.orange.w2paris.data.models.Comment;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemType.ItemTypeDao;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.fragments.dialog.WTPCommentDialogFragment;
import com.orange.w2paris.fragments.items.AbstractTabFragment;
import com.orange.w2paris.fragments.items.MapTabFragment;
import com.orange.w2paris.fragments.items.MapTabFragment_;
import com.orange.w2paris.fragments.items.WhatYouGetTabFragment;
import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.orange.w2paris.networks.request.item.WTPCommentRequest;
import com.orange.w2paris.networks.request.item.WTPItemObjectRequest;
import com.orange.w2paris.utils.Constantes;
import com.orange.w2paris.utils.ObjectMapping;
import com.lorvotor.common.utiles.PLog;
import com.lorvotor.common.views.buttons.ObservableScrollView;

import org.scribe.model.Verb;

/**
 * details de l object recupere du service
 */
public abstract class AbstractGenericItemDetailActivity extends WTPAbstractItemDetailActivity
        implements ViewPager.OnPageChangeListener, ISimpleDialogListener {
    protected static final String TAG = "ItemDetailActivity";
    private static final int REQUEST_CODE_BOOKING = 11;
    private static final int REQUEST_CODE_CONTACT_FORM = 12;
    /**
     * Child indexes inside vsSimple; addContentTabs switches to CONTENT_PAGE once the item can be
     * shown.
     */
    private static final int PROGRESS_BAR = 0, CONTENT_PAGE = 1;
    ViewSwitcher vsSimple;
    ViewStub vsContent;
    /**
     * Read from the booking result and kept until the contact dialog's positive button sends it to
     * the subject edit screen.
     */
    private int contactFormType;
    /**
     * Created on the first sendComment call and reused afterwards; its isRunning flag blocks a
     * second post while one is in flight.
     */
    private WTPCommentRequest commentRequest;
    private PFloatingActionMenu floatingMenu;
    /**
     * Set by onAddComment; the add-comment response is only handled while this is non-null.
     */
    private WTPCommentDialogFragment wtpCommentDialogFragment;
    private FloatingActionButton actionBtnBooking;
    /**
     * Assigned by addContentTabs; a successful comment post refreshes its comment list.
     */
    private WhatYouGetTabFragment whatYouGetFragment;
    private View contentView;

    /**
     * init all views for the activity
     */
    @Override
    protected void initViews() {
        mainLayout.setLayoutResource(R.layout.layout_item_detail_activity);
        // The outer stub must be inflated first, because vsContent lives inside the inflated
        // switcher.
        vsSimple = (ViewSwitcher) mainLayout.inflate();
        vsContent = (ViewStub) vsSimple.findViewById(R.id.vsContent);
        vsContent.setLayoutResource(R.layout.content_item_detail);
        // contentView is set here, so the null check in onGetResponse does not inflate the stub a
        // second time; a ViewStub can only be inflated once.
        contentView = vsContent.inflate();
        floatingMenu = (PFloatingActionMenu) contentView.findViewById(R.id.actionsMenu);
        actionBtnBooking = (FloatingActionButton) contentView.findViewById(R.id.actionBtnBooking);

        FloatingActionButton actionBtnComment = (FloatingActionButton) contentView.findViewById(R.id.actionBtnComment);
        // When comments are disabled app-wide, the comment button is taken out of the menu rather
        // than hidden.
        if(!RoaminApplication.isCommentEnabled){
            floatingMenu.removeButton(actionBtnComment);
        }


        // If neither an item nor a non-empty id is available, nothing is loaded and the switcher
        // keeps its first child.
        if (itemObject != null) {
            setToolBarTitle();
            addContentTabs(contentView);
        } else if (!TextUtils.isEmpty(itemID)) {
            getItemObjectByItemId(itemID);
        }

    }

    public void attachToList(ListView destListView) {
        floatingMenu.attachToListView(destListView);
    }

    public void attachToScrollView(ObservableScrollView scrollView) {
        floatingMenu.attachToScrollView(scrollView);
    }

    /**
     * send request to get the POI details
     *
     * @param itemID
     */
    private void getItemObjectByItemId(String itemID) {
        // The request is only sent while the activity runs; its answer comes back through
        // onGetResponse with REQUEST_TYPE_GET_ITEM_OBJECT.
        if (isActivityRunning()) {
            WTPItemObjectRequest wtpItemObjectRequest = new WTPItemObjectRequest(this, Verb.GET, this);
            wtpItemObjectRequest.sendRequest(itemID);
        }
    }

    @Override
    public void onGetResponse(final String response, Verb mode, int requestType, String url) {
        // Parent handling runs first; each branch below then dispatches on the request type.
        super.onGetResponse(response, mode, requestType, url);
        if (requestType == AbstractWTPBaseRequest.REQUEST_TYPE_GET_ITEM_OBJECT) {
            PLog.d(TAG, "response is " + response);
            // If parsing yields null, no tabs are built and the switcher stays where it was.
            itemObject = AbstractItemObject.getInstanceFormJsonString(response);
            if (itemObject != null) {
                // The item type is looked up in the local database by the item's type id;
                // greenDAO's unique() returns null when no row matches.
                itemType = RoaminApplication.session.getItemTypeDao().queryBuilder().
                        where(ItemTypeDao.Properties.ItemTypeId.eq(itemObject.getItemtype_id()))
                        .build().unique();
                setToolBarTitle();
                if (contentView == null) {
                    contentView = vsContent.inflate();
                }
                addContentTabs(contentView);
            }
        } else if (requestType == AbstractWTPBaseRequest.REQUEST_TYPE_ADD_COMMENT && wtpCommentDialogFragment != null) {
            // The order matters: save the new comment, close the dialog and progress indicator,
            // reload the list so it includes the saved comment, then empty the text field for the
            // next use.
            WTPCommentResponseModel.saveToDb(response);
            wtpCommentDialogFragment.dismiss();
            dismissProgressDialog();
            whatYouGetFragment.refreshComments();
            wtpCommentDialogFragment.clearEditText();
            if (floatingMenu.isExpanded())
                floatingMenu.collapse();

        }

    }

    @Override
    public void onFailedToGetResponse(int statusCode, String failedResponse, Verb mode, int requestType) {
        super.onFailedToGetResponse(statusCode, failedResponse, mode, requestType);
        // Only a failed item fetch shows a toast; other failures get nothing beyond the parent's
        // handling.
        if (requestType == AbstractWTPBaseRequest.REQUEST_TYPE_GET_ITEM_OBJECT) {
            Toast.makeText(this, getString(R.string.failed_to_get_poi), Toast.LENGTH_LONG).show();
        }
    }

    private void addContentTabs(View view) {
        // The content page is shown even when itemObject is null.
        vsSimple.setDisplayedChild(CONTENT_PAGE);
        if (itemObject != null) {
            whatYouGetFragment = (WhatYouGetTabFragment) AbstractTabFragment.getInstance(this,
                    WhatYouGetTabFragment.class.getName(), itemObject, itemType);
            addFragment(whatYouGetFragment, false, WhatYouGetTabFragment.class.getSimpleName(), R.id.toReplace);
            changeColor();

            // The booking button is removed when the item has no booking, or when its class alias
            // contains "Voucher" (case-sensitive); for example, an alias such as "ShopVoucher"
            // hides the button even when a booking exists.
            if (itemObject.getBooking() == null) {
                hideBookBtn();

            } else if (itemObject.getItemtype_class_alias().contains("Voucher")) {
                PLog.d(TAG, "find Shopping items");
                hideBookBtn();
            }
        }
        // The subclass hook runs in every case, with or without an item.
        afterAddContentTabs(view);

    }

    protected abstract void afterAddContentTabs(View view);

    @Override
    protected void onNetworkConnected() {
        super.onNetworkConnected();
    }

    @Override
    protected void onNetworkDisconnected() {

    }

    @Override
    protected void onNoLocationFound() {

    }

    /**
     * Returns true only when a token model exists and its isAccessToken flag is set; otherwise it
     * shows a snackbar whose action opens login with the current item id, so callers get the
     * prompt as a side effect.
     */
    protected boolean isUserConnected() {
        WTPAccessTokenModel wtpAccessTokenModel = WTPAccessTokenModel.getInstance(this);
        boolean isUserConnected = (wtpAccessTokenModel != null && wtpAccessTokenModel.isAccessToken);
        if (!isUserConnected) {
            Snackbar.with(this).type(SnackbarType.MULTI_LINE)
                    .actionListener(new ActionClickListener() {
                        @Override
                        public void onActionClicked(Snackbar snackbar) {
                            goLoginActivityWithoutFlags("item_id", itemID);
                        }
                    }).actionLabel(R.string.STR_VALIDER)
                    .actionColor(RoaminApplication.appContext.getResources().getColor(R.color.action_color))
                    .text(getString(R.string.str_demand_connect))
                    .show(this);

        }
        return isUserConnected;
    }

    public void onBookingClicked(View view) {
        if (!"release".equals("integration")) {
            if (isUserConnected()) {
                // The item travels to the booking screen as JSON under "itemObeject"; the result
                // returns to onActivityResult under REQUEST_CODE_BOOKING.
                Intent intent = new Intent();
                intent.setClass(this, ItemBookActivity.class);
                intent.putExtra("itemObeject", itemObject.toJsonString());
                startActivityForResult(intent, REQUEST_CODE_BOOKING);
                // The tracking label joins class alias, item id and language with dashes; for
                // example, "Hotel", "42" and "fr" give "Hotel-42-fr".
                TrackingManager.getInstance(RoaminApplication.appContext).
                        sendEvent("Booking", "Booking-click",
                                String.format("%s-%s-%s", itemType.getClassAlias(), itemObject.getItemId(),
                                        Constantes.LANGSYS), null);
            } else {
                Snackbar.with(this).type(SnackbarType.MULTI_LINE)
                        .actionListener(new ActionClickListener() {
                            @Override
                            public void onActionClicked(Snackbar snackbar) {
                                goLoginActivityWithoutFlags("item_id", itemID);
                            }
                        }).actionLabel(R.string.STR_VALIDER)
                        .actionColor(RoaminApplication.appContext.getResources().getColor(R.color.action_color))
                        .text(getString(R.string.str_demand_connect))
                        .show(this);
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_BOOKING:
                // Only a result whose action is "show_contact_form" matters: its message fills the
                // dialog, and contact_type defaults to 0 when absent.
                if (data != null && "show_contact_form".equals(data.getAction())) {
                    //show contact dialog
                    String message = data.getStringExtra("message");
                    contactFormType = data.getIntExtra("contact_type", 0);
                    // The dialog's request code routes its positive button to
                    // onPositiveButtonClicked.
                    SimpleDialogFragment.createBuilder(this, fm)
                            .useLightTheme()
                            .setMessage(message)
                            .setRequestCode(REQUEST_CODE_CONTACT_FORM)
                            .setPositiveButtonText(getString(R.string.str_report))
                            .setNegativeButtonText(getString(R.string.exit_cancel))
                            .show();
                }
                break;

        }
    }

    public void hideBookBtn() {
        // Does nothing until initViews has looked up the button.
        if (actionBtnBooking != null) {
            floatingMenu.removeButton(actionBtnBooking);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Re-applies the no-booking rule each time a page is selected.
        if (itemObject.getBooking() == null) {
            hideBookBtn();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onAppConfigChanged() {

    }

    @Override
    protected void setToolBarTitle() {
        // The title stays unchanged until an item is loaded.
        if (itemObject != null)
            setTitle(itemObject.getTitle());
    }

    @Override
    public void onSendRequest() {

    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Only the contact-form dialog acts on the positive button, passing the stored contact
        // type and the item id.
        if (requestCode == REQUEST_CODE_CONTACT_FORM) {
            Intent intent = new Intent(AbstractGenericItemDetailActivity.this, WtpSubjectEditActivity.class);
            intent.putExtra("contact_type", contactFormType);
            intent.putExtra("itemObeject_id", itemObject.getItemId());
            startActivity(intent);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * Method called by button action btn add comment
     *
     * @param view
     */
    public void onAddComment(View view) {

        PLog.d(TAG, "onAddComment called");
        // The dialog reference is stored only for connected users, and the add-comment response
        // branch relies on it.
        if (isUserConnected())
            wtpCommentDialogFragment = WTPCommentDialogFragment.show(this);

    }

    public void sendComment(String commentMsg) {

        // The request is bound to itemID when it is first built.
        if (commentRequest == null)
            commentRequest = new WTPCommentRequest(this, Verb.POST, this, itemID);
        // While a post is running, a new message is dropped without feedback and no progress
        // dialog is shown.
        if (commentRequest.isRunning == false) {
            Comment wtpAddCommentModel = new Comment(commentMsg, itemID);
            commentRequest.addComment(wtpAddCommentModel);
            commentRequest.sendRequest();
            showProgressDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        PLog.d(TAG, "Option item clicked with id " + item.getItemId());
        // Home is consumed here as back navigation; every other id goes to the parent.
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    public void onMapClicked(View view) {
        if (isActivityRunning()) {
            // Acts as a toggle: if no map fragment is present, it adds one; otherwise it pops the
            // back stack to remove it.
            MapTabFragment f = (MapTabFragment) getSupportFragmentManager().findFragmentByTag(MapTabFragment_.class.getSimpleName());
            if (f == null) {
                floatingMenu.collapse();
                // The fragment class is chosen from the item's class alias, falling back to
                // MapTabFragment_. The tag is always MapTabFragment_'s simple name, so the lookup
                // above also finds the mapped variants.
                String mapFragmentName = ObjectMapping.mapTabFragmentMapping.get(itemObject.getItemtype_class_alias());
                f = MapTabFragment.getInstance(this, mapFragmentName != null ? mapFragmentName : MapTabFragment_.class.getName(), itemObject, itemType);

                // Slide-up and slide-down animations are set for both entering and popping.
                FragmentTransaction transaction = fm.beginTransaction()
                        .setCustomAnimations(R.anim.fragmetn_slide_up, R.anim.fragmetn_slide_down,
                                R.anim.fragmetn_slide_up, R.anim.fragmetn_slide_down);
                addFragmentWithTransaction(f, true, MapTabFragment_.class.getSimpleName(), R.id.mapContainer,
                        transaction);
            } else {

                fm.popBackStack();
            }
        }

    }
}
