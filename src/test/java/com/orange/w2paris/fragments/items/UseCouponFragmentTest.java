/*
 * Covers using a coupon from an item detail: an online use is checked with the backend, a second
 * use in the same time slot is refused, and a use made offline is stored locally, flagged for
 * synchronisation. useCoupon holds the path every use follows: tap the booking button, wait for
 * child 1 of vf_content (offline, expect it at once), tap use and confirm in the dialog. Uses
 * reach StandInServers.backend().couponUses(), whose count must stay at one after the refused and
 * offline attempts. The second test fails the next coupon GET with a 502 to reach the refresh
 * page, then shows that tapping refresh checks again.
 */
package com.orange.w2paris.fragments.items;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ViewFlipper;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.item.WtpItemDetailActivity;
import com.orange.w2paris.data.models.Coupon.CouponUsage;
import com.orange.w2paris.data.models.Coupon.CouponUsageDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServers;

import static com.orange.w2paris.Screens.clickInLastDialog;
import static com.orange.w2paris.Screens.itemDetailSignedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UseCouponFragmentTest extends AppTestCase {

    @Test
    public void aSecondUseWithinTheTimeSlotIsRefusedAndAnOfflineUseIsKeptForLater() throws Exception {
        WtpItemDetailActivity detail = itemDetailSignedIn("n2");
        final Activity first = useCoupon(detail, true);
        waitFor("first use", () -> first.isFinishing());
        // The accepted first use finishes with result code 9; the refused second must finish with
        // any other code.
        assertEquals(9, shadowOf(first).getResultCode());

        final Activity second = useCoupon(detail, true);
        waitFor("refusal", () -> second.isFinishing());
        assertNotEquals(9, shadowOf(second).getResultCode());
        // Only the first use reached the server.
        assertEquals(1, StandInServers.backend().couponUses().size());

        // A null active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity offline = useCoupon(detail, false);
        // Offline, the activity finishes at once, with nothing to wait for.
        assertTrue(offline.isFinishing());
        // The local row is written asynchronously, so the test polls until exactly one usage is
        // flagged IsToSynchronized.
        waitFor("offline use kept", () -> RoaminApplication.session.getCouponUsageDao().queryBuilder()
                .where(CouponUsageDao.Properties.IsToSynchronized.eq(true)).count() == 1);
        List<CouponUsage> kept = RoaminApplication.session.getCouponUsageDao().queryBuilder()
                .where(CouponUsageDao.Properties.IsToSynchronized.eq(true)).list();
        assertEquals("3", kept.get(0).getCouponId());
        assertEquals("42", kept.get(0).getUserId());
        // The offline use sent nothing to the server.
        assertEquals(1, StandInServers.backend().couponUses().size());
    }

    /** Opens the coupon from the detail's booking button and confirms its use; checked with the server when online. */
    private static Activity useCoupon(WtpItemDetailActivity detail, boolean online) throws Exception {
        detail.findViewById(R.id.actionBtnBooking).performClick();
        final Activity book = launchNext(detail);
        final ViewFlipper content = (ViewFlipper) book.findViewById(R.id.vf_content);
        // Online, child 1 only shows after the server check; offline it must be showing already.
        if (online) waitFor("coupon check", () -> content.getDisplayedChild() == 1);
        else assertEquals(1, content.getDisplayedChild());
        book.findViewById(R.id.tvUseCoupon).performClick();
        clickInLastDialog(book.getString(R.string.STR_VALIDER));
        return book;
    }

    @Test
    public void aCouponCheckThatFailsShowsTheRefreshPageWhichChecksAgain() throws Exception {
        WtpItemDetailActivity detail = itemDetailSignedIn("n2");
        // The pattern matches coupon GETs by numeric id, so the check made on opening gets the
        // 502.
        StandInServers.backend().failNext("GET v1/coupons\\.json/\\d+", 502, 1);
        detail.findViewById(R.id.actionBtnBooking).performClick();
        Activity book = launchNext(detail);
        final ViewFlipper content = (ViewFlipper) book.findViewById(R.id.vf_content);
        // Child 2 is the refresh page; tapping refresh must check again and reach child 1.
        waitFor("refresh page", () -> content.getDisplayedChild() == 2);
        book.findViewById(R.id.tvRefresh).performClick();
        waitFor("coupon checked", () -> content.getDisplayedChild() == 1);
    }
}
