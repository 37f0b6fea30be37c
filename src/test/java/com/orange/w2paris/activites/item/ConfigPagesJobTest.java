package com.orange.w2paris.activites.item;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.contact.WtpSubjectEditActivity;
import com.orange.w2paris.utils.Constantes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ConfigPagesJobTest extends AppTestCase {

    private static final String PAGES = System.getProperty("w2paris.api.url") + "pages/";

    @Test
    public void faqTermsAndLegalsLoadTheirUriFromTheConfigurationFetchedOnce() throws Exception {
        final WebView faq = (WebView) open(1).findViewById(R.id.wv_single);
        waitFor("FAQ page", () -> shadowOf(faq).getLastLoadedUrl() != null);
        assertEquals(PAGES + "faq.html?lang=en", shadowOf(faq).getLastLoadedUrl());
        // the configuration is kept: the other pages load without asking again
        assertEquals(PAGES + "terms.html?lang=en", shadowOf((WebView) open(2).findViewById(R.id.wv_single)).getLastLoadedUrl());
        assertEquals(PAGES + "legals.html?lang=en", shadowOf((WebView) open(3).findViewById(R.id.wv_single)).getLastLoadedUrl());
    }

    @Test
    public void aPageMissingFromTheConfigurationShowsTheErrorPageAndTheContactLinkOpensTheContactForm() throws Exception {
        StandInServers.backend().setPageConfigured("faq", false);
        try {
            FAQItemActivity faq = open(1);
            final ViewFlipper flipper = (ViewFlipper) faq.findViewById(R.id.vs_simpleWv);
            waitFor("error page", () -> flipper.getDisplayedChild() == 2);
            assertNull(shadowOf((WebView) faq.findViewById(R.id.wv_single)).getLastLoadedUrl());
        } finally {
            StandInServers.backend().setPageConfigured("faq", true);
        }
        FAQItemActivity terms = open(2);
        WebView webView = (WebView) terms.findViewById(R.id.wv_single);
        assertEquals(PAGES + "terms.html?lang=en", shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGES + "contact_messages/contact_us.html", null);
        assertEquals(WtpSubjectEditActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
    }

    private static FAQItemActivity open(int configType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FAQItemActivity.class).putExtra(Constantes.CONFIG_TYPE, configType);
        return Robolectric.buildActivity(FAQItemActivity.class, intent).setup().get();
    }
}
