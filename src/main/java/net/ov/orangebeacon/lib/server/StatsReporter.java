package net.ov.orangebeacon.lib.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ov.orangebeacon.lib.OBGConfig;
import net.ov.orangebeacon.lib.OBGService;
import net.ov.orangebeacon.lib.server.model.BeaconEvent;
import net.ov.orangebeacon.lib.server.model.EventType;
import net.ov.orangebeacon.lib.utils.AliasHelper;

/**
 * Accumulates beacon events for a certain duration before
 * sending them to the server in a batch.
 * Tracks sent events and clears them from the cache.
 */
public final class StatsReporter {
    private final File statsFile;
    private final Handler handler;
    private final Gson gson = new Gson();
    List pendingStats = new ArrayList();
    boolean scheduled = false;
    String deviceId;

    public StatsReporter(final Context context) {
        statsFile = new File(context.getApplicationContext().getCacheDir(), "obgstats");
        deviceId = AliasHelper.getAlias(context);
        // make sure this thread has a Looper before creating the Handler
        try {
            Looper.prepare();
        } catch (Throwable ignored) {
        }
        handler = new Handler();

        synchronized (pendingStats) {
            FileReader fileReader = null;
            try {
                if (statsFile.exists()) {
                    fileReader = new FileReader(statsFile);
                    BeaconEvent[] stats = gson.fromJson(fileReader, BeaconEvent[].class);
                    fileReader.close();
                    pendingStats.addAll(Arrays.asList(stats));
                    if (OBGService.MODE_DEBUG)
                        Log.v("StatsReporter", "loaded " + stats.length + " stats from file");
                    if (stats.length > 0)
                        scheduleSend();
                }
            } catch (IOException e) {
                Log.e("StatsReporter", e.getMessage(), e);
            } catch (Exception e) {
                Log.w("StatsReporter", "error in stats file, removing it");
                try {
                    statsFile.renameTo(new File(statsFile.getAbsolutePath() + ".old"));
                } catch (Exception e2) {
                    Log.w("StatsReporter", e2);
                }
            }
        }
        Log.i("StatsReporter", "THREAD " + Thread.currentThread().getName());
    }

    final void saveStats() {
        synchronized (pendingStats) {
            if (OBGService.MODE_DEBUG)
                Log.v("StatsReporter", ">>> " + gson.toJson(pendingStats));
            try {
                FileWriter fileWriter = new FileWriter(statsFile, false);
                gson.toJson(
                        pendingStats.toArray(new BeaconEvent[pendingStats.size()]), fileWriter);
                fileWriter.close();
                if (OBGService.MODE_DEBUG)
                    Log.v("StatsReporter", "written " + pendingStats.size() + " stats to file");
            } catch (IOException e) {
                Log.e("StatsReporter", e.getMessage(), e);
            }
        }
    }

    /**
     * Stores the event until it's sent to the server.
     *
     * @param apiKey         the application's key
     * @param deviceUuid     the beacon's UUID
     * @param deviceMajor    the beacon's *major* value
     * @param deviceMinor    the beacon's *minor* value
     * @param regionCategory label of the category for the monitored region
     * @param direction      the event type
     * @param regionIndex    index in the category for the monitored region
     * @param duration       duration of a stay event
     */
    public final void addStat(String apiKey, String deviceUuid, String deviceMajor,
                              String deviceMinor,
                              String regionCategory, EventType direction,
                              String regionIndex, String duration) {
        BeaconEvent event = new BeaconEvent(apiKey, deviceUuid, deviceMajor, deviceMinor,
                regionCategory, direction, regionIndex, duration);
        synchronized (pendingStats) {
            pendingStats.add(event);
            saveStats();
        }
        scheduleSend();
    }

    final void scheduleSend() {
        if (!scheduled && pendingStats.size() > 0) {
            scheduled = true;
            handler.postDelayed(
                    new SendStatsRunnable(this),
                    Math.round(OBGConfig.sendStatsTimeframe.floatValue() * 1000));
        }
    }
}
