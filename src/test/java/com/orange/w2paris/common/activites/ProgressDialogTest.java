/*
 * Checks that the loading dialog a screen shows while it waits ends up hidden when it is dismissed
 * right after being shown, and that the next show puts up a new dialog instead of reviving the
 * dismissed one. Robolectric's ShadowDialog gives the latest dialog, read after the main looper
 * has run.
 */
package com.orange.w2paris.common.activites;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.activites.item.FAQItemActivity;
import com.orange.w2paris.utils.Constantes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The loading dialog every screen shows while it waits for the backend. */
public class ProgressDialogTest extends AppTestCase {

    @Test
    public void aDialogDismissedAsSoonAsShownGoesAndShowsAgainForTheNextWait() {
        // FAQItemActivity with config type 1 only supplies a concrete WtpAbstractAppActivity,
        // whose show and dismiss methods are the ones under test.
        WtpAbstractAppActivity screen = launch(FAQItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FAQItemActivity.class).putExtra(Constantes.CONFIG_TYPE, 1));
        screen.showProgressDialog();
        screen.dismissProgressDialog(); // the answer came at once
        // Idling runs whatever the show and dismiss posted to the main looper, so the check sees
        // the settled state.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog first = ShadowDialog.getLatestDialog();
        // Passes when no dialog was ever created as well as when one was created and then
        // dismissed.
        assertFalse(first != null && first.isShowing());

        screen.showProgressDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Requires a Dialog instance other than first, so reusing the dismissed dialog fails the
        // test.
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
    }
}
