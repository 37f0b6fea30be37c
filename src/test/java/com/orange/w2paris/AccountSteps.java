package com.orange.w2paris;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.orange.w2paris.activites.HomeActivity;
import com.orange.w2paris.activites.WTPStartActivity_;
import com.orange.w2paris.activites.auth.LoginNativeActivity_;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.StandInServers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.orange.w2paris.AppTestCase.launch;
import static com.orange.w2paris.AppTestCase.launchNext;
import static com.orange.w2paris.AppTestCase.launcherIntent;
import static com.orange.w2paris.AppTestCase.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** The steps the account jobs start from, taken through the app's screens. */
public final class AccountSteps {

    private AccountSteps() {
    }

    /** Start screen, "start" button: Home with an anonymous token. */
    public static HomeActivity visitorHome() throws Exception {
        final Activity start = launch(WTPStartActivity_.class, launcherIntent());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        AppTestCase.findByText(start.getWindow().getDecorView(), start.getString(R.string.str_start)).performClick();
        waitFor("Home", () -> shadowOf(start).peekNextStartedActivity() != null);
        return launchNext(start);
    }

    /** The drawer header of a screen: the login screen for a visitor, the profile for a user. */
    public static <T extends Activity> T openAccount(Activity from) throws Exception {
        ((View) from.findViewById(R.id.tvName).getParent()).performClick();
        return launchNext(from);
    }

    /** Login tab: fills login and password and taps "log in". */
    public static void logIn(LoginNativeActivity_ login, String name, String password) {
        View form = (View) login.findViewById(R.id.et_identifiant).getParent();
        ((TextView) form.findViewById(R.id.et_identifiant)).setText(name);
        ((TextView) form.findViewById(R.id.et_pwd)).setText(password);
        form.findViewById(R.id.email_sign_in_button).performClick();
    }

    /** Visitor → login screen → Home signed in as the seeded user (42). */
    public static HomeActivity signedInHome() throws Exception {
        final LoginNativeActivity_ login = openAccount(visitorHome());
        logIn(login, "marie", "paris2016");
        waitFor("Home", () -> shadowOf(login).peekNextStartedActivity() != null);
        return launchNext(login);
    }

    /** The backend's record of a user (copied into the app's classes: the stand-in lives outside the sandbox). */
    public static JsonObject backendUser(String userId) {
        Map<String, ?> users = StandInServers.backend().users();
        return new JsonParser().parse(String.valueOf(users.get(userId))).getAsJsonObject();
    }
}
