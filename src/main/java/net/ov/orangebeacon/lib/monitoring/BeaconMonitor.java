/*
 * Tracks which known beacons are currently in range. ScanResultHandler matches scan data against
 * knownBeacons and records sightings in lastSeen, calling onBeaconAdded for a first sighting;
 * ExpiryChecker, posted on the handler every leaveWindowMs, removes stale entries and calls
 * onBeaconRemoved. Both hooks forward to the weakly held BeaconListener on a thread pool, and
 * subclasses override them to add behaviour.
 */
package net.ov.orangebeacon.lib.monitoring;

import android.os.Handler;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ov.orangebeacon.lib.OBGService;
import net.ov.orangebeacon.lib.monitoring.beacon.Beacon;
import net.ov.orangebeacon.lib.server.DataCache;
import net.ov.orangebeacon.lib.server.RegionListener;
import net.ov.orangebeacon.lib.server.model.BeaconDefinition;
import net.ov.orangebeacon.lib.utils.Bytes;

public class BeaconMonitor implements RegionListener {

    /**
     * Bytes every scan record must carry at offset 3 to be considered, built from two hex
     * literals, the second cut to its first 30 characters.
     */
    static final byte[] UUID_PREFIX_BYTES = Bytes.fromHex("1AFF4C000215"+"3D4F13B4D1FD404980E5D3EDCC840B6".substring(0,30));

    /**
     * Runs listener callbacks off the caller's thread.
     */
    protected final ExecutorService executor;

    // time after which a beacon not seen anymore is considered left
    final long leaveWindowMs;

    // stores the last time each known beacon was seen
    // updated each time a beacon matching a known region is seen
    ConcurrentHashMap<Beacon, Long> lastSeen;

    /**
     * Expiry checks are posted here, so they run on this handler's thread.
     */
    public Handler handler;

    // used to match detected devices against it's UUID&minors
    HashSet knownBeacons;
    private HashSet pendingBeacons;

    // schedules the check for beacons not seen since the timeout
    final void scheduleExpiryCheck() {
        // Each check posts the next one, forming a repeating chain started by the constructor.
        handler.postDelayed(new ExpiryChecker(this), leaveWindowMs);
    }

    public BeaconMonitor(Handler handler) {
        // For example, a leaveBeaconAreaTimeframe of 30.0 seconds gives 30000 ms.
        leaveWindowMs = Math.round(OBGService.config.leaveBeaconAreaTimeframe * 1000);
        this.executor = Executors.newCachedThreadPool();
        lastSeen = new ConcurrentHashMap<>();
        knownBeacons = new HashSet();
        pendingBeacons = new HashSet();
        this.handler = handler;

        // listen for position expiration
        scheduleExpiryCheck();

        DataCache.addListener(this);
        Log.i("BLE Monitor", "THREAD " + Thread.currentThread().getName());
    }

    WeakReference<BeaconListener> listenerRef = new WeakReference<>(null);

    protected static void logBeaconSeen(Beacon beacon) {
        if(OBGService.MODE_DEBUG){Log.v("BLE Monitor", "seen : "+beacon.toString());}
    }

    protected void onBeaconAdded(Beacon beacon) {
        if(OBGService.MODE_DEBUG){Log.v("BLE Monitor", "beacon added : "+beacon);}
        // The listener is checked only at submit time; the notifier reads the reference again when
        // it runs.
        if (listenerRef.get() != null) {
            this.executor.submit(new DiscoveryNotifier(this, beacon));
        }
    }


    @Override
    public void onRegionsUpdated(BeaconDefinition[] regions) {

        // Built as a fresh set and then swapped in, so readers see either the old or the new set,
        // not a half-filled one.
        HashSet newKnownBeacons = new HashSet();
        for (BeaconDefinition def : regions) {
            Beacon beacon = new Beacon(def.getUuid().charAt(def.getUuid().length() - 1), Bytes.fromHex(def.getMajor()), Bytes.fromHex(def.getMinor()));
            if(OBGService.MODE_DEBUG){Log.v("BLE Monitor", "adding to known beacon : "+beacon);}
            newKnownBeacons.add(beacon);
        }
        // Only the sets are reset; lastSeen keeps its entries, so beacons already seen expire
        // normally.
        this.pendingBeacons.clear();
        this.knownBeacons.clear();
        this.knownBeacons = newKnownBeacons;
        if(OBGService.MODE_DEBUG){Log.i("BLE Monitor", "updated with " + this.knownBeacons.size() + " know beacons");}

    }

    protected void onBeaconRemoved(Beacon beacon) {
        if(OBGService.MODE_DEBUG){Log.v("BLE Monitor", "beacon removed : "+beacon);}
        if (listenerRef.get() != null) {
            this.executor.submit(new LostNotifier(this, beacon));
        }
    }

}
