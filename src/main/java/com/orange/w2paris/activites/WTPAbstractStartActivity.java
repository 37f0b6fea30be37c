/*
 * Start screen that checks, after a short delay, whether an access token is stored: with one the
 * user goes straight home, without one a pager of presentation pages is inflated from a stub.
 * Tapping the login control switches the presentation area to a progress indicator and requests an
 * anonymous OAuth token, with this activity receiving the result callbacks. When a token arrives
 * it is saved and, if the network is up, a carousel request is sent and the home activity replaces
 * this one. Failures and timeouts show a message and return to the presentation pages after a
 * brief delay. Subclasses supply the presentation fragments.
 */
package com.orange.w2paris.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ViewSwitcher;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.enums.SnackbarType;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.auth.AbstractLoginActivity;
import com.orange.w2paris.adapters.PBaseFragmentAdapter;
import com.orange.w2paris.beacon.WtpBeaconTutorialFragment;
import com.orange.w2paris.common.networks.ConnectionHelper;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.networks.request.WTPCarouselRequest;
import com.orange.w2paris.utils.Constantes;
import com.orange.w2paris.utils.oauth.WTPAnonymousApi20;
import com.lorvotor.common.fragments.PBaseFragment;
import com.lorvotor.common.utiles.PLog;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.scribe.builder.ServiceBuilder;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

@EActivity
public abstract class WTPAbstractStartActivity extends AbstractLoginActivity {

    /**
     * Switches between the presentation pager and a progress indicator; it stays null until
     * showPresentationPages() inflates its stub, which goLoginActivity() and the delayed retry
     * both check.
     */
    protected ViewSwitcher vsPresentations; // 1
    private static final String TAG = "StartActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Because of its @UiThread delay, this call returns at once and the token check runs about
        // a second later on the main thread.
        checkAuthentication();

    }

    /**
     * Helper for subclasses building their page list; appends the beacon tutorial page, so the
     * list passed in must be mutable.
     */
    protected void addBeaconTuto(List<PBaseFragment> fragments) {
        fragments.add(WtpBeaconTutorialFragment.getInstance());
    }

    @Override
    protected boolean shouldEnableBeacon() {
        return false;
    }

    // runs on the UI thread after a short delay
    @UiThread(delay = 1000)
    protected void checkAuthentication() {
        WTPAccessTokenModel tokens = WTPAccessTokenModel
                .getWtpAccessToken(this);
        // A missing model and an empty token both count as no logged-in user.
        if (tokens == null || TextUtils.isEmpty(tokens.getToken())) {
            showPresentationPages();
        } else {
            onUserLogin();
            goHomePageActivity();
        }
    }

    // constants for Viewswitcher's displayed child
    public static final int PROGRESS_BAR = 1;
    /**
     * DEFAULT_PAGE and PROGRESS_BAR index children of vsPresentations, while PRESENTATION_PAGE
     * indexes the outer viewSwitcher, so PROGRESS_BAR and PRESENTATION_PAGE share the value 1 but
     * apply to different switchers.
     */
    private static final int DEFAULT_PAGE = 0;
    private static final int PRESENTATION_PAGE = 1;
    private static final int NUM_PAGE = 4;

    private void showPresentationPages() {
        // Both string arrays come from resources and are passed to the subclass to build the
        // pages.
        final String[] informations = this.getResources().getStringArray(
                R.array.presentations);
        final String[] titles = getResources().getStringArray(
                R.array.presentation_titles);

        ViewStub vpStub = (ViewStub) findViewById(R.id.vs_presentation);

        // The stub is replaced once it is inflated, so a second run would find no stub; the
        // delayed retry calls this method only while vsPresentations is still null.
        vpStub.setLayoutResource(R.layout.simple_viewpager_layout);
        View view = vpStub.inflate();
        vsPresentations = (ViewSwitcher) view
                .findViewById(R.id.vsPresentations);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vpSimple);
        CirclePageIndicator indicator = (CirclePageIndicator) view
                .findViewById(R.id.indicator);

        List<PBaseFragment> presentationFragments = getPresentationFragments(
                informations, titles);
        viewPager.setAdapter(new PBaseFragmentAdapter(getSupportFragmentManager(), presentationFragments));

        // The indicator is bound after the adapter is set, because it reads the pager's adapter
        // when it is attached.
        indicator.setViewPager(viewPager);

        // Show the presentation page
        ((ViewSwitcher) findViewById(R.id.viewSwitcher))
                .setDisplayedChild(PRESENTATION_PAGE);

    }

    public void goLoginActivity(View view) {
        // Taps that come before the presentation pages exist do nothing.
        if (vsPresentations != null) {
            vsPresentations.setDisplayedChild(PROGRESS_BAR);
            // send request for a new anonymous user
            sendRequestForAnonymousToken();
        }
    }

    protected abstract List<PBaseFragment> getPresentationFragments(
            String[] informations, String[] titles);

    /*------------------
     * Scribe Token connection methods.
     *-----------------*/

    private void sendRequestForAnonymousToken() {
        // Builds an OAuth service from the app's client id and secret and the anonymous-user
        // provider class.
        OAuthService wtpOAuthService = new ServiceBuilder()
                .apiKey(RoaminApplication.CLIENT_ID)
                .apiSecret(RoaminApplication.CLIENT_SECRET)
                .callback("auth://w2paris_android")
                .provider(WTPAnonymousApi20.class).build();

        // No request token is passed in this anonymous flow; this activity is passed as the last
        // two arguments and receives onGetToken or one of the failure and timeout callbacks below.
        wtpOAuthService.getAccessToken(null, new Verifier(""), this, this);
    }

    @Override
    public void onGetToken(Token token, OAuthConfig oAuthConfig,
                           String providerClassName) {
        PLog.d(TAG, "onGetToken called");

        // save tokens
        WTPAccessTokenModel.save((WTPAccessTokenModel) token,
                providerClassName);

        onAnonymousUserLogin();
    }

    @Override
    public void onFailedToGetToken(String failedResponse, int requestType) {
        PLog.d(TAG, "onFailedToGetToken called");
        Snackbar.with(this)
                .text(getString(R.string.str_internal_server_error))
                .type(SnackbarType.MULTI_LINE).show(this);

        displayPresentationsWithDelay();
    }

    /*----------------------------
     * Handle authentication success for
     * new anonymous user..
     * ---------------------------*/
    public void onAnonymousUserLogin() {
        // The carousel request is sent without waiting for its answer, and finish() removes the
        // start screen so back does not return to it.
        if (ConnectionHelper.isNetworkAvailable(this)) {
            WTPCarouselRequest wtpCarouselRequest = new WTPCarouselRequest(this, Verb.GET, this);
            wtpCarouselRequest.sendRequest();

            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();

            // send tracking
            TrackingManager.getInstance(
                    RoaminApplication.appContext).sendScreen(
                    String.format("%s-%s", "Login", Constantes.LANGSYS));
        } else {
            onNoConnectionFound();
        }
    }

    // We are not able to get the tokens.. display presentation page after delay
    private void displayPresentationsWithDelay() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs 300 ms after the failure: builds the pages if they were never built,
                // otherwise flips vsPresentations from the progress indicator back to the pager.
                if (vsPresentations == null)
                    showPresentationPages();
                else
                    vsPresentations.setDisplayedChild(DEFAULT_PAGE);
            }
        }, 300);
    }

    /*-------------------------------
     * Handle connection timeout response
     * while retrieving the anonymous token
     *------------------------------*/
    @Override
    public void onOAuthConnectionTimeOut(int requestType) {
        Snackbar.with(this).text(getString(R.string.str_connection_timeout))
                .type(SnackbarType.MULTI_LINE).show(this);
        // we have to reload the Presentation page with delay
        displayPresentationsWithDelay();
    }

	/*
     * Connection timeout for a request without OAuth callback
	 */

    @Override
    public void onConnectionTimeOut(int requestType) {
        // Recovers the same way as onOAuthConnectionTimeOut(), for requests that have no OAuth
        // callback.
        Snackbar.with(this).text(getString(R.string.str_connection_timeout))
                .type(SnackbarType.MULTI_LINE).show(this);
        // we have to reload the Presentation page with delay
        displayPresentationsWithDelay();
    }

}
