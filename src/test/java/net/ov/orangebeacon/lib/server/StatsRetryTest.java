/*
 * Checks the beacon library's retry of statistics. With the beacon server unreachable, two visits
 * to the Louvre beacon each raise an ENTER and a LEAVE alert, and the stats that fail to send are
 * kept. Toggling Bluetooth off and on then restarts the scanner, which sends all eight kept stats
 * once the server URL is restored. A second test checks that a BeaconEvent's URL string ends with
 * its own proximity.
 */
package net.ov.orangebeacon.lib.server;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.activites.BeaconJobTest;

import net.ov.orangebeacon.lib.OBGConfig;
import net.ov.orangebeacon.lib.model.Zone;
import net.ov.orangebeacon.lib.server.model.BeaconEvent;
import net.ov.orangebeacon.lib.server.model.EventType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import standin.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StatsRetryTest extends AppTestCase {

    @Test
    public void statsTheServerCouldNotTakeInTwoVisitsAreKeptAndSentByTheRestartedScanner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN);
        BluetoothAdapter.LeScanCallback scan = BeaconJobTest.startLibraryAsTheAppDoes();
        // Kept so the real address can be put back before the restart.
        String server = OBGConfig.baseAPIURL;
        OBGConfig.baseAPIURL = "http://127.0.0.1:1/"; // the beacon server is unreachable
        for (int visit = 1; visit <= 2; visit++) {
            BeaconJobTest.seeTheLouvre(scan);
            // At most 100 rounds of 100 ms looper time plus a 50 ms real pause.
            for (int i = 0; i < 100 && BeaconJobTest.alerts.size() < 2 * visit; i++) { // ENTER, then LEAVE once 3 s have passed
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            // Each visit adds exactly two alerts: 2 after the first visit, 4 after the second.
            assertEquals(2 * visit, BeaconJobTest.alerts.size());
            shadowOf(Looper.getMainLooper()).idleFor(40, TimeUnit.SECONDS); // the batch fails: 4 stats, then 8
            // The real pause lets the background send fail before the idle runs what it posted.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Restored before Bluetooth is toggled, so only the restarted scanner's send can reach the
        // server.
        OBGConfig.baseAPIURL = server;

        // Bluetooth off and on: the scanner restarts with the stats kept on disk
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Nothing has been sent yet at the moment the scanner comes back on.
        assertEquals(0, StandInServers.beaconServer().stats().size());
        BeaconJobTest.advanceUntil("stats", () -> StandInServers.beaconServer().stats().size() >= 8);
        // Exactly eight: every kept stat arrives, and none twice.
        assertEquals(8, StandInServers.beaconServer().stats().size());
    }

    @Test
    public void anEventSendsItsOwnProximity() throws Exception {
        String event = new BeaconEvent("3D4F13B4D1FD404980E5D3EDCC840B61", "0001", "0001", Zone.NEAR.name(), "ENTER", EventType.MOVE, "", "").toUrlString();
        // The event string is the assertion message, so a failure shows the whole URL.
        assertTrue(event, event.endsWith("&proximity=NEAR"));
    }
}
