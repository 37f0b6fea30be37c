/*
 * Static entry points for the alias: fetchAliasAsync runs an AliasFetcher in the background, and
 * getAlias reads the last value it stored.
 */
package net.ov.orangebeacon.lib.utils;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class AliasHelper {

    /**
     * A single worker thread, so fetches run one after another in submit order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    // Lit l'alias depuis les préférences
    public static String getAlias(final Context context) {

        Log.i("Alias", "THREAD " + Thread.currentThread().getName());

        // Null until a fetch has stored a value.
        return context.getSharedPreferences("obg", Context.MODE_PRIVATE)
                .getString("orange_alias", null);
    }

    // Lance un call fetch alias dans thread séparé
    public static Future fetchAliasAsync(final Context context) {
        // The Future yields the fetcher's result: an alias, "NONE" or null.
        return executor.submit(new AliasFetcher(context));
    }

}
