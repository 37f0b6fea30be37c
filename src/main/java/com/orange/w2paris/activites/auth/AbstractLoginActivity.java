/*
 * Shared base for login screens: after sign-in it fetches follow-up data, routes the user to the
 * screen they came from, and turns server error bodies into toasts. goHomePageActivity picks the
 * next screen from oldItemId, calls onUserLogin for the two login subclasses, then starts that
 * screen and finishes this one. onUserLogin sends requests with this activity as callback, so
 * their replies arrive in onGetResponse. The other network and validation callbacks are empty or
 * only log.
 */
package com.orange.w2paris.activites.auth;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.BookMarksActivity;
import com.orange.w2paris.activites.HomeActivity;
import com.orange.w2paris.activites.SettingActivity;
import com.orange.w2paris.activites.WtpSubActivity;
import com.orange.w2paris.activites.contact.WtpSubjectEditActivity;
import com.orange.w2paris.activites.item.WtpItemDetailActivity;
import com.orange.w2paris.common.interfaces.ValidationInterface;
import com.orange.w2paris.common.networks.ConnectionHelper;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.data.models.carousel.Carousel;
import com.orange.w2paris.data.models.response.ErrorModel;
import com.orange.w2paris.data.models.response.ErrorResponseModel;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.https.HttpRequestManager;
import com.orange.w2paris.networks.WTPUserInfoRequest;
import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.orange.w2paris.networks.request.WTPCarouselRequest;
import com.orange.w2paris.utils.Constantes;
import com.orange.w2paris.utils.ObjectMapping;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.utiles.PLog;

import org.apache.commons.lang3.StringUtils;
import org.scribe.model.Verb;

public abstract class AbstractLoginActivity extends WtpSubActivity implements ValidationInterface {

    private static final String TAG = "AbstractLoginActivity";

    /**
     * Read by goHomePageActivity: "Settings" and "bookMark" pick those screens, any other
     * non-empty value is passed on as an item id, and null or empty means the home screen.
     */
    protected String oldItemId;
    public static final int REQUEST_CODE_LOGIN = 101;

    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    @Override
    protected boolean shouldSendGCM() {
        return false;
    }

    @Override
    protected void onNetworkDisconnected() {

    }

    @Override
    protected void onNetworkConnected() {

    }

    @Override
    public void onSendRequest() {

    }

    @Override
    public void onGetResponse(String content, Verb method, int requestType, String url) {
        // Base handling runs first for every response; only the two request types below get extra
        // work here.
        super.onGetResponse(content, method, requestType, url);

        if (requestType == AbstractWTPBaseRequest.REQUEST_TYPE_GET_COUPON_USAGE) {
            PLog.d(TAG, "Get all the coupon usage information"); //TODO : bookmarks maybe should be stored in local database
        } else if (requestType == AbstractWTPBaseRequest.REQUEST_TYPE_GET_CAROUSEL_ELEMENTS) { //Carousel
            // The response is saved before the broadcast so receivers of the "Carousel" action
            // read the new data; the local broadcast goes through the application context rather
            // than this activity.
            Carousel.saveResponse(content); //save response, then tell listeners to refresh the carousel
            Intent refreshCarouselIntent = new Intent();
            refreshCarouselIntent.setAction("Carousel");
            PLog.d(TAG, "carousel elements saved, send broadcast");
            LocalBroadcastManager.getInstance(RoaminApplication.appContext).sendBroadcast(refreshCarouselIntent);
        }
    }
    
    public void onUserLogin() {
        if (ConnectionHelper.isNetworkAvailable(this)) {
            // Bookmarks and user info are only fetched when the token model reports an access
            // token; the carousel request and screen tracking below run in either case while the
            // network is up.
            if(WTPAccessTokenModel.getInstance(this).isAccessToken){ //Oauth login || offline login
                HttpRequestManager.getInstance(this).loadBookMarksWithUserId(null);

                WTPUserInfoRequest infoRequest = new WTPUserInfoRequest(this, Verb.GET,
                    this);
                infoRequest.sendRequest();
            }

            // get carousel information, show image if any
            WTPCarouselRequest carouselRequest = new WTPCarouselRequest(this, Verb.GET, this);
            carouselRequest.sendRequest();

            // log screen after login
            TrackingManager.getInstance(RoaminApplication.appContext).sendScreen(String.format("%s-%s", "Login", Constantes.LANGSYS));


        } else {
            onNoConnectionFound();
        }
    }


    @Override
    public void onNoConnectionFound() {
        Toast.makeText(this, R.string.erroe_no_connection, Toast.LENGTH_SHORT).show(); //TODO : show dialog to set related option
    }
    
    public void goHomePageActivity() {
        Intent homeIntent = null;
        // isAnyEmpty on the single value is true for null or "", so this branch needs a real key;
        // e.g. oldItemId "42" opens item detail with item_id "42".
        if (!StringUtils.isAnyEmpty(oldItemId)) {
            PLog.d(TAG, "precedent page is " + oldItemId);
            if (oldItemId.equals("Settings")) {
                homeIntent = new Intent(this, SettingActivity.class);
            } else if (oldItemId.equals("bookMark")) {
                homeIntent = new Intent(this, BookMarksActivity.class);
            } else {
                homeIntent = new Intent(this, WtpItemDetailActivity.class);
                homeIntent.putExtra("item_id", oldItemId);
            }

        }else {
            homeIntent = new Intent(this, HomeActivity.class);
        }

        // If the target activity is already in the task, it is brought forward and the activities
        // above it are cleared instead of a duplicate being stacked.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        // Only these two subclasses send the post-login requests; the requests go out before this
        // activity finishes.
        if(this instanceof LoginNativeActivity_ || this instanceof LoginOauthActivity) {
            onUserLogin();
        }

        startActivity(homeIntent);
        this.finish();
    }

    // User login error handling

    @Override
    public void handleError(String errorContent) {
        // A failure in parsing or in the nested fields, such as a null error or validation object,
        // lands in the catch and shows the generic message.
        try {
            ErrorResponseModel model = ErrorResponseModel.fromJsonString(errorContent);
            ErrorModel errorModel = model.error;
            PLog.d(TAG, "handleErrors() called with statusCode " + errorModel.code);
            switch (errorModel.reason) {
            case 13: // bad request
                PLog.d(TAG, "bad request");
                // The Integer mapped to 13 in ObjectMapping.errorReasonMsgMapping is unboxed and
                // used as a string resource id.
                Toast.makeText(this, ObjectMapping.errorReasonMsgMapping.get(Integer.valueOf(13)).intValue(), Toast.LENGTH_LONG).show();
                break;

            default:
                // Any other reason shows the server's login validation text as is.
                Toast.makeText(this, errorModel.validation.login, Toast.LENGTH_LONG).show();
                    break;
            }
        } catch (Exception e) {
            PLog.e(TAG, "handleError() in login process", e);
            Toast.makeText(this, getString(R.string.unknown_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The View parameter fits the signature Android needs for an onClick handler declared in a
     * layout.
     */
    public void onCLickContactUs(View view) {
        Intent intent = new Intent(this, WtpSubjectEditActivity.class);
        startActivity(intent);
    }



    @Override
    public void onPermissionRequired() {
    }

    @Override
    public void onInternalServerError(int statusCode, String responseBody) {
    }

    @Override
    public void onLoginInvalid(String response, int requestType) {

    }

    @Override
    public void onTokenExpired() {

    }

    @Override
    public void onErrorModelFound(int statusCode, AbstractBaseModel errorModel) {

    }

    @Override
    public void onServiceUnavailable(int statusCode, String responseBody) {
        // Only logs; the user sees no message for this case.
        PLog.d(TAG, "Service unavailable");

    }
}
