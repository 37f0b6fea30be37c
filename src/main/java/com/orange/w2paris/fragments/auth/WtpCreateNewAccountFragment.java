/*
 * Builds the sign-up screen and starts account creation by one of three routes: the email and
 * password form, Twitter, or Facebook. Each route ends in the hosting LoginNativeActivity. The
 * form hands it the typed values through attemptCreateAccount. The two social callbacks instead
 * build a create-account request whose body is the JSON of the provider's token model, send it,
 * and turn on the activity's progress indicator. The form is validated by checkFields before
 * hand-off, and field errors from elsewhere come back in through handleFieldError.
 */
package com.orange.w2paris.fragments.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.auth.LoginNativeActivity;
import com.orange.w2paris.data.models.authen.WTPCreateAccountWithFBModel;
import com.orange.w2paris.data.models.authen.WTPCreateAccountWithTwitterModel;
import com.orange.w2paris.networks.request.auth.WtpCreateAccountByFbRequest;
import com.orange.w2paris.networks.request.auth.WtpCreateAccountByTwitterRequest;
import com.lorvotor.common.utiles.PLog;
import com.lorvotor.common.views.ClearableEditText;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.utiles.EditTextHelper;
import com.utiles.Tools;

public class WtpCreateNewAccountFragment extends AbstractLoginFragment implements TextWatcher {

    private static final String TAG = "WtpCreateNewAccountFragment";

    /**
     * Static single instance handed out by getInstance, so the same fragment object is returned
     * across calls for the life of the process.
     */
    private static WtpCreateNewAccountFragment createNewAccountFragment;
    protected ClearableEditText mEmail;
    protected ClearableEditText mPassword;
    protected ClearableEditText mUserName;
    protected ClearableEditText etConfirmPwd;
    protected LoginButton createAccountFb;

    /**
     * Kept public and argument-free because Android re-creates fragments through this constructor
     * when restoring state.
     */
    public WtpCreateNewAccountFragment() {

    }

    /**
     * Creates the fragment on the first call only; every later call returns that same object
     * rather than a new one.
     */
    public static WtpCreateNewAccountFragment getInstance() {
        if (createNewAccountFragment == null) {
            createNewAccountFragment = new WtpCreateNewAccountFragment();
        }
        return createNewAccountFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.layout_register, null);

        initViews(view);

        return view;
    }

    /**
     * Assigns the inherited twitterLoginButton and all four text fields that the click handlers,
     * callbacks and checkFields read, so it must run before any of them fire.
     */
    protected void initViews(View view) {
        twitterLoginButton = (TwitterLoginButton) view.findViewById(R.id.create_account_twitter);
        twitterLoginButton.setText(getString(R.string.new_account_with_twitter));

        // The visible btnTwitter only forwards its click to the SDK button through performClick,
        // so the styled button starts the SDK login flow.
        Button btnTwitter = (Button) view.findViewById(R.id.btnTwitter);
        btnTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twitterLoginButton.performClick();
            }
        });

        initTwitter();

        // Initial EditText fields
        mUserName = (ClearableEditText) view.findViewById(R.id.et_username);
        mEmail = (ClearableEditText) view.findViewById(R.id.et_email);
        mPassword = (ClearableEditText) view.findViewById(R.id.et_pwd);
        etConfirmPwd = (ClearableEditText) view.findViewById(R.id.et_confirm_pwd);

        //initial facebook
        createAccountFb = (LoginButton) view.findViewById(R.id.create_account_fb);
        Button btnFaceBook = (Button) view.findViewById(R.id.btnFaceBook);
        btnFaceBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAccountFb.performClick();
            }
        });
        // The SDK LoginButton goes to the inherited Facebook setup; btnFaceBook above only
        // forwards clicks to it.
        initFaceBook(createAccountFb);

        // Listen for change on EditText mEmail
        mEmail.addTextChangedListener(this);
        // Listen for change on EditText mPassword
        mPassword.addTextChangedListener(this);

        //Check button create account
        Button createAccount = (Button) view.findViewById(R.id.btn_create_account);

        createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tools.removeEditTextKeyboardFocus(mEmail, getActivity());
                // The activity is called only when checkFields returns true, and getActivity must
                // be a LoginNativeActivity or the cast throws ClassCastException. The user name is
                // passed as typed and is never validated here, so it may be empty.
                if (checkFields()) {
                    // Hand the entered values to the activity to create the account
                    ((LoginNativeActivity) getActivity()).attemptCreateAccount(mEmail.getText().toString(), mUserName
                            .getText().toString(), mPassword.getText().toString());

                }

            }
        });

    }

    /**
     * Called by the inherited Twitter flow with the signed-in session. The session is stored on
     * the activity first, then its token and secret go into the request body, and the request is
     * sent before the progress indicator is shown.
     */
    @Override
    void loginTwitterSuccessfully(TwitterSession twitterSession) {
        LoginNativeActivity loginNativeActivity = (LoginNativeActivity) getActivity();
        // Send request to create user by twitter
        loginNativeActivity.setTwitterSession(twitterSession);
        WtpCreateAccountByTwitterRequest wtpCreateAccountByTwitterRequest = new WtpCreateAccountByTwitterRequest(loginNativeActivity, loginNativeActivity);
        TwitterAuthToken twitterAuthToken = twitterSession.getAuthToken();
        WTPCreateAccountWithTwitterModel wtpCreateAccountWithTwitterModel = new WTPCreateAccountWithTwitterModel(twitterAuthToken.token, twitterAuthToken.secret);
        wtpCreateAccountByTwitterRequest.addJsonStringBody(wtpCreateAccountWithTwitterModel.toJsonString());
        wtpCreateAccountByTwitterRequest.sendRequest();
        loginNativeActivity.showProgress(true);
    }

    @Override
    public String getTabName() {
        // Read through the application-wide context, so the tab title does not depend on this
        // fragment being attached to an activity.
        return RoaminApplication.appContext.getString(R.string.str_sigin_up);
    }

    @Override
    public boolean checkFields() {
        boolean retValue = false;
        String requiredErrorString = getString(R.string.error_field_required);
        if (EditTextHelper.checkField(mEmail, requiredErrorString) &&
                EditTextHelper.checkField(mPassword, requiredErrorString)) {
            if (mPassword.getText().toString().equals(etConfirmPwd.getText().toString())) {
                retValue = true;
            } else {
                mPassword.setError(getString(R.string.str_password_not_match));
                mPassword.requestFocus();
            }
        }
        return retValue;

    }

    /**
     * Maps a field name to its input: "email", "login" for the user name field, and "password".
     * Any other name, or null, is ignored without showing anything, and the match is
     * case-sensitive, so "Email" is ignored too.
     */
    public void handleFieldError(String fieldName, String error) {
        if ("email".equals(fieldName)) {
            showError(mEmail, error);
        } else if ("login".equals(fieldName)) {
            showError(mUserName, error);
        } else if ("password".equals(fieldName)) {
            showError(mPassword, error);
        }
    }

    /**
     * Clears only the email and password errors; errors on the user name or confirmation field
     * stay until set again.
     */
    private void hideErrors() {
        mEmail.setError(null);
        mPassword.setError(null);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Fires before every edit to the email or password field, the only two fields this watcher
        // is added to, so their errors disappear as soon as the user starts typing.
        hideErrors();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // The token is read from the SDK's current access token rather than from loginResult; if
        // that is null, nothing is sent and no progress is shown.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            PLog.d(TAG, "Facebook login successfully");
            LoginNativeActivity loginNativeActivity = (LoginNativeActivity) getActivity();
            // Send request to create user by facebook
            WtpCreateAccountByFbRequest wtpCreateAccountByFbRequest = new WtpCreateAccountByFbRequest(loginNativeActivity, loginNativeActivity);
            WTPCreateAccountWithFBModel wtpCreateAccountWithFBModel = new WTPCreateAccountWithFBModel(accessToken.getToken());
            wtpCreateAccountByFbRequest.addJsonStringBody(wtpCreateAccountWithFBModel.toJsonString());
            wtpCreateAccountByFbRequest.sendRequest();
            loginNativeActivity.showProgress(true);
        }
    }
}
