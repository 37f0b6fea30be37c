package com.orange.w2paris;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.orange.w2paris.activites.auth.LoginNativeActivity_;
import com.orange.w2paris.activites.item.WtpItemDetailActivity;
import com.orange.w2paris.data.download.DownloadManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** What the job tests of several screens share: signing in through the login screen, an item's detail, the last dialog. */
public final class Screens {

    private Screens() {
    }

    /** Signs in as the backend's seeded user (42, marie); returns the login screen once it has started Home and saved the profile. */
    public static Activity signInAsMarie() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginNativeActivity_.class);
        // Built directly, not through AppTestCase.launch, so the @After does not close this
        // screen.
        final LoginNativeActivity_ login = Robolectric.buildActivity(LoginNativeActivity_.class, intent).setup().get();
        // The form appears asynchronously, so poll until its field is in the layout.
        AppTestCase.waitFor("login form", () -> login.findViewById(R.id.et_identifiant) != null);
        AccountSteps.signInAsMarie(login);
        return login;
    }

    /** Signs in and downloads the item types as Home and the settings do. */
    public static Activity signedInWithCatalogue() throws Exception {
        Activity login = signInAsMarie();
        // Consumed here, so a later launchNext on this screen does not open Home.
        shadowOf(login).getNextStartedActivity(); // Home, left closed
        DownloadManager.getInstance(login).refreshItemTypes(login);
        // Polls until at least one item type is stored; RoaminApplication.session is set again by
        // then, after the @After nulled it.
        AppTestCase.waitFor("catalogue", () -> RoaminApplication.session.getItemTypeDao().count() > 0);
        return login;
    }

    /** Signed in with the catalogue, opens the detail of itemId as a tap in the item list does. */
    public static WtpItemDetailActivity itemDetailSignedIn(String itemId) throws Exception {
        signedInWithCatalogue();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WtpItemDetailActivity.class).putExtra("item_id", itemId);
        final WtpItemDetailActivity detail = Robolectric.buildActivity(WtpItemDetailActivity.class, intent).setup().get();
        // The item's content goes into R.id.toReplace once loaded; until then that view has no
        // children.
        AppTestCase.waitFor("item " + itemId, () -> ((ViewGroup) detail.findViewById(R.id.toReplace)).getChildCount() > 0);
        return detail;
    }

    /** Clicks the button of the dialog shown last. */
    public static void clickInLastDialog(CharSequence button) {
        // Idled first so a dialog just posted is showing; if none was ever shown, getLatestDialog
        // is null and this fails.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AppTestCase.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
        // Idled after so what the button's handler posts has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
