/*
 * Runs sign-in and sign-up for native, Facebook and Twitter accounts on two pager tabs, switching
 * between the form and a progress page while a request runs. Each attempt sends a request with
 * this activity as the callback. onGetResponse then chains the next step by request type: an
 * authentication reply carries a code that is exchanged for a token, the grant reply saves the
 * token and leaves for the home page, and a creation reply starts the matching login. The
 * credentials kept by attemptCreateAccount and the session given to setTwitterSession are read by
 * those later steps, so they must be set first. Failures go through onAuthenticationFailed to the
 * right tab or to handleError.
 */
package com.orange.w2paris.activites.auth;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ViewSwitcher;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.adapters.PBaseFragmentAdapter;
import com.orange.w2paris.data.models.response.ErrorModel;
import com.orange.w2paris.data.models.response.ErrorResponseModel;
import com.orange.w2paris.data.models.response.FieldErrorsModel;
import com.orange.w2paris.data.models.users.UserInfoModel;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.data.oauth.WTPAuthenModel;
import com.orange.w2paris.data.oauth.WtpLoginByFbModel;
import com.orange.w2paris.data.oauth.WtpLoginByTwitterModel;
import com.orange.w2paris.fragments.auth.LoginNativeFragment;
import com.orange.w2paris.fragments.auth.WtpCreateNewAccountFragment;
import com.orange.w2paris.networks.WTPUserInfoRequest;
import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.orange.w2paris.networks.request.auth.WtpLoginWithFBRequest;
import com.orange.w2paris.networks.request.auth.WtpLoginWithTwitterRequest;
import com.orange.w2paris.utils.Constantes;
import com.orange.w2paris.utils.oauth.WTPLoginAuthenticationRequest;
import com.orange.w2paris.utils.oauth.WTPOAuth20Service;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.fragments.PBaseFragment;
import com.lorvotor.common.utiles.PLog;
import com.twitter.sdk.android.core.TwitterSession;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.scribe.model.OAuthConfig;
import org.scribe.model.SignatureType;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;

/**
 * Sign in and sign up (native, Facebook, Twitter): the backend answers a code, granted for the user's token
 */
@EActivity
public class LoginNativeActivity extends AbstractLoginActivity {

    private static final String TAG = "LoginNativeActivity";
    /**
     * Child indexes passed to vsLogin.setDisplayedChild by showProgress.
     */
    private static final int FORM_PAGE = 0, PROGRESS_PAGE = 1;
    /**
     * Pager positions that match the order in which the two fragments are added in onCreate.
     */
    private static final int LOGIN_TAB = 0, REGISTER_TAB = 1;

    protected ViewSwitcher vsLogin;
    protected ViewPager vpLogin;
    protected LoginNativeFragment loginNativeFragment;
    protected WtpCreateNewAccountFragment createNewAccountFragment;
    private TwitterSession twitterSession;
    /**
     * Kept by attemptCreateAccount so the login that follows a successful creation can reuse them.
     */
    private String newAccountEmail, newAccountPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // the Facebook login buttons of both tabs need the SDK when they inflate
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        // The "item_id" extra is stored in the inherited oldItemId. mainLayout and fm below are
        // inherited as well.
        oldItemId = getIntent().getStringExtra("item_id");

        mainLayout.setLayoutResource(R.layout.layout_login_native);
        // The inflated stub is the ViewSwitcher that holds both the form pager and the progress
        // view.
        vsLogin = (ViewSwitcher) mainLayout.inflate();
        vpLogin = (ViewPager) vsLogin.findViewById(R.id.vp_login);

        loginNativeFragment = LoginNativeFragment.getInstance();
        createNewAccountFragment = WtpCreateNewAccountFragment.getInstance();
        // Order matters: index 0 becomes the login tab and index 1 the register tab, as LOGIN_TAB
        // and REGISTER_TAB expect.
        List<PBaseFragment> fragments = new ArrayList<>();
        fragments.add(loginNativeFragment);
        fragments.add(createNewAccountFragment);
        vpLogin.setAdapter(new PBaseFragmentAdapter(fm, fragments));
        ((TabPageIndicator) vsLogin.findViewById(R.id.indicator)).setViewPager(vpLogin);
    }

    public void showProgress(boolean show) {
        vsLogin.setDisplayedChild(show ? PROGRESS_PAGE : FORM_PAGE);
    }

    public void attemptLogin(String login, String password) {
        // The credentials are sent as a JSON object with two fields. The reply arrives in
        // onGetResponse or in one of the failure callbacks below.
        Map<String, String> credentials = new HashMap<>();
        credentials.put(Constantes.FIELD_LOGIN, login);
        credentials.put(Constantes.FIELD_PASSWORD, password);
        WTPLoginAuthenticationRequest loginRequest = new WTPLoginAuthenticationRequest(this, this);
        loginRequest.addJsonStringBody(new Gson().toJson(credentials));
        loginRequest.sendRequest();
        // The progress page shows right after sending. The failure callbacks below switch back to
        // the form.
        showProgress(true);
    }

    public void attemptCreateAccount(String email, String userName, String password) {
        UserInfoModel newUser = new UserInfoModel();
        newUser.email = email;
        newUser.login = userName;
        newUser.password = password;
        // Kept so that once CREATE_ACCOUNT_REQUEST_TYPE succeeds, onGetResponse can sign in with
        // the same email and password.
        newAccountEmail = email;
        newAccountPassword = password;
        WTPUserInfoRequest createAccountRequest = new WTPUserInfoRequest(this, Verb.POST, this);
        createAccountRequest.addJsonStringBody(newUser.toJsonString());
        createAccountRequest.sendRequest();
        showProgress(true);
    }

    public void setTwitterSession(TwitterSession twitterSession) {
        this.twitterSession = twitterSession;
    }

    public void loginWithTwitter() {
        WtpLoginWithTwitterRequest twitterRequest = new WtpLoginWithTwitterRequest(this, this);
        // twitterSession must have been set through setTwitterSession beforehand, because its
        // token is read here.
        twitterRequest.addJsonStringBody(new WtpLoginByTwitterModel(twitterSession.getAuthToken()).toJsonString());
        twitterRequest.sendRequest();
        showProgress(true);
    }

    private void loginWithFacebook() {
        WtpLoginWithFBRequest fbRequest = new WtpLoginWithFBRequest(this, this);
        // Sends the Facebook SDK's current access token to the backend as a JSON body.
        fbRequest.addJsonStringBody(new WtpLoginByFbModel(AccessToken.getCurrentAccessToken().getToken()).toJsonString());
        fbRequest.sendRequest();
    }

    @Override
    public void onGetResponse(String content, Verb method, int requestType, String url) {
        switch (requestType) {
            // All three sign-in routes answer with the same code model, so they share one exchange
            // step.
            case WTPLoginAuthenticationRequest.REQUEST_TYPE_OAUTH_NATIVE_AUTHENTICATION:
            case AbstractWTPBaseRequest.REQUEST_TYPE_LOGIN_WITH_FB:
            case AbstractWTPBaseRequest.REQUEST_TYPE_LOGIN_WITH_TWITTER:
                // authenticated: grant the code for the user's token
                WTPAuthenModel authenModel = (WTPAuthenModel) AbstractBaseModel.getInstanceFromJsonString(content, WTPAuthenModel.class);
                // The exchange config carries the app's client id and secret and the redirect URL,
                // signed in the header.
                OAuthConfig config = new OAuthConfig(RoaminApplication.CLIENT_ID, RoaminApplication.CLIENT_SECRET,
                        Constantes.REDIRECT_URL, SignatureType.Header, null, null);
                new WTPLoginAuthenticationRequest(this, this).getAccessToken(new Verifier(authenModel.code), config);
                break;
            case WTPLoginAuthenticationRequest.REQUEST_TYPE_OAUTH_NATIVE_GRANT:
                // The granted token is stored under the WTPOAuth20Service class name before the
                // activity leaves for the home page.
                WTPAccessTokenModel.save(WTPAccessTokenModel.getInstanceFormJsonString(content), WTPOAuth20Service.class.getSimpleName());
                goHomePageActivity();
                break;
            case AbstractWTPBaseRequest.CREATE_ACCOUNT_REQUEST_TYPE:
                // After an account is created, the login tab is shown filled with the kept
                // credentials and a normal login starts with them.
                vpLogin.setCurrentItem(LOGIN_TAB);
                loginNativeFragment.fillFields(newAccountEmail, newAccountPassword);
                attemptLogin(newAccountEmail, newAccountPassword);
                break;
            // A Facebook or Twitter creation is followed by the matching social login.
            case AbstractWTPBaseRequest.REQUEST_TYPE_CREATE_WITH_FB:
                loginWithFacebook();
                break;
            case AbstractWTPBaseRequest.REQUEST_TYPE_CREATE_WITH_TWITTER:
                loginWithTwitter();
                break;
            default:
                // Any other request type goes to the parent's handling.
                super.onGetResponse(content, method, requestType, url);
                break;
        }
    }

    @Override
    public void onLoginInvalid(String response, int requestType) {
        onAuthenticationFailed(response, requestType);
    }

    @Override
    public void onFailedToGetResponse(int statusCode, String failedResponse, Verb mode, int requestType) {
        // The parent's handling runs first, then this class's routing by tab.
        super.onFailedToGetResponse(statusCode, failedResponse, mode, requestType);
        onAuthenticationFailed(failedResponse, requestType);
    }

    @Override
    public void onInternalServerError(int statusCode, String responseBody, int requestType) {
        super.onInternalServerError(statusCode, responseBody, requestType);
        // After the parent's handling, the form comes back so the user can try again.
        showProgress(false);
    }

    @Override
    public void onServiceUnavailable(int statusCode, String responseBody) {
        super.onServiceUnavailable(statusCode, responseBody);
        showProgress(false);
    }

    @Override
    public void onConnectionTimeOut(int requestType) {
        super.onConnectionTimeOut(requestType);
        showProgress(false);
    }

    /**
     * Wrong login or password goes to the login tab, field validation errors to the register tab, the rest to handleError()
     */
    private void onAuthenticationFailed(String response, int requestType) {
        // Sign-up types set isNewAccount and sign-in or grant types clear it. Any other type
        // returns early and leaves the progress page as it is.
        boolean isNewAccount;
        switch (requestType) {
            case AbstractWTPBaseRequest.CREATE_ACCOUNT_REQUEST_TYPE:
            case AbstractWTPBaseRequest.REQUEST_TYPE_CREATE_WITH_FB:
            case AbstractWTPBaseRequest.REQUEST_TYPE_CREATE_WITH_TWITTER:
                isNewAccount = true;
                break;
            case WTPLoginAuthenticationRequest.REQUEST_TYPE_OAUTH_NATIVE_AUTHENTICATION:
            case WTPLoginAuthenticationRequest.REQUEST_TYPE_OAUTH_NATIVE_GRANT:
            case AbstractWTPBaseRequest.REQUEST_TYPE_LOGIN_WITH_FB:
            case AbstractWTPBaseRequest.REQUEST_TYPE_LOGIN_WITH_TWITTER:
                isNewAccount = false;
                break;
            default:
                return;
        }
        showProgress(false);
        try {
            // Parsing a body that is not JSON can throw. The catch logs it and falls through to
            // handleError, as does any error that matches neither branch.
            ErrorModel errorModel = ErrorResponseModel.fromJsonString(response).error;
            // Example: a sign-up reply with two field errors opens the register tab, passes each
            // name and message to the form, and returns without calling handleError.
            if (isNewAccount && errorModel.fieldErrors != null && !errorModel.fieldErrors.isEmpty()) {
                vpLogin.setCurrentItem(REGISTER_TAB);
                for (FieldErrorsModel fieldError : errorModel.fieldErrors)
                    createNewAccountFragment.handleFieldError(fieldError.name, fieldError.message);
                return;
            } else if (!isNewAccount && errorModel.reason == Constantes.REASON_ERROR_LOGIN_PASSWORD) {
                vpLogin.setCurrentItem(LOGIN_TAB);
                loginNativeFragment.showErrorMessage(getString(R.string.str_error_login_password));
                return;
            }
        } catch (Exception e) {
            PLog.e(TAG, "onAuthenticationFailed()", e);
        }
        handleError(response);
    }
}
