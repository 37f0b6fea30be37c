/*
 * Robolectric tests of the sign-in paths on the login screen: native login, account creation,
 * Facebook and Twitter sign-in and sign-up, field errors, and returning to settings. Each test
 * opens the login screen from home and drives one form or button. Most end in assertSignedIn,
 * which waits for home to start, checks the saved token belongs to a user, and returns that user's
 * backend record for field checks. facebookSignsIn plays the Facebook SDK's part once its activity
 * has been started.
 */
package com.orange.w2paris.activites.auth;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.google.gson.JsonObject;
import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.HomeActivity;
import com.orange.w2paris.activites.SettingActivity;
import com.orange.w2paris.data.models.users.UserInfoModel;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.fragments.auth.LoginNativeFragment;
import com.orange.w2paris.fragments.auth.WtpCreateNewAccountFragment;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.StandInServers;

import static com.orange.w2paris.AccountSteps.logIn;
import static com.orange.w2paris.AccountSteps.backendUser;
import static com.orange.w2paris.AccountSteps.openAccount;
import static com.orange.w2paris.AccountSteps.signInAsMarie;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends AppTestCase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void nativeLoginFromTheDrawerSavesTheUsersTokenLoadsTheUserAndReturnsHome() throws Exception {
        final LoginNativeActivity_ login = openAccount(openHome().get());
        logIn(login, "marie.dupont@example.org", "paris2016");
        // "42" is the id the backend holds for this email.
        assertSignedIn(login, "42");
        waitFor("user info", () -> UserInfoModel.getInstance(app()) != null);
        assertEquals("marie", UserInfoModel.getInstance(app()).login);
        // Once home has started, the login activity must be finishing rather than left behind it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void createAccountSignsTheNewUserIn() throws Exception {
        LoginNativeActivity_ login = openAccount(openHome().get());
        View form = WtpCreateNewAccountFragment.getInstance().getView();
        fill(form, "jean@example.org", "jean", "secret1", "secret1");
        form.findViewById(R.id.btn_create_account).performClick();
        // A new user's id is not known in advance, so no id is expected; the returned record is
        // checked instead.
        JsonObject user = assertSignedIn(login, null);
        assertEquals("jean@example.org", user.get("email").getAsString());
        assertEquals("jean", user.get("login").getAsString());
    }

    @Test
    public void facebookLoginSignsTheLinkedUserIn() throws Exception {
        LoginNativeActivity_ login = openAccount(openHome().get());
        LoginNativeFragment tab = LoginNativeFragment.getInstance();
        tab.getView().findViewById(R.id.btnFaceBook).performClick();
        // The button only starts FacebookActivity, and nothing runs that activity here, so
        // facebookSignsIn supplies its outcome.
        assertEquals(FacebookActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The fragment itself is passed as the FacebookCallback, so the login result reaches it
        // directly.
        facebookSignsIn(tab, "fb-marie");
        assertSignedIn(login, "42");
    }

    @Test
    public void facebookSignUpCreatesTheAccountAndSignsItIn() throws Exception {
        LoginNativeActivity_ login = openAccount(openHome().get());
        WtpCreateNewAccountFragment tab = WtpCreateNewAccountFragment.getInstance();
        tab.getView().findViewById(R.id.btnFaceBook).performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        facebookSignsIn(tab, "fb-paul");
        // The account created from this token must record Facebook as its user type alias.
        assertEquals("facebook", assertSignedIn(login, null).get("usertype_alias").getAsString());
    }

    @Test
    public void twitterLoginSignsTheLinkedUserIn() throws Exception {
        // The Twitter session is made active before the screen opens, so the Twitter button finds
        // one already set.
        Twitter.getSessionManager().setActiveSession(new TwitterSession(new TwitterAuthToken("tw-marie", "secret")));
        LoginNativeActivity_ login = openAccount(openHome().get());
        LoginNativeFragment.getInstance().getView().findViewById(R.id.btnTwitter).performClick();
        assertSignedIn(login, "42");
    }

    @Test
    public void twitterSignUpCreatesTheAccountAndSignsItIn() throws Exception {
        // Logging out of Twitter first means no earlier session is present when the sign-up button
        // is pressed.
        Twitter.logOut();
        LoginNativeActivity_ login = openAccount(openHome().get());
        WtpCreateNewAccountFragment.getInstance().getView().findViewById(R.id.btnTwitter).performClick();
        assertEquals("twitter", assertSignedIn(login, null).get("usertype_alias").getAsString());
    }

    @Test
    public void loginSendsNothingWithAnEmptyFieldAndShowsAWrongPassword() throws Exception {
        final LoginNativeActivity_ login = openAccount(openHome().get());
        View form = LoginNativeFragment.getInstance().getView();
        // An empty password is caught on the form: the field shows the required error, and vsLogin
        // stays on child 0.
        logIn(login, "marie", "");
        assertEquals(login.getString(R.string.error_field_required), ((TextView) form.findViewById(R.id.et_pwd)).getError().toString());
        assertEquals(0, login.vsLogin.getDisplayedChild());

        // A wrong password is checked by the server, and its error appears asynchronously, hence
        // the wait.
        logIn(login, "marie", "wrong");
        final TextView message = (TextView) form.findViewById(R.id.tvErrorMsg);
        waitFor("error", () -> message.getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.str_error_login_password), message.getText().toString());
        assertEquals(0, login.vsLogin.getDisplayedChild());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The saved token still has no user id after the failed attempt.
        assertTrue(WTPAccessTokenModel.getWtpAccessToken(app()).userId == null);
    }

    @Test
    public void createAccountShowsMismatchedPasswordsAndServerFieldErrorsOnTheirFields() throws Exception {
        LoginNativeActivity_ login = openAccount(openHome().get());
        View form = WtpCreateNewAccountFragment.getInstance().getView();
        final TextView email = (TextView) form.findViewById(R.id.et_email), password = (TextView) form.findViewById(R.id.et_pwd);
        // The user count is taken first to show that none of the three attempts below creates a
        // user.
        int users = StandInServers.backend().users().size();

        // Mismatched passwords are caught on the form, before anything is shown as sent.
        fill(form, "paul@example.org", "paul", "secret1", "secret2");
        form.findViewById(R.id.btn_create_account).performClick();
        assertEquals(login.getString(R.string.str_password_not_match), password.getError().toString());
        assertEquals(0, login.vsLogin.getDisplayedChild());

        // Marie already uses this email, so the server's error for that field is set on the email
        // field.
        fill(form, "marie.dupont@example.org", "paul", "secret1", "secret1");
        form.findViewById(R.id.btn_create_account).performClick();
        waitFor("email error", () -> email.getError() != null);
        assertEquals("This email is already used", email.getError().toString());

        // A three-character password passes the match check, but the server rejects it and its
        // message lands on the password field.
        fill(form, "paul@example.org", "paul", "abc", "abc");
        form.findViewById(R.id.btn_create_account).performClick();
        waitFor("password error", () -> password.getError() != null);
        assertEquals("At least 6 characters", password.getError().toString());
        assertEquals(users, StandInServers.backend().users().size());
    }

    @Test
    public void loginOpenedFromSettingsReturnsToSettings() throws Exception {
        HomeActivity home = openHome().get();
        home.findViewById(R.id.llSettings).performClick();
        SettingActivity settings = launchNext(home);
        settings.findViewById(R.id.signInMessage).performClick();
        final LoginNativeActivity_ login = launchNext(settings);
        signInAsMarie(login);
        // Because settings opened the login screen, the next activity after sign-in is settings
        // rather than home.
        assertEquals(SettingActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(WTPAccessTokenModel.getWtpAccessToken(app()).isAccessToken);
    }

    private static void fill(View form, String email, String userName, String password, String confirmation) {
        ((TextView) form.findViewById(R.id.et_email)).setText(email);
        ((TextView) form.findViewById(R.id.et_username)).setText(userName);
        ((TextView) form.findViewById(R.id.et_pwd)).setText(password);
        ((TextView) form.findViewById(R.id.et_confirm_pwd)).setText(confirmation);
    }

    /** What the SDK does once the person has signed in at Facebook: current token set, then the callback's onSuccess. */
    private static void facebookSignsIn(FacebookCallback<LoginResult> callback, String token) {
        // The token uses the SDK's application id, user "fb-user" and the email permission. It has
        // null declined permissions, expiry and last-refresh time.
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "fb-user", Collections.singleton("email"), null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null);
        // The token is made current before onSuccess, so the callback finds it if it reads the
        // current token.
        AccessToken.setCurrentAccessToken(accessToken);
        // The result grants the email permission and denies none.
        callback.onSuccess(new LoginResult(accessToken, Collections.singleton("email"), Collections.<String>emptySet()));
    }

    /** Home opened with a user's token saved; returns the backend's record of that user (expected id, or any). */
    private static JsonObject assertSignedIn(final LoginNativeActivity_ login, String userId) throws Exception {
        // peek polls without consuming the intent, leaving it for launchNext.
        waitFor("Home", () -> shadowOf(login).peekNextStartedActivity() != null);
        // launchNext takes that started intent, builds its activity and returns it; the activity
        // must be home.
        assertTrue(launchNext(login) instanceof HomeActivity);
        WTPAccessTokenModel token = WTPAccessTokenModel.getWtpAccessToken(app());
        assertTrue(token.isAccessToken);
        if (userId != null) assertEquals(userId, token.userId);
        // The backend record is returned so callers can check fields such as email, login or
        // usertype_alias.
        return backendUser(token.userId);
    }
}
