/*
 * Keeps the parsed beacon region list in static memory, backed by a JSON file named obgcache in
 * the app cache directory. New downloads go through saveRegions, which parses the data, writes the
 * file and notifies listeners. loadRegions and getRegions re-read the file only when memory is
 * empty or the file is newer than the last load. Listeners are held weakly and receive the current
 * list when they register and after every successful parse.
 */
package net.ov.orangebeacon.lib.server;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ov.orangebeacon.lib.OBGService;
import net.ov.orangebeacon.lib.server.model.BeaconDefinition;

/**
 * Holds the data in memory after reading it from the file cache.
 */
public final class DataCache {
    /**
     * Starts as an empty array; a parse that throws never reaches the assignment, so the previous
     * list stays in place.
     */
    private static BeaconDefinition[] regions = new BeaconDefinition[0];
    /**
     * Wall-clock milliseconds of the last successful parse, compared with the file's modification
     * time to decide whether to read the file again.
     */
    private static long lastLoaded = 0;
    /**
     * Weak references let registered listeners be garbage collected; cleared references are
     * skipped when notifying but stay in the list.
     */
    private static List<WeakReference<RegionListener>> listeners = new ArrayList<>();

    private static void notifyListeners() {
        Log.v("DataCache", "updating listeners with new data");
        for (WeakReference<RegionListener> ref : listeners) {
            RegionListener listener =
                    ref.get();
            // skip listeners that have been garbage collected
            if (listener != null) {
                listener.onRegionsUpdated(regions);
                if (OBGService.MODE_DEBUG)
                    Log.v("DataCache", "updating class " + listener);
            }
        }
    }

    /**
     * Saves the string to file cache. Sets {@link #regions regions} if parsing succeeds.
     *
     * @param context   the application context
     * @param data      json string to save
     * @param sourceAge date of data, in unix timestamp
     */
    public static void saveRegions(Context context, String data, long sourceAge) {
        final File cacheFile = new File(context.getCacheDir(), "obgcache");
        // Accepts the data when there is no cache file or the file is not newer than the source.
        // For example, a file modified at 1000 is overwritten for sourceAge 1500 and left
        // untouched for sourceAge 900.
        if (!cacheFile.exists() || cacheFile.lastModified() <= sourceAge) {
            try {
                // Parsing comes before writing, so malformed JSON throws DataException and neither
                // the file nor memory changes.
                regions = parseRegions(data);
                FileWriter fw = new FileWriter(cacheFile);
                fw.write(data);
                fw.close();
                if (OBGService.MODE_DEBUG)
                    Log.i("DataCache", "new regions : " + Arrays.toString(regions));
                // Set after the file is written, so a later loadFromFile normally finds the file
                // no newer than this and skips reading it.
                lastLoaded = System.currentTimeMillis();

                notifyListeners();
            } catch (IOException e) {
                Log.e("DataCache", e.getMessage(), e);
            } catch (DataException e) {
                Log.e("DataCache", e.getMessage(), e.getCause());
            }
        }
    }

    public static void addListener(RegionListener listener) {
        if (OBGService.MODE_DEBUG)
            Log.i("DataCache", "adding callback " + listener);
        for (WeakReference<RegionListener> ref : listeners) {
            RegionListener probe = ref.get();
            // Duplicates are detected with equals on live listeners; registering the same listener
            // again returns here without calling it.
            if (probe != null && probe.equals(listener))
                // already added
                return;
        }
        listeners.add(new WeakReference<>(listener));
        // A new listener receives the current list at once, but only when that list is non-empty.
        if (regions != null && regions.length > 0) {
            listener.onRegionsUpdated(regions);
        } else if (OBGService.MODE_DEBUG) {
            Log.v("DataCache", "data is empty");
        }
    }

    /**
     * Loads the regions from file cache if the file is newer than the previous load.
     *
     * @param context the context
     * @return the regions list
     */
    public static BeaconDefinition[] loadRegions(Context context) {
        return loadFromFile(context, lastLoaded);
    }

    private static BeaconDefinition[] loadFromFile(Context context, long priorLoad) {
        if (OBGService.MODE_DEBUG)
            Log.d("DataCache", "loading from file");
        final File cacheFile = new File(context.getCacheDir(), "obgcache");
        // Reads the file when memory holds nothing or the file changed after priorLoad. When no
        // file exists, or neither condition holds, the in-memory list is returned unchanged.
        if (cacheFile.exists()
                && (regions == null || regions.length == 0 || cacheFile.lastModified() > priorLoad)) {
            try {
                BufferedReader bis = new BufferedReader(new FileReader(cacheFile));
                try {
                    StringBuilder builder = new StringBuilder();
                    String line = bis.readLine();
                    while (line != null) {
                        builder.append(line);
                        // readLine strips line endings, so a newline is put back after each line
                        // before the text is parsed.
                        builder.append('\n');
                        line = bis.readLine();
                    }
                    regions = parseRegions(builder.toString());
                    lastLoaded = System.currentTimeMillis();
                    if (OBGService.MODE_DEBUG)
                        Log.d("DataCache", "file loaded");

                    notifyListeners();
                } catch (IOException e) {
                    if (OBGService.MODE_DEBUG)
                        Log.e("DataCache", e.getMessage(), e);
                } finally {
                    try {
                        bis.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (DataException e) {
                // A DataException from parsing is caught out here, after the finally block has
                // already closed the reader.
                Log.e("DataCache", e.getMessage(), e.getCause());
            } catch (FileNotFoundException ignored) {
            }
        }
        return regions;
    }

    private static BeaconDefinition[] parseRegions(String data) throws DataException {
        try {
            Log.v("DataCache", "parsing " + data);
            Gson gson = new Gson();
            // Any exception from Gson is wrapped as DataException, so callers can keep the
            // previous list.
            return gson.fromJson(data, BeaconDefinition[].class);
        } catch (Exception e) {
            Log.e("DataCache", "error parsing JSON content :\n" + data);
            throw new DataException("can't parse content", e);
        }
    }

    public static BeaconDefinition[] getRegions(Context context) {
        return loadFromFile(context, lastLoaded);
    }

    /**
     * Gets the value of the timestamp from the data cache.
     *
     * @param context   the application context
     * @return the unix-timestamp
     */
    public static long getFileTimestamp(Context context) {
        File cacheFile = new File(context.getApplicationContext().getCacheDir(), "obgcache");
        // Returns 0 when no cache file exists.
        return cacheFile.exists() ? cacheFile.lastModified() : 0;
    }
}
