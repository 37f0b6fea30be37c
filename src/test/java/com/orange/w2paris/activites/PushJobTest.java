/*
 * Robolectric tests of GCM push: registration, the backend subscription that settings creates and
 * that the settings toggle and logout delete, and push messages turned into notifications whose
 * tap opens an item or home. runGcmService finds the GCMIntentService start among the queued
 * service intents, runs the service, then waits for either a new registration id or a new
 * notification. receive broadcasts a GCM message and hands it to that helper. Subscriptions are
 * read from the backend's map, keyed by registration id.
 */
package com.orange.w2paris.activites;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.GCMIntentService;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.item.WtpItemDetailActivity;
import com.orange.w2paris.activites.profile.WtpProfileActivity;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.utils.Constantes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class PushJobTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeRegistersWithGcmTheNextScreenPostsTheSubscriptionTheSettingsToggleAndLogoutDeleteIt() throws Exception {
        HomeActivity home = openHome().get();
        // Opening home must have queued the GCM service. Running it gives the registration id used
        // as the map key below.
        runGcmService();
        final String regId = GCMRegistrar.getRegistrationId(app);

        home.findViewById(R.id.llSettings).performClick();
        SettingActivity settings = launchNext(home);
        // The subscription is posted asynchronously once settings opens, so the test polls the
        // backend map.
        waitFor("subscription", () -> StandInServers.backend().pushSubscriptions().containsKey(regId));
        JsonObject subscription = new JsonParser().parse(String.valueOf(StandInServers.backend().pushSubscriptions().get(regId))).getAsJsonObject();
        // A subscription without user_id compares as null, so the check also holds when the saved
        // token has no user id.
        assertEquals(WTPAccessTokenModel.getWtpAccessToken(app).userId, subscription.has("user_id") ? subscription.get("user_id").getAsString() : null);
        assertEquals(Constantes.LANGSYS, subscription.get("language").getAsString());
        // Only the presence of version is checked, not its value.
        assertNotNull(subscription.get("version").getAsString());

        // The toggle is clicked twice: the first click deletes the subscription, the second posts
        // it again under the same id.
        settings.findViewById(R.id.ic_alertes_toogles).performClick();
        waitFor("deletion", () -> !StandInServers.backend().pushSubscriptions().containsKey(regId));
        settings.findViewById(R.id.ic_alertes_toogles).performClick();
        waitFor("subscription again", () -> StandInServers.backend().pushSubscriptions().containsKey(regId));

        // Built directly rather than reached by navigation, since only its logout menu item is
        // exercised.
        WtpProfileActivity profile = Robolectric.buildActivity(WtpProfileActivity.class).setup().get();
        shadowOf(profile).clickMenuItem(R.id.action_logout);
        waitFor("deletion on logout", () -> !StandInServers.backend().pushSubscriptions().containsKey(regId));
    }

    @Test
    public void pushMessageNotifiesUnderTheAppNameAndTheTapOpensTheItemOrHome() throws Exception {
        // The first message names an item; the second has no item_id, which decides where its
        // notification's tap leads.
        receive(new Intent().putExtra("message", "The Louvre opens late tonight").putExtra("item_id", "c1"));
        receive(new Intent().putExtra("message", "New day trips"));
        // Notifications come back in the order they were posted, so index 0 is the item message.
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, notifications.size());

        Notification item = notifications.get(0);
        assertEquals(app.getString(R.string.app_name), item.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The Louvre opens late tonight", item.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the PendingIntent makes the shadow application record the activity start it
        // carries.
        item.contentIntent.send();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(WtpItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c1", detail.getStringExtra("item_id"));
        // Setting up the detail activity with that intent checks it can be created from the
        // notification's extras alone.
        Robolectric.buildActivity(WtpItemDetailActivity.class, detail).setup();

        notifications.get(1).contentIntent.send();
        // With no item id, the tap opens home instead.
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The GCM service the stock receiver started, run as the system would. */
    private void runGcmService() throws Exception {
        Intent intent;
        // Other services may have been started before it. They are skipped until the GCM service's
        // intent turns up, and running out of intents fails the assertion.
        do {
            intent = shadowOf(app).getNextStartedService();
            assertNotNull("GCMIntentService not started", intent);
        } while (!GCMIntentService.class.getName().equals(intent.getComponent().getClassName()));
        // Counted before the run so that a message's notification can be told apart from earlier
        // ones.
        final int before = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
        // Read before the run so that a registration is detected by the id changing.
        final String regId = GCMRegistrar.getRegistrationId(app);
        // startCommand passes flags 0 and start id 1.
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
        // Only registration intents carry registration_id. Other intents here are messages, so the
        // wait below looks for a new notification instead.
        final boolean registration = intent.hasExtra("registration_id");
        waitFor("GCMIntentService", () -> registration ? !regId.equals(GCMRegistrar.getRegistrationId(app))
                : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size() > before);
    }

    private void receive(Intent message) throws Exception {
        // The C2DM receive action, together with the app's package and category, lets the app's
        // receiver match the broadcast. Idling the looper then runs that receiver, which queues
        // the service start that runGcmService picks up.
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).addCategory(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        runGcmService();
    }
}
