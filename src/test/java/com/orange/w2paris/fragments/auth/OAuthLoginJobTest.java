/*
 * Drives LoginOauthActivity's WebView through the authorize flow on the test backend. submitForm
 * posts form data to the page the WebView last loaded and returns the redirect the backend answers
 * with. That URL is then handed to the WebViewClient's onPageStarted, where the activity reacts to
 * it. The cases cover a granted login (token stored, Home started), a refusal (result carrying the
 * error, activity finishing), a rebuild after rotation, and a load error keeping the error screen.
 */
package com.orange.w2paris.fragments.auth;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.HomeActivity;
import com.orange.w2paris.activites.auth.LoginOauthActivity;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

        // Robolectric's WebView loads nothing, so the test calls the client the way a navigating
        // WebView would.
        shadowOf(web).getWebViewClient().onPageStarted(web, redirect, null);
        // Exchanging the code for a token is asynchronous, so the test waits until Home has been
        // started.
        waitFor("Home", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(launchNext(activity) instanceof HomeActivity);
        WTPAccessTokenModel token = WTPAccessTokenModel.getWtpAccessToken(RuntimeEnvironment.getApplication());
        assertTrue(token.isAccessToken);
        // The token is read back from storage, so it was saved with the user id "42" that the
        // backend returns.
        assertEquals("42", token.userId);
    }

    @Test
    public void accessDeniedReturnsItsError() throws Exception {
        LoginOauthActivity activity = launch(LoginOauthActivity.class, null);
        WebView web = (WebView) activity.findViewById(R.id.wv_single);
        String redirect = submitForm(shadowOf(web).getLastLoadedUrl(), "deny=1");

        shadowOf(web).getWebViewClient().onPageStarted(web, redirect, null);
        // A refusal still answers RESULT_OK; the error travels in the error_description extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("The user denied access", shadowOf(activity).getResultIntent().getStringExtra("error_description"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSignInPageRebuiltAfterARotationLoadsTheAuthorizePage() throws Exception {
        // setup() runs create through resume; after recreate every fragment's WebView must have
        // loaded the API base URL from the "w2paris.api.url" property plus "v1/oauth/authorize",
        // and String.valueOf keeps the message readable when url is null.
        ActivityController<LoginOauthActivity> controller = Robolectric.buildActivity(LoginOauthActivity.class).setup();
        for (Fragment page : controller.recreate().get().getSupportFragmentManager().getFragments()) {
            String url = shadowOf((WebView) page.getView().findViewById(R.id.wv_single)).getLastLoadedUrl();
            assertTrue(String.valueOf(url), url != null && url.startsWith(System.getProperty("w2paris.api.url") + "v1/oauth/authorize"));
        }
        // The controller was built here rather than through launch, so the test takes it down
        // itself.
        controller.pause().stop().destroy();
    }

    @Test
    public void anAuthorizePageThatFailsToLoadKeepsItsErrorScreen() throws Exception {
        LoginOauthActivity activity = launch(LoginOauthActivity.class, null);
        WebView web = (WebView) activity.findViewById(R.id.wv_single);
        String url = shadowOf(web).getLastLoadedUrl();
        WebViewClient engine = shadowOf(web).getWebViewClient();
        engine.onPageStarted(web, url, null); // offline, and the page not cached
        // Start, error, then finish, in the order a failed load reports them; the finish that
        // follows the error must not replace child 2 of vs_simpleWv, the error screen.
        engine.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", url);
        engine.onPageFinished(web, url);
        assertEquals(2, ((ViewFlipper) activity.findViewById(R.id.vs_simpleWv)).getDisplayedChild());
    }
}
