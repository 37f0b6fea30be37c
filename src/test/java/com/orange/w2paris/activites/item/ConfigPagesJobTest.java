/*
 * Opens `FAQItemActivity` with a `CONFIG_TYPE` extra and checks that its `WebView` loads the page
 * URI held in the app configuration, with "?lang=en" appended. As asserted, type 1 loads the FAQ,
 * type 2 the terms and type 3 the legal page. The first open waits for the configuration to
 * arrive, while later opens read it at once. Other tests replay the `WebViewClient` callbacks for
 * a failed load, seed a configuration that has no FAQ, and recreate the activity as a rotation
 * would.
 */
package com.orange.w2paris.activites.item;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.contact.WtpSubjectEditActivity;
import com.orange.w2paris.data.Configuration.WtpConfigurationModel;
import com.orange.w2paris.data.download.WtpDownloadIndicators;
import com.orange.w2paris.fragments.WtpConfigItemFragment;
import com.orange.w2paris.utils.Constantes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ConfigPagesJobTest extends AppTestCase {

    /**
     * Built from the `w2paris.api.url` system property, so the expected URLs follow whatever
     * backend the run points at.
     */
    private static final String PAGES = System.getProperty("w2paris.api.url") + "pages/";

    @Test
    public void faqTermsAndLegalsLoadTheirUriFromTheConfigurationFetchedOnceAndTheContactLinkOpensTheContactForm() throws Exception {
        // Only the first page waits, since the configuration must be fetched before any URL is
        // known.
        final WebView faq = (WebView) open(1).findViewById(R.id.wv_single);
        waitFor("FAQ page", () -> shadowOf(faq).getLastLoadedUrl() != null);
        assertEquals(PAGES + "faq.html?lang=en", shadowOf(faq).getLastLoadedUrl());
        // the configuration is kept: the other pages load without asking again
        FAQItemActivity terms = open(2);
        // No wait from here on: asserting straight after setup only passes if the URL comes from
        // the configuration already held.
        WebView webView = (WebView) terms.findViewById(R.id.wv_single);
        assertEquals(PAGES + "terms.html?lang=en", shadowOf(webView).getLastLoadedUrl());
        assertEquals(PAGES + "legals.html?lang=en", shadowOf((WebView) open(3).findViewById(R.id.wv_single)).getLastLoadedUrl());

        // Starting to load the contact_us page through the client opens the contact subject screen
        // instead.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGES + "contact_messages/contact_us.html", null);
        assertEquals(WtpSubjectEditActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
    }

    private static FAQItemActivity open(int configType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FAQItemActivity.class).putExtra(Constantes.CONFIG_TYPE, configType);
        return Robolectric.buildActivity(FAQItemActivity.class, intent).setup().get();
    }

    @Test
    public void aPageThatFailsToLoadKeepsItsErrorScreen() throws Exception {
        FAQItemActivity faq = open(1);
        final WebView page = (WebView) faq.findViewById(R.id.wv_single);
        waitFor("FAQ page", () -> shadowOf(page).getLastLoadedUrl() != null);
        // The client's callbacks are replayed in the order an offline load gives them: started,
        // error, finished.
        WebViewClient engine = shadowOf(page).getWebViewClient();
        engine.onPageStarted(page, PAGES + "faq.html?lang=en", null); // offline, and the page not cached
        engine.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", PAGES + "faq.html?lang=en");
        // The finish arriving after the error must not hide the error view.
        engine.onPageFinished(page, PAGES + "faq.html?lang=en");
        // The flipper's current view holds just the `str_error_refresh` text.
        assertEquals(Collections.singletonList(faq.getString(R.string.str_error_refresh)), texts(((ViewFlipper) faq.findViewById(R.id.vs_simpleWv)).getCurrentView()));
    }

    @Test
    public void aConfigurationWithTermsButNoFaqShowsTheErrorPageForTheFaq() throws Exception {
        // The saved configuration has terms only, with no faq entry at all.
        WtpConfigurationModel.save(WtpConfigurationModel.getInstanceFromJsonString("{\"terms\":{\"uri\":\"" + PAGES + "terms.html\"}}", WtpConfigurationModel.class));
        // Marking the configuration download as done makes the activity use the saved
        // configuration without fetching one.
        WtpDownloadIndicators.getInstance(RuntimeEnvironment.getApplication()).setTaskStatus(WtpConfigurationModel.class.getSimpleName(), true);
        // Child 2 of the flipper is the error page shown for the FAQ that the configuration lacks.
        assertEquals(2, ((ViewFlipper) open(1).findViewById(R.id.vs_simpleWv)).getDisplayedChild());
    }

    @Test
    public void theTermsPageRebuiltByTheSystemAfterARotationShowsTheTermsAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FAQItemActivity.class).putExtra(Constantes.CONFIG_TYPE, 2);
        ActivityController<FAQItemActivity> controller = Robolectric.buildActivity(FAQItemActivity.class, intent).setup();
        final WebView first = (WebView) controller.get().findViewById(R.id.wv_single);
        waitFor("terms", () -> shadowOf(first).getLastLoadedUrl() != null);
        // `recreate()` rebuilds the activity as a rotation would; only `WtpConfigItemFragment`
        // instances are checked, since the manager may hold other fragments.
        for (Fragment page : controller.recreate().get().getSupportFragmentManager().getFragments()) {
            if (page instanceof WtpConfigItemFragment)
                assertEquals(PAGES + "terms.html?lang=en", shadowOf((WebView) page.getView().findViewById(R.id.wv_single)).getLastLoadedUrl());
        }
    }
}
