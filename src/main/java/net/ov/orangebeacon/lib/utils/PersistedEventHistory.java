/*
 * Keeps the last timestamp for each event key in a concurrent map backed by a JSON file, and
 * treats a key as fresh for maxDuration milliseconds. The constructor loads the file, then runs
 * cron, which drops expired keys and rewrites the file if any were removed. hasFresh answers
 * lookups; when it meets an expired key it posts HistoryCronTask to the handler, so cron runs
 * later on the looper thread. cron saves only when dataChanged is set, so code that writes entries
 * directly must set that flag for the change to reach disk.
 */
package net.ov.orangebeacon.lib.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import net.ov.orangebeacon.lib.OBGService;

import org.json.JSONObject;

//
// Mémorise en RAM et disque la dernière émission d'un évenement
//
public final class PersistedEventHistory {

    private final File file;
    /**
     * Keys map to epoch-millisecond timestamps. The map is public and is filled from outside as
     * well as from disk.
     */
    public final ConcurrentHashMap<String, Long> entries; // clé -> ts du dernier évènement
    private final long maxDuration;
    /**
     * cron sets this when it removes keys and clears it after each pass; hasFresh schedules no
     * cleanup while it is true.
     */
    public boolean dataChanged = false;

    public final Handler handler;
    public final Runnable cleanupTask;

    public PersistedEventHistory(final File file, final long maxDuration) {
        if (OBGService.MODE_DEBUG)
            Log.i("PersistedEventHistory", "new FilePersistedHistory maxDuration: " + maxDuration
                    + "ms (" + DurationFormat.formatDuration(maxDuration)
                    + "), file: " + file.getAbsolutePath());

        this.entries = new ConcurrentHashMap<>();
        this.file = file;
        this.maxDuration = maxDuration;

        // le Looper peut déjà être préparé sur ce thread
        try {
            // Looper.prepare throws if this thread already has a looper. That case is ignored, so
            // the Handler below binds to the current thread's looper.
            Looper.prepare();
        } catch (Throwable e) {}
        this.handler = new Handler();
        this.cleanupTask = new HistoryCronTask(this);

        // load from disk, data init
        this.loadFromDisk();
        // Prunes expired keys loaded from disk right away.
        if (this.entries.size() > 0)
            this.cron();
    }

    private void loadFromDisk() {
        if (this.file.exists()) {
            try {
                // read file
                final FileInputStream fis = new FileInputStream(this.file);
                String line;
                final BufferedReader r = new BufferedReader(new InputStreamReader(fis));
                final StringBuffer total = new StringBuffer();
                while ((line = r.readLine()) != null) {
                    total.append(line).append('\n');
                }
                r.close();
                fis.close();
                // json
                final JSONObject jsonsIn = new JSONObject(total.toString());
                final Iterator<String> keyz = jsonsIn.keys();
                while (keyz.hasNext()) {
                    final String key = keyz.next();
                    // Values must be numbers that JSONObject can read as long; a bad value ends
                    // the loop, and keys loaded before it are kept.
                    this.entries.putIfAbsent(key, jsonsIn.getLong(key));
                }
            } catch (Exception e1) {
                Log.e("PersistedEventHistory", e1.getMessage(), e1);
            }
        }
        if (OBGService.MODE_DEBUG)
            Log.i("PersistedEventHistory", "loaded " + this.entries.size() + " elements from disk for " + this.file.getName());
    }

    public final void save() {
        if (OBGService.MODE_DEBUG)
            Log.i("PersistedEventHistory", "saving "+ this.entries.size() + " elements for " + this.maxDuration
                    + "ms to disk " + this.file.getName());
        FileOutputStream fos;
        try {
            // An empty map deletes the file rather than writing {}, so the next load finds
            // nothing.
            if (this.entries.size() == 0) {
                this.file.delete();

            } else {
                // false means overwrite: the file always holds the whole current map.
                fos = new FileOutputStream(file, false);
                final BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
                bw.write(new JSONObject(this.entries).toString());
                bw.flush();
                bw.close();
                fos.close();
            }
        } catch (Exception e) {
            Log.e("PersistedEventHistory", e.getMessage(), e);
        }
    }

    // return: true if hash is present and fresh.
    // schedules also a cleanup task if needed
    public final boolean hasFresh(final String hash) {
        if (this.entries.containsKey(hash)) {
            // A key is expired when timestamp + maxDuration is before now. With ts 1000 and
            // maxDuration 5000, a check at 6000 is fresh and a check at 6001 is stale.
            if ((this.entries.get(hash) + this.maxDuration) < System.currentTimeMillis()) {
                // dead i.e. too old
                if (!this.dataChanged)
                    this.handler.postDelayed(
                            this.cleanupTask,
                            Math.min(10000, this.maxDuration)); // max 10s
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public final Long getTimestamp(final String hash) {
        // Returns null for an unknown key; expired keys are still returned until cron removes
        // them.
        return this.entries.get(hash);
    }

    // supprime les entrées expirées et sauvegarde si besoin
    final void cron() {
        if (OBGService.MODE_DEBUG)
            Log.v("PersistedEventHistory", "cron() : dataChanged=" + this.dataChanged + " size=" + this.entries.size());

        // The cutoff uses the same strict comparison as hasFresh, so a key is removed exactly when
        // hasFresh would call it stale.
        final long ts = System.currentTimeMillis() - this.maxDuration;
        // remove entries older than maxDuration
        for (final Iterator<String> it = this.entries.keySet().iterator(); it.hasNext(); ) {
            final String key = it.next();
            if (this.entries.get(key) < ts) {
                this.entries.remove(key);
                this.dataChanged = true;
            }
        }

        if (OBGService.MODE_DEBUG)
            Log.v("PersistedEventHistory", "cron() after clean : dataChanged=" + this.dataChanged
                    + " size=" + this.entries.size());

        // write when needed
        if (this.dataChanged)
            this.save();
        // Cleared even if save failed, so a failed write is not retried until another change sets
        // the flag.
        this.dataChanged = false;
    }
}
