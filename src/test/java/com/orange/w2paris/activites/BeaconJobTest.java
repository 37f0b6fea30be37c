/*
 * Drives the beacon flow: starts the beacon library as Home does, feeds its Bluetooth LE scan
 * callback a fixed advertisement, and checks the ENTER then LEAVE alerts recorded through a
 * registered callback, then the batch of stats reaching the beacon server. Other tests call
 * onAlert directly on Home or the application to check the dialog shown in the foreground, the
 * notifications posted in the background and the settings screens. The recorded alerts are a
 * static list that nothing here clears, and advanceUntil moves the simulated clock a second at a
 * time while also sleeping, so work on other threads can finish.
 */
package com.orange.w2paris.activites;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.item.WtpItemDetailActivity;
import com.orange.w2paris.activites.notifications.WTPBeaconConfActivity;
import com.orange.w2paris.activites.notifications.WtpBeaconHelpActivity;
import com.orange.w2paris.fragments.dialog.beacon.WtpBeaconDialogFragment;
import com.orange.w2paris.utils.WTPBeaconManager;

import net.ov.orangebeacon.lib.OBGAlertCallback;
import net.ov.orangebeacon.lib.OBGConfig;
import net.ov.orangebeacon.lib.OBGService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import standin.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class BeaconJobTest extends AppTestCase {

    /**
     * Action payloads expected in the two alerts; the recorder stores the action last, so each
     * recorded list ends with one of these.
     */
    private static final String LOUVRE_ENTER = "{\"item_id\":\"c1\",\"direction\":\"ENTER\",\"title\":\"Welcome to the Louvre!\"}";
    private static final String LOUVRE_LEAVE = "{\"item_id\":\"c1\",\"direction\":\"LEAVE\",\"title\":\"Thank you for your visit.\"}";
    /** iBeacon advertisement of beacon 1 of the stand-in (UUID ...0B61, major 1, minor 1). */
    private static final byte[] LOUVRE_RECORD = {2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0, 2, 0x15,
            0x3D, 0x4F, 0x13, (byte) 0xB4, (byte) 0xD1, (byte) 0xFD, 0x40, 0x49, (byte) 0x80, (byte) 0xE5, (byte) 0xD3, (byte) 0xED,
            (byte) 0xCC, (byte) 0x84, 0x0B, 0x61, 0, 1, 0, 1, (byte) 0xC5};

    public static final List<List<String>> alerts = new CopyOnWriteArrayList<>();
    /**
     * Registered with OBGConfig in startLibraryAsTheAppDoes; each alert becomes a list of zone,
     * direction, title and action, in that order.
     */
    private static final OBGAlertCallback RECORDER = new OBGAlertCallback() {
        @Override
        public void onAlert(Context context, String zone, String direction, String title, String action) {
            alerts.add(Arrays.asList(zone, direction, title, action));
        }
    };

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void knownBeaconSeenThenLostAlertsEnterThenLeaveWithTheServersActionsAndTheStatsReachTheServer() throws Exception {
        // The scan callback exists only once the library is started, so it is fetched first and
        // then fed the advertisement.
        seeTheLouvre(startLibraryAsTheAppDoes());
        waitFor("ENTER", () -> alerts.size() == 1);
        assertEquals(Arrays.asList("FAR", "ENTER", "Welcome to the Louvre!", LOUVRE_ENTER), alerts.get(0));

        // not seen for longer than leaveBeaconAreaTimeframe: LEAVE
        advanceUntil("LEAVE", () -> alerts.size() == 2);
        assertEquals(Arrays.asList("FAR", "LEAVE", "Thank you for your visit.", LOUVRE_LEAVE), alerts.get(1));

        // the batch goes out sendStatsTimeframe after the first event
        advanceUntil("stats", () -> StandInServers.beaconServer().stats().size() == 4);
        List<String> sent = new ArrayList<>();
        for (Map<String, String> stat : StandInServers.beaconServer().stats()) {
            assertEquals("1", stat.get("beacon_id"));
            assertNotNull(stat.get("app_id"));
            sent.add(stat.get("type") + " " + stat.get("direction") + " " + stat.get("title"));
        }
        // Four records, a move and a notification for each of ENTER and LEAVE, all for beacon 1;
        // move records have an empty title, hence the trailing space in their expected strings.
        assertEquals(Arrays.asList("move ENTER ", "notification ENTER Welcome to the Louvre!",
                "move LEAVE ", "notification LEAVE Thank you for your visit."), sent);
    }

    @Test
    public void alertShowsTheFetchedItemsDialogInTheForegroundAndTheStoredItemsNotificationInTheBackground() throws Exception {
        ActivityController<HomeActivity> controller = openHome();
        final HomeActivity home = controller.get();
        home.onAlert(app, "FAR", "ENTER", "Arc", "{\"item_id\":\"c2\"}"); // not in the database: fetched from the backend
        // dialog(home) is called twice because it returns null until the fragment is added.
        waitFor("dialog", () -> dialog(home) != null && dialog(home).getDialog() != null);
        TextView message = (TextView) dialog(home).getDialog().findViewById(R.id.tvMessage);
        assertEquals("Climb the 284 steps to the top!", message.getText().toString());

        // Pausing and stopping Home puts the app in the background, where the alert below must
        // become a notification instead of a dialog.
        controller.pause().stop();
        home.onAlert(app, "FAR", "LEAVE", "Arc", "{\"item_id\":\"c2\"}"); // now in the database
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Arc", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("See you soon at the Arc.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the PendingIntent starts the detail screen, which Robolectric records on the
        // application.
        notification.contentIntent.send();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(WtpItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c2", detail.getStringExtra("item_id"));
    }

    @Test
    public void beaconScreensOpenFromTheSettings() throws Exception {
        HomeActivity home = openHome().get();
        home.findViewById(R.id.llSettings).performClick();
        SettingActivity settings = launchNext(home);
        settings.findViewById(R.id.tvBeacon).performClick();
        WTPBeaconConfActivity conf = launchNext(settings);
        assertNotNull(conf.findViewById(R.id.ic_alertes_toogles));
        // goBeaconHelp is called directly with a null view; launchNext then takes the help screen
        // started from settings.
        settings.goBeaconHelp(null);
        assertTrue(launchNext(settings) instanceof WtpBeaconHelpActivity);
    }

    /** Home's WTPBeaconManager.setup, the service started as the system would, the download alarm fired; answers the scan callback. */
    public static BluetoothAdapter.LeScanCallback startLibraryAsTheAppDoes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth is switched on before Home starts, so setup sees an enabled adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        HomeActivity home = openHome().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // Home's configBeacon: beacons are off in this build
        // Since Home leaves beacons off, setup is called here in its place.
        WTPBeaconManager.getInstance(home).setup();
        OBGConfig.registerCallback(RECORDER);
        // Other services may have been started first, so the started ones are taken in turn until
        // the library's OBGService comes up.
        Intent service = shadowOf(app).getNextStartedService();
        while (!OBGService.class.getName().equals(service.getComponent().getClassName())) service = shadowOf(app).getNextStartedService();
        // Creating the service and giving it a start command, as the system would, starts the scan
        // awaited next.
        Robolectric.buildService(OBGService.class, service).create().startCommand(0, 1);
        waitFor("scan", () -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Fires every broadcast alarm scheduled so far, the definitions download among them, which
        // is then awaited through its cache file.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).isBroadcast()) alarm.operation.send();
        }
        waitFor("definitions", () -> new File(app.getCacheDir(), "obgcache").exists());
        // getSingleLeScanCallback expects exactly one registered callback.
        return shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
    }

    public static void seeTheLouvre(BluetoothAdapter.LeScanCallback scan) {
        // Any device address works; -60 is the signal strength reported with the advertisement.
        scan.onLeScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), -60, LOUVRE_RECORD);
    }

    private static WtpBeaconDialogFragment dialog(HomeActivity home) {
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        // getFragments can be null in the support library; the first WtpBeaconDialogFragment found
        // is returned.
        if (fragments != null) for (Fragment f : fragments) if (f instanceof WtpBeaconDialogFragment) return (WtpBeaconDialogFragment) f;
        return null;
    }

    /** Lets the simulated clock run a second at a time (the library's timers follow it) until the condition holds. */
    public static void advanceUntil(String what, Callable<Boolean> condition) throws Exception {
        // At most 120 rounds, two simulated minutes; each also sleeps 50 ms of real time, so a
        // wait costs up to about 6 s.
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Thread.sleep(50);
            if (condition.call()) return;
        }
        // The message carries the recorded alerts and stats, to show how far the flow got.
        fail("timed out waiting for " + what + " " + alerts + " " + StandInServers.beaconServer().stats());
    }

    @Test
    public void twoAlertsForItemsNotStoredYetEachNotifyWithTheirOwnTitleAndMessage() throws Exception {
        openHome();
        ((RoaminApplication) app).onAlert(app, "FAR", "ENTER", "Arc", "{\"item_id\":\"c2\"}");
        ((RoaminApplication) app).onAlert(app, "FAR", "LEAVE", "Louvre", "{\"item_id\":\"c1\"}"); // before the Arc is fetched
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("notifications", () -> shadowOf(nm).getAllNotifications().size() == 2);
        List<String> shown = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            shown.add(n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Sorted because the two notifications may be posted in either order.
        Collections.sort(shown);
        assertEquals(Arrays.asList("Arc: Climb the 284 steps to the top!", "Louvre: Thank you for your visit."), shown);
    }

    @Test
    public void alertsAfterHomeWasCoveredByADialogScreenAndThenLeftNotifyWithTheirOwnTitles() throws Exception {
        ActivityController<HomeActivity> controller = openHome();
        controller.pause().resume(); // a dialog-style screen came over Home and went
        // Stopping after the pause and resume leaves Home in the background, so both alerts must
        // end as notifications.
        controller.pause().stop();
        controller.get().onAlert(app, "FAR", "LEAVE", "Arc", "{\"item_id\":\"c2\"}");
        controller.get().onAlert(app, "FAR", "ENTER", "Louvre", "{\"item_id\":\"c1\"}"); // before the Arc is fetched
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("notifications", () -> shadowOf(nm).getAllNotifications().size() == 2);
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) titles.add(n.extras.getString(Notification.EXTRA_TITLE));
        Collections.sort(titles);
        // Each notification keeps its own alert's title, although the second alert comes before
        // the first item is fetched.
        assertEquals(Arrays.asList("Arc", "Louvre"), titles);
    }
}
