/*
 * Drives the partner booking flow from a signed-in item detail into ItemBookActivity, whose
 * WebView is steered by calling its WebViewClient callbacks directly with the URLs the partner
 * pages would load. The PostingWebView shadow named in the Config records what the page posts, so
 * a test can replay a form submission through submitForm and hand the returned callback URL to
 * onPageStarted. Every test first waits for the booking page's first load, because the client and
 * its URL are only set up after it. Results go back to the detail through the shadow's result
 * intent, which the first test passes to receiveResult itself.
 */
package com.orange.w2paris.fragments.items;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.PostingWebView;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.BookingJobTest;
import com.orange.w2paris.activites.ItemBookActivity;
import com.orange.w2paris.activites.contact.WtpSubjectEditActivity;
import com.orange.w2paris.activites.item.WtpItemDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.orange.w2paris.Screens.clickInLastDialog;
import static com.orange.w2paris.Screens.itemDetailSignedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = PostingWebView.class)
public class FranceBilletBookingFragmentTest extends AppTestCase {

    @Test
    public void aBookingEndingInErrorMakesTheDetailOfferTheContactFormAboutIt() throws Exception {
        WtpItemDetailActivity detail = itemDetailSignedIn("c2");
        detail.findViewById(R.id.actionBtnBooking).performClick();
        // Peeking leaves the intent queued; it is also kept as the request that receiveResult
        // pairs with the answer further down.
        Intent request = shadowOf(detail).peekNextStartedActivity();
        final Activity book = launchNext(detail);
        final WebView page = (WebView) book.findViewById(R.id.wv_single);
        // Nothing below means anything until the WebView has been given its first URL, so the test
        // polls for it.
        waitFor("booking page", () -> shadowOf(page).getLastLoadedUrl() != null);

        shadowOf(page).getWebViewClient().onPageStarted(page, "detail://w2paris_android?status=error", null);
        assertTrue(book.isFinishing());
        Intent result = shadowOf(book).getResultIntent();
        assertEquals("show_contact_form", result.getAction());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(book).getResultCode());

        // Hands the booking's result to the detail as the framework would on return; the detail
        // answers with a dialog whose report button opens the contact form.
        shadowOf(detail).receiveResult(request, shadowOf(book).getResultCode(), result);
        clickInLastDialog(detail.getString(R.string.str_report));
        Intent contact = shadowOf(detail).peekNextStartedActivity();
        assertEquals(WtpSubjectEditActivity.class.getName(), contact.getComponent().getClassName());
        // The item id travels under the extra key exactly as spelled here, itemObeject_id.
        assertEquals("c2", contact.getStringExtra("itemObeject_id"));
        WtpSubjectEditActivity subject = launchNext(detail);
        assertEquals(0, ((Spinner) subject.findViewById(R.id.spinnerSubject)).getSelectedItemPosition()); // "A booking"
    }

    @Test
    public void bookingTheLastSeatThenBookingAgainShowsTheNotAvailablePage() throws Exception {
        WtpItemDetailActivity detail = itemDetailSignedIn("n1"); // the Moulin Rouge has 2 seats left tonight
        // Two rounds use up both seats: each round posts the form PostingWebView recorded to
        // francebillet/confirm under the w2paris.api.url property, feeds the callback URL it gets
        // back to onPageStarted, and expects the activity to finish.
        for (int seat = 0; seat < 2; seat++) {
            ItemBookActivity book = BookingJobTest.book(detail);
            final WebView page = (WebView) book.findViewById(R.id.wv_single);
            waitFor("booking page", () -> shadowOf(page).getLastLoadedUrl() != null);
            String callback = submitForm(System.getProperty("w2paris.api.url") + "francebillet/confirm",
                    ((PostingWebView) shadowOf(page)).lastPostData); // the page's Book button
            shadowOf(page).getWebViewClient().onPageStarted(page, callback, null);
            assertTrue(book.isFinishing());
        }
        // The third booking finds no seat, so the flipper must reach child 2 and show the
        // not-available text.
        ItemBookActivity book = BookingJobTest.book(detail);
        final ViewFlipper pages = (ViewFlipper) book.findViewById(R.id.vs_simpleWv);
        waitFor("not available page", () -> pages.getDisplayedChild() == 2);
        assertEquals(book.getString(R.string.str_booking_not_available), ((TextView) book.findViewById(R.id.errorMessage)).getText().toString());
    }

    @Test
    public void leavingTheBookingAndComingBackKeepsThePartnersPage() throws Exception {
        WtpItemDetailActivity detail = itemDetailSignedIn("c1");
        detail.findViewById(R.id.actionBtnBooking).performClick();
        // Built through an ActivityController rather than launchNext, so the test can drive the
        // pause, stop, restart and resume steps itself.
        ActivityController<ItemBookActivity> book = Robolectric.buildActivity(ItemBookActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        final WebView page = (WebView) book.get().findViewById(R.id.wv_single);
        waitFor("booking page", () -> shadowOf(page).getLastLoadedUrl() != null);
        String seats = System.getProperty("w2paris.api.url") + "francebillet/seats";
        page.loadUrl(seats); // the user goes on in the partner's pages

        book.pause().stop().restart().resume(); // another app in front, then back
        // Runs the main looper for three seconds of wall time in 20 ms steps, so any reload that
        // the resume schedules has time to happen before the URL is checked.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) shadowOf(Looper.getMainLooper()).idle();
        // A resume that reloaded the entry page would change the last loaded URL and fail here.
        assertEquals(seats, shadowOf(page).getLastLoadedUrl());
        // The test built this activity, so it also tears it down.
        book.pause().stop().destroy();
    }

    @Test
    public void aPartnerPageThatFailsToLoadKeepsItsErrorScreen() throws Exception {
        ItemBookActivity book = BookingJobTest.book(itemDetailSignedIn("c1"));
        final WebView page = (WebView) book.findViewById(R.id.wv_single);
        waitFor("booking page", () -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        WebViewClient engine = shadowOf(page).getWebViewClient();
        // Replays the callback order of a load that fails: started, then the error, then finished.
        engine.onPageStarted(page, url, null); // the network lost on the way
        engine.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", url);
        engine.onPageFinished(page, url);
        // onPageFinished arriving after onReceivedError must leave the flipper on child 2, the
        // error screen, rather than switching back to the page.
        assertEquals(2, ((ViewFlipper) book.findViewById(R.id.vs_simpleWv)).getDisplayedChild());
    }
}
