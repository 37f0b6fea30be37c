/*
 * Base for login fragments that wires Facebook and Twitter sign-in and supplies handlers for the
 * network request callbacks, most of them empty. onCreate creates the Facebook CallbackManager,
 * and initFaceBook registers a LoginButton with it, using this fragment as the FacebookCallback.
 * Subclasses assign twitterLoginButton before calling initTwitter. onActivityResult forwards
 * results to both SDKs so their login flows can complete. A Twitter success goes to the subclass's
 * loginTwitterSuccessfully, and a Twitter failure still logs in if an active session exists.
 */
package com.orange.w2paris.fragments.auth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.orange.w2paris.activites.auth.LoginNativeActivity;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.fragments.PBaseFragment;
import com.lorvotor.common.networks.request.AbstractRequest;
import com.lorvotor.common.utiles.PLog;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.scribe.model.Verb;

public abstract class AbstractLoginFragment extends PBaseFragment implements AbstractRequest.RequestInterface, FacebookCallback<LoginResult> {

    private static final String TAG = "AbstractLoginFragment";
    /**
     * Created in onCreate; onActivityResult skips it while it is null.
     */
    protected CallbackManager callbackManager;
    /**
     * Set by subclasses; initTwitter and onActivityResult ignore it while it is null.
     */
    protected TwitterLoginButton twitterLoginButton;

    /**
     * No-op; this and the other empty RequestInterface callbacks below do nothing unless a
     * subclass overrides them.
     */
    @Override
    public void onSendRequest() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialize facebook
        callbackManager = CallbackManager.Factory.create();
    }


    /**
     * Must run after onCreate, since registerCallback needs the callbackManager created there.
     * setFragment makes the login result arrive in this fragment's onActivityResult.
     */
    protected void initFaceBook(LoginButton loginButton) {
        loginButton.setFragment(this);
        //setting permissions
        loginButton.setReadPermissions("email");
        //register callback
        loginButton.registerCallback(callbackManager, this);
    }

    /**
     * Does nothing when twitterLoginButton is still null, so subclasses must assign it first.
     */
    protected void initTwitter() {
        // initialize twitter
        if (twitterLoginButton != null) {
            twitterLoginButton.setCallback(new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    TwitterSession session = result.data;
                    loginTwitterSuccessfully(session);
                }

                @Override
                public void failure(TwitterException exception) {
                    PLog.d(TAG, "failed to login twitter " + exception.getMessage());
                    // On failure, falls back to any session the Twitter session manager already
                    // holds and logs in with it if there is one.
                    TwitterSession session = Twitter.getSessionManager().getActiveSession();
                    if (session != null) {
                        canLoginWithSession(session);
                    }
                }
            });
        }
    }

    /**
     * Assumes the host activity is a LoginNativeActivity, otherwise the cast throws
     * ClassCastException. The session is stored on the activity before loginWithTwitter is called.
     */
    protected void canLoginWithSession(TwitterSession session) {
        ((LoginNativeActivity) getActivity()).setTwitterSession(session);
        ((LoginNativeActivity) getActivity()).loginWithTwitter();
        PLog.d(TAG, "login twitter successfully");
    }

    /**
     * Package-private hook, so only subclasses in this package can implement it; it receives the
     * session from a successful Twitter login.
     */
    abstract void loginTwitterSuccessfully(TwitterSession session);

    @Override
    public void onGetResponse(String response, Verb action, int requestType, String resquestUrl) {

    }

    @Override
    public void onLoginInvalid(String response, int requstType) {

    }

    @Override
    public void onConnectionTimeOut(int requestType) {

    }

    @Override
    public void onNoContentReceived(int requestType) {

    }

    @Override
    public void onTokenExpired() {

    }

    @Override
    public void onErrorModelFound(int requestType, AbstractBaseModel errorModel) {
        // errorModel is dereferenced here, so a null model would throw.
        Log.d(TAG, "with errorModel : " + errorModel.toJsonString());
    }

    @Override
    public void onFailedToGetResponse(int statusCode, String returnedMessage, Verb requestMethod, int requestType) {

    }

    @Override
    public void onPermissionRequired() {

    }

    /**
     * Validates the form inputs and returns true only when login may proceed.
     */
    public abstract boolean checkFields();

    /**
     * Sets the error text and moves focus to that field so the user lands on it.
     */
    protected void showError(EditText editText, String error) {
        editText.setError(error);
        editText.requestFocus();
    }

    public abstract String getTabName();

    @Override
    public void onInternalServerError(int statusCode, String responseBody, int requestType) {

    }

    @Override
    public void onServiceUnavailable(int requestType, String url) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both SDKs get the result, each only when its object exists.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);

        if (twitterLoginButton != null)
            twitterLoginButton.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCancel() {
        // Cancellation is only logged.
        Log.d(TAG, "Facebook login called");
    }

    @Override
    public void onError(FacebookException error) {
        // Errors are only logged; nothing is shown to the user here.
        PLog.d(TAG, "Facebook login error");
    }
}
