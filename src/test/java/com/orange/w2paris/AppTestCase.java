package com.orange.w2paris;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.view.ViewGroup;
import android.view.View;

import com.facebook.FacebookSdk;
import com.orange.w2paris.activites.HomeActivity;
import com.orange.w2paris.activites.WTPStartActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the app as the manifest starts it, against the stand-in servers. */
@RunWith(W2ParisTestRunner.class)
public abstract class AppTestCase {

    /** Statics that outlive a test in the shared sandbox: each test starts from a new database and a signed-out app. */
    private static final String[][] SINGLETONS = {
            {"com.orange.w2paris.RoaminApplication", "session"},
            {"com.orange.w2paris.data.oauth.WTPAccessTokenModel", "wtpAccessTokenModel"},
            {"com.orange.w2paris.data.models.users.UserInfoModel", "wtpUserInfoModelInstance"},
            {"com.orange.w2paris.https.HttpRequestManager", "httpRequestManager"},
            {"com.orange.w2paris.data.download.WtpDownloadIndicators", "wtpDownloadIndicator"},
            {"com.orange.w2paris.data.beacon.WtpBeaconConfigModel", "beaconConfigModel"},
            {"com.orange.w2paris.fragments.auth.LoginNativeFragment", "loginNativeFragment"},
            {"com.orange.w2paris.fragments.auth.WtpCreateNewAccountFragment", "createNewAccountFragment"},
            {"android.support.v4.content.LocalBroadcastManager", "mInstance"},
            {"com.orange.w2paris.fragments.auth.OAuthFragment", "oAuthFragment"},
            {"com.facebook.AccessTokenManager", "instance"},
            {"com.orange.w2paris.activites.MainActivity", "drawerAdapter"},
            {"com.orange.w2paris.common.services.WTPLocationService", "currentUserLocation"},
            {"com.orange.w2paris.data.Configuration.WtpConfigurationModel", "configurationInstance"},
            {"com.orange.w2paris.utils.coupon.CouponsManager", "couponsManager"},
            {"com.orange.w2paris.data.download.DownloadManager", "downloadManager"},
            {"com.orange.w2paris.data.models.itemType.ItemTypes", "itemTypeInstance"},
    };

    /**
     * Every controller built through launch or openHome, so resetSingletons can close it.
     * Activities built directly with Robolectric.buildActivity are never added and are never
     * closed here.
     */
    private static final List<ActivityController<?>> LAUNCHED = new ArrayList<>();

    @Before
    public void logToStdoutIfAsked() {
        // Boolean.getBoolean reads a system property, so logs go to stdout only when the run sets
        // w2paris.log=true.
        if (Boolean.getBoolean("w2paris.log")) ShadowLog.stream = System.out;
        FacebookSdk.setExecutor(task -> { }); // its background work only reports to graph.facebook.com
    }

    @Before
    public void noAdvertisingIdService() {
        // the Facebook SDK of the login screens binds Google's advertising-id service, which Robolectric would connect with a null binder
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    @After
    public void resetSingletons() throws Exception {
        // Runs after every test, failed or not, so the next test never inherits a live screen.
        for (ActivityController<?> controller : LAUNCHED) {
            try {
                // Pause and stop share one try, so a failing pause also skips stop, but destroy
                // below still runs.
                controller.pause().stop();
            } catch (RuntimeException alreadyStopped) {
                // stopped by the test, finished by the app, or a screen that fails to close: not the job under test
            }
            try {
                controller.destroy(); // else its timers and receivers act on the next test's looper
            } catch (RuntimeException alreadyDestroyed) {
                // not the job under test
            }
        }
        // Cleared so a controller is closed only once and the list does not grow across tests.
        LAUNCHED.clear();
        for (String[] singleton : SINGLETONS) {
            // A renamed class or field makes this throw and fails every test, so each entry must
            // track the app's names.
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            // Works only on static, non-final fields; null puts each holder back to its first-use
            // state.
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // 15 s of wall-clock time, polled every 20 ms, so about 750 checks at most.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idled before each check, so callbacks that HTTP threads post to the main looper have
            // run when the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Launches the activity that {@code from} started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launchNext(Activity from) throws Exception {
        // This consumes the intent, so a second call sees the next started activity or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from, next);
        // The cast is unchecked: if the caller's T is not the started class, a ClassCastException
        // comes at the call site.
        return launch((Class<T>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** Launches an activity (created, started, resumed, visible); the test's activities are closed after it. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        LAUNCHED.add(controller);
        // setup() creates, starts, resumes and makes the activity visible.
        return controller.setup().get();
    }

    /** The start screen's button (anonymous token), then Home in front of it: the start screen paused and stopped as the system would. */
    public static ActivityController<HomeActivity> openHome() throws Exception {
        ActivityController<WTPStartActivity_> startController = Robolectric.buildActivity(WTPStartActivity_.class, launcherIntent());
        LAUNCHED.add(startController);
        final WTPStartActivity_ start = startController.setup().get();
        // One simulated second, so what the start screen posts with a delay has run before its
        // button is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // findByText returns null when no view shows the text, and the click then fails with a
        // null pointer.
        findByText(start.getWindow().getDecorView(), start.getString(R.string.str_start)).performClick();
        // Peek, not get, so the intent is still there for Home's controller below.
        waitFor("Home", () -> shadowOf(start).peekNextStartedActivity() != null);
        // The system's order: the start screen is paused before Home is created, and stopped only
        // once Home is resumed.
        startController.pause();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, shadowOf(start).getNextStartedActivity());
        LAUNCHED.add(home);
        home.setup();
        startController.stop();
        return home;
    }

    public static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The first text view showing that text (case aside). */
    public static View findByText(View view, CharSequence text) {
        // Matches the whole text ignoring case; depth first, so the first match in child order
        // wins.
        if (view instanceof TextView && text.toString().equalsIgnoreCase(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts the view and its children show. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Empty texts are skipped, but hidden views are included, unlike Start's printing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The form post a page of a stand-in makes (the WebView runs no pages here); returns where the server redirects the page. */
    public static String submitForm(String pageUrl, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(pageUrl).openConnection();
        // The 302 is not followed, so its Location header can be returned; any other status fails
        // the assertion.
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // The form must already be URL-encoded; it is sent as is.
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }
}
