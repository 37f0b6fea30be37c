package com.orange.w2paris.activites.auth;

import android.content.Context;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.activites.HomeActivity;
import com.orange.w2paris.data.models.users.UserInfoModel;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.orange.w2paris.AccountSteps.logIn;
import static com.orange.w2paris.AccountSteps.openAccount;
import static com.orange.w2paris.AccountSteps.visitorHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends AppTestCase {

    private static final Context APP = RuntimeEnvironment.getApplication();

    @Test
    public void nativeLoginFromTheDrawerSavesTheUsersTokenLoadsTheUserAndReturnsHome() throws Exception {
        final LoginNativeActivity_ login = openAccount(visitorHome());
        logIn(login, "marie.dupont@example.org", "paris2016");
        waitFor("Home", () -> shadowOf(login).peekNextStartedActivity() != null);

        HomeActivity home = launchNext(login);
        WTPAccessTokenModel token = WTPAccessTokenModel.getWtpAccessToken(APP);
        assertTrue(token.isAccessToken);
        assertEquals("42", token.userId);
        waitFor("user info", () -> UserInfoModel.getInstance(APP) != null);
        assertEquals("marie", UserInfoModel.getInstance(APP).login);
        assertTrue(login.isFinishing());
    }
}
