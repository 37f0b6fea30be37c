/*
 * Login screen fragment that offers username and password, Facebook and Twitter sign-in, each
 * handing off to the hosting LoginNativeActivity. initViews binds the layout's own buttons to the
 * SDK login buttons by forwarding clicks, then registers the base-class SDK callbacks. Password
 * login runs from the sign-in button or the keyboard Done action. It clears focus and old errors,
 * validates both fields, then calls attemptLogin. A Facebook success sends the current access
 * token to the server through WtpLoginWithFBRequest.
 */
package com.orange.w2paris.fragments.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.auth.LoginNativeActivity;
import com.orange.w2paris.data.oauth.WtpLoginByFbModel;
import com.orange.w2paris.networks.request.auth.WtpLoginWithFBRequest;
import com.lorvotor.common.views.ClearableEditText;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.utiles.EditTextHelper;
import com.utiles.Tools;

public class LoginNativeFragment extends AbstractLoginFragment {

    /**
     * Single shared instance, created lazily by getInstance and reused afterwards.
     */
    private static LoginNativeFragment loginNativeFragment;

    // UI references.
    private ClearableEditText mLogin;
    private ClearableEditText mPasswordView;
    private static final String TAG = "LoginNativeFragment";
    private TextView tvErrorMsg;

    /**
     * Every call after the first returns the same object, so its view fields are reassigned
     * whenever onCreateView runs again.
     */
    public static LoginNativeFragment getInstance() {
        if (loginNativeFragment == null) {
            loginNativeFragment = new LoginNativeFragment();
        }

        return loginNativeFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflated with a null root, so no layout params from the container are applied.
        View rootView = inflater.inflate(R.layout.layout_login_page, null);
        initViews(rootView);
        return rootView;
    }

    protected void initViews(View view) {
        // Set up the login form.
        final LoginButton loginButton = (LoginButton) view.findViewById(R.id.login_button);
        // This button only forwards clicks to the SDK LoginButton, which runs the actual Facebook
        // flow.
        Button btnFaceBook = (Button) view.findViewById(R.id.btnFaceBook);

        btnFaceBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginButton.performClick();
            }
        });
        //register facebook
        initFaceBook(loginButton);


        //login twitter
        twitterLoginButton = (TwitterLoginButton) view.findViewById(R.id.twitter_login_button);

        // twitterLoginButton is assigned above before initTwitter runs, because initTwitter does
        // nothing while it is null. This button just forwards its click to it.
        Button btnTwitter = (Button) view.findViewById(R.id.btnTwitter);
        btnTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twitterLoginButton.performClick();
            }
        });
        //register twitter
        initTwitter();

        mLogin = (ClearableEditText) view.findViewById(R.id.et_identifiant);
        tvErrorMsg = (TextView) view.findViewById(R.id.tvErrorMsg);
        mPasswordView = (ClearableEditText) view.findViewById(R.id.et_pwd);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the Done action starts login; returning false leaves other actions to
                // default handling.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    startLoginProcess();
                    return true;
                }
                return false;
            }
        });
        Button mSignInButton = (Button) view.findViewById(R.id.email_sign_in_button);
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLoginProcess();
            }
        });


    }

    /**
     * Focus and previous errors are cleared first, so a failed check shows only the new error.
     */
    private void startLoginProcess() {
        Tools.removeEditTextKeyboardFocus(mLogin, getActivity());
        hideErrorMessage();
        if (checkFields())
            ((LoginNativeActivity) getActivity()).attemptLogin(mLogin.getText().toString(), mPasswordView.getText().toString());
    }


    /**
     * INVISIBLE rather than GONE, so the message keeps its layout space.
     */
    public void hideErrorMessage() {
        tvErrorMsg.setVisibility(View.INVISIBLE);
        mLogin.setError(null);
        mPasswordView.setError(null);
    }

    @Override
    public boolean checkFields() {
        String errorMessage = getString(R.string.error_field_required);
        // The && stops at the first failing field: the password is checked only after the login
        // field passes, and both use the same required-field message.
        return EditTextHelper.checkField(mLogin, errorMessage) &&
                EditTextHelper.checkField(mPasswordView, errorMessage);
    }

    public void showErrorMessage(String error) {
        tvErrorMsg.setText(error);
        tvErrorMsg.setVisibility(View.VISIBLE);

    }

    /**
     * Twitter success goes straight to the base-class handoff to the activity.
     */
    void loginTwitterSuccessfully(TwitterSession session) {
        canLoginWithSession(session);
    }

    @Override
    public String getTabName() {
        return RoaminApplication.appContext.getString(R.string.str_log_in);
    }

    /**
     * Sets both fields without validating them or starting login.
     */
    public void fillFields(String loginName, String password) {
        mLogin.setText(loginName);
        mPasswordView.setText(password);

    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Uses the SDK's current access token rather than reading loginResult; if it is null,
        // nothing happens.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            //back to server side with accessToken.getToken()
            Log.d(TAG, "Facebook login successfully");
            //send request to server side to login
            LoginNativeActivity loginNativeActivity = ((LoginNativeActivity) getActivity());
            WtpLoginWithFBRequest wtpLoginWithFBRequest = new WtpLoginWithFBRequest(loginNativeActivity, loginNativeActivity);
            // The token goes out as a WtpLoginByFbModel JSON body, and the activity shows progress
            // once the request is sent.
            WtpLoginByFbModel byFbModel = new WtpLoginByFbModel(accessToken.getToken());
            wtpLoginWithFBRequest.addJsonStringBody(byFbModel.toJsonString());
            wtpLoginWithFBRequest.sendRequest();
            loginNativeActivity.showProgress(true);
        }
    }


}
