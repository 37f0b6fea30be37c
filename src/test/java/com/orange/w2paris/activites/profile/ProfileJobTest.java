/*
 * Exercises the profile screen reached from a signed-in home's drawer: showing and validating the
 * user's fields, saving edits to backend user "42", and uploading a gallery photo as the avatar.
 * `profile()` waits until `UserInfoModel` is loaded before opening the screen, since the form is
 * filled from it. The backend's `failNext` makes one save fail in order to check what the retry
 * sends, and the camera test calls `onActivityResult` directly.
 */
package com.orange.w2paris.activites.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import com.avast.android.dialogs.core.BaseDialogBuilder;
import com.google.gson.JsonObject;
import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.HomeActivity;
import com.orange.w2paris.data.models.users.UserInfoModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServers;

import static com.orange.w2paris.AccountSteps.backendUser;
import static com.orange.w2paris.AccountSteps.openAccount;
import static com.orange.w2paris.AccountSteps.signedInHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make `Bitmap` compress and decode work on real pixels, which the avatar size
 * checks need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobTest extends AppTestCase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signed in, the user's record loaded, the drawer header opens the profile. */
    private static WtpProfileActivity profile() throws Exception {
        HomeActivity home = signedInHome();
        // The profile's fields are filled from this model, so opening earlier would show empty
        // fields.
        waitFor("user info", () -> UserInfoModel.getInstance(app()) != null);
        return openAccount(home);
    }

    @Test
    public void profileShowsTheUserRefusesABadEmailAndSavesEdits() throws Exception {
        final WtpProfileActivity profile = profile();
        assertEquals("Marie", text(profile, R.id.et_firstName));
        assertEquals("Dupont", text(profile, R.id.et_lastName));
        assertEquals("marie.dupont@example.org", text(profile, R.id.et_email));

        ((TextView) profile.findViewById(R.id.et_email)).setText("marie.dupont@");
        profile.findViewById(R.id.tv_save).performClick();
        // A bad email stops the save with `msg_email_not_valid` on the field and leaves the screen
        // open.
        assertEquals(profile.getString(R.string.msg_email_not_valid), ((TextView) profile.findViewById(R.id.et_email)).getError().toString());
        assertFalse(profile.isFinishing());

        ((TextView) profile.findViewById(R.id.et_email)).setText("marion@example.org");
        ((TextView) profile.findViewById(R.id.et_firstName)).setText("Marion");
        ((Spinner) profile.findViewById(R.id.spinner_country_codes)).setSelection(2); // +44
        // The spinner's selection is delivered through the looper, so it is idled before the phone
        // is typed and saved.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((TextView) profile.findViewById(R.id.et_tel)).setText("7700900123");
        profile.findViewById(R.id.rdMale).performClick();
        ((TextView) profile.findViewById(R.id.et_addresse)).setText("1 rue de Rivoli");
        profile.findViewById(R.id.tv_save).performClick();
        waitFor("saved", profile::isFinishing);

        JsonObject user = backendUser("42");
        assertEquals("Marion", user.get("firstName").getAsString());
        assertEquals("marion@example.org", user.get("email").getAsString());
        // The +44 code joined to the digits gives "+447700900123".
        assertEquals("+447700900123", user.get("phone").getAsString());
        // The male radio saves gender 1, against 2 for female in the contact test.
        assertEquals(1, user.get("gender").getAsInt());
        assertEquals("1 rue de Rivoli", user.get("address").getAsString());
    }

    @Test
    public void aGalleryPhotoIsResizedAndUploadedAsTheAvatar() throws Exception {
        WtpProfileActivity profile = profile();
        File photo = new File(app().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 800x600 picture, wider than tall, so both the size cap and the kept aspect ratio
            // can be checked.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        profile.findViewById(R.id.ivProfile).performClick();
        // Tapping the photo opens a choice dialog, and choosing `itemChoose` there starts an
        // `ACTION_PICK` for a result.
        profile.onClick(ShadowDialog.getLatestDialog(), R.id.itemChoose);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked photo is returned as a file URI, as a gallery would.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor("avatar", () -> !StandInServers.backend().avatars().isEmpty());

        byte[] avatar = StandInServers.backend().avatars().values().iterator().next();
        Bitmap uploaded = android.graphics.BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
        int box = profile.getResources().getDimensionPixelSize(R.dimen.dm_image_profil_width);
        // The upload must fit inside a square of `dm_image_profil_width` pixels on each side.
        assertTrue(uploaded.getWidth() + "x" + uploaded.getHeight(), uploaded.getWidth() <= box && uploaded.getHeight() <= box);
        // 800/600 is about 1.333, so the resize must keep 4:3 within 0.05.
        assertEquals(4 / 3f, uploaded.getWidth() / (float) uploaded.getHeight(), 0.05f);
        // The upload must also end with the avatar stored on the cached user model.
        waitFor("avatar saved", () -> UserInfoModel.getInstance(app()).avatar != null);
    }

    @Test
    public void aCancelledCameraLoadsNoPhoto() throws Exception {
        WtpProfileActivity profile = profile();
        // the camera's answer as the system gives it: starting the camera here needs the device's media store
        profile.onActivityResult(90, Activity.RESULT_CANCELED, null);
        // Pending transactions are run so a loading dialog, had one been committed, would be found
        // under its default tag.
        profile.getSupportFragmentManager().executePendingTransactions();
        assertNull("loading shown", profile.getSupportFragmentManager().findFragmentByTag(BaseDialogBuilder.DEFAULT_TAG));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anEmailChangedThenTurnedBackAfterAFailedSaveIsSavedAsTurnedBack() throws Exception {
        final WtpProfileActivity profile = profile();
        // The pattern is a regex, hence the escaped dot; exactly one PUT of user 42 answers 500.
        StandInServers.backend().failNext("PUT v1/users\\.json/42", 500, 1);
        ((TextView) profile.findViewById(R.id.et_email)).setText("marion@example.org");
        profile.findViewById(R.id.tv_save).performClick();
        // Waits until that single failure has been used up by this save.
        waitFor("failed save", () -> StandInServers.backend().failuresLeft("PUT v1/users\\.json/42") == 0);
        assertFalse(profile.isFinishing());

        ((TextView) profile.findViewById(R.id.et_email)).setText("marie.dupont@example.org");
        profile.findViewById(R.id.tv_save).performClick();
        waitFor("saved", profile::isFinishing);
        assertEquals("marie.dupont@example.org", backendUser("42").get("email").getAsString());
    }
}
