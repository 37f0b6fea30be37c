/*
 * Checks the booking screen opened from an item's detail for three items the backend knows. The
 * first opens a partner's booking page by posting the user's token and finishes on the app's
 * callback URL. The second checks a coupon, shows its pre-use text and records one use. The third
 * opens a plain page. PostingWebView is installed as the WebView shadow so the posted body can be
 * read, and BASE is the API root read from the w2paris.api.url system property.
 */
package com.orange.w2paris.activites;

import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.PostingWebView;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.item.WtpItemDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.StandInServers;

import static com.orange.w2paris.Screens.clickInLastDialog;
import static com.orange.w2paris.Screens.itemDetailSignedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = PostingWebView.class)
public class BookingJobTest extends AppTestCase {

    static final String BASE = System.getProperty("w2paris.api.url");

    /** The booking button of the item's detail opens the booking screen. */
    public static ItemBookActivity book(WtpItemDetailActivity detail) throws Exception {
        detail.findViewById(R.id.actionBtnBooking).performClick();
        return launchNext(detail);
    }

    @Test
    public void franceBilletOpensThePartnersBookingPageAndEndsAtTheAppsCallback() throws Exception {
        final ItemBookActivity book = book(itemDetailSignedIn("c1"));
        final WebView page = (WebView) book.findViewById(R.id.wv_single);
        waitFor("booking page", () -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(BASE + "francebillet/book", shadowOf(page).getLastLoadedUrl());
        assertTrue(((PostingWebView) shadowOf(page)).lastPostData.contains("token="));

        // Simulates a page load starting on the app's callback URL with status=success; the screen
        // must finish without setting a result intent.
        shadowOf(page).getWebViewClient().onPageStarted(page, "detail://w2paris_android?status=success", null);
        assertTrue(book.isFinishing());
        assertNull(shadowOf(book).getResultIntent());
    }

    @Test
    public void couponIsCheckedShowsItsPreUseTextAndItsUseIsRecorded() throws Exception {
        final ItemBookActivity book = book(itemDetailSignedIn("n2"));
        final ViewFlipper content = (ViewFlipper) book.findViewById(R.id.vf_content);
        // Child 1 of the flipper is shown once the coupon check has answered.
        waitFor("coupon check", () -> content.getDisplayedChild() == 1);
        assertEquals("A glass of champagne with your first cocktail.", ((TextView) book.findViewById(R.id.tv_description)).getText().toString());

        book.findViewById(R.id.tvUseCoupon).performClick();
        // Confirms in the dialog by the label of its validate button.
        clickInLastDialog(book.getString(R.string.STR_VALIDER));
        waitFor("coupon use", () -> book.isFinishing());
        assertEquals(9, shadowOf(book).getResultCode());
        List<?> uses = StandInServers.backend().couponUses();
        assertEquals(1, uses.size());
        // Each recorded use is JSON text; the coupon 3 of the seeded user 42 must be the one sent.
        JsonObject use = new JsonParser().parse(uses.get(0).toString()).getAsJsonObject();
        assertEquals("3", use.get("coupon_id").getAsString());
        assertEquals("42", use.get("user_id").getAsString());
    }

    @Test
    public void otherBookingsOpenTheirPageInTheWebView() throws Exception {
        ItemBookActivity book = book(itemDetailSignedIn("a1"));
        // No wait here: the URL is checked right after the screen is launched.
        assertEquals(BASE + "pages/booking.html", shadowOf((WebView) book.findViewById(R.id.wv_single)).getLastLoadedUrl());
    }
}
