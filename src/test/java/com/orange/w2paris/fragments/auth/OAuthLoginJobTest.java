package com.orange.w2paris.fragments.auth;

import android.app.Activity;
import android.webkit.WebView;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.HomeActivity;
import com.orange.w2paris.activites.auth.LoginOauthActivity;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OAuthLoginJobTest extends AppTestCase {

    @Test
    public void theAuthorizePagesCodeRedirectGivesTheUsersTokenAndHome() throws Exception {
        final LoginOauthActivity activity = launch(LoginOauthActivity.class, null);
        WebView web = (WebView) activity.findViewById(R.id.wv_single);
        String redirect = submitForm(shadowOf(web).getLastLoadedUrl(), "login=marie&password=paris2016");
        assertTrue(redirect, redirect.startsWith("auth://w2paris_android?code="));

        shadowOf(web).getWebViewClient().onPageStarted(web, redirect, null);
        waitFor("Home", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(launchNext(activity) instanceof HomeActivity);
        WTPAccessTokenModel token = WTPAccessTokenModel.getWtpAccessToken(RuntimeEnvironment.getApplication());
        assertTrue(token.isAccessToken);
        assertEquals("42", token.userId);
    }

    @Test
    public void accessDeniedReturnsItsError() throws Exception {
        LoginOauthActivity activity = launch(LoginOauthActivity.class, null);
        WebView web = (WebView) activity.findViewById(R.id.wv_single);
        String redirect = submitForm(shadowOf(web).getLastLoadedUrl(), "deny=1");

        shadowOf(web).getWebViewClient().onPageStarted(web, redirect, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("The user denied access", shadowOf(activity).getResultIntent().getStringExtra("error_description"));
        assertTrue(activity.isFinishing());
    }
}
