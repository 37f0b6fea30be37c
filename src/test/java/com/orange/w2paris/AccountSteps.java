package com.orange.w2paris;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.orange.w2paris.activites.HomeActivity;
import com.orange.w2paris.activites.auth.LoginNativeActivity_;
import com.orange.w2paris.data.models.users.UserInfoModel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServers;

import java.util.Map;

import static com.orange.w2paris.AppTestCase.launchNext;
import static com.orange.w2paris.AppTestCase.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** The steps the account jobs start from, taken through the app's screens. */
public final class AccountSteps {

    /**
     * Static helpers only; never instantiated.
     */
    private AccountSteps() {
    }

    /** The drawer header of a screen: the login screen for a visitor, the profile for a user. */
    public static <T extends Activity> T openAccount(Activity from) throws Exception {
        ((View) from.findViewById(R.id.tvName).getParent()).performClick();
        return launchNext(from);
    }

    /** Login tab: fills login and password and taps "log in". */
    public static void logIn(LoginNativeActivity_ login, String name, String password) {
        // The fields and button are looked up within the parent of et_identifiant, not across the
        // whole screen.
        View form = (View) login.findViewById(R.id.et_identifiant).getParent();
        ((TextView) form.findViewById(R.id.et_identifiant)).setText(name);
        ((TextView) form.findViewById(R.id.et_pwd)).setText(password);
        form.findViewById(R.id.email_sign_in_button).performClick();
    }

    /** Login tab: signs in as the seeded user (42, marie); returns once the login screen has started the next one and saved the profile. */
    public static void signInAsMarie(final LoginNativeActivity_ login) throws Exception {
        logIn(login, "marie", "paris2016");
        // Both must hold: the next screen has started and a profile is saved.
        waitFor("sign-in", () -> shadowOf(login).peekNextStartedActivity() != null
                && UserInfoModel.getInstance(RuntimeEnvironment.getApplication()) != null);
    }

    /** Visitor → login screen → Home signed in as the seeded user (42). */
    public static HomeActivity signedInHome() throws Exception {
        // Home starts as a visitor, so the drawer header opens the login screen.
        LoginNativeActivity_ login = openAccount(AppTestCase.openHome().get());
        signInAsMarie(login);
        return launchNext(login);
    }

    /** The backend's record of a user (copied into the app's classes: the stand-in lives outside the sandbox). */
    public static JsonObject backendUser(String userId) {
        Map<String, ?> users = StandInServers.backend().users();
        // The record goes through its string form and is parsed back. A missing user gives "null",
        // which getAsJsonObject rejects with an exception.
        return new JsonParser().parse(String.valueOf(users.get(userId))).getAsJsonObject();
    }
}
