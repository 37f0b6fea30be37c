/*
 * Fetches an alias string over HTTP and stores it in the app's private preferences; it implements
 * Callable so it can run on an executor. call delegates to fetchAlias. fetchAlias returns "NONE"
 * when aliases are disabled in config. It returns null when the network-state permission is
 * missing or the active network is not a connected mobile one. Otherwise it returns the body text
 * read from the service.
 */
package net.ov.orangebeacon.lib.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;

import net.ov.orangebeacon.lib.OBGConfig;

final class AliasFetcher implements Callable {

    private final Context context;

    AliasFetcher(Context ctx) {
        this.context = ctx;
    }

    // Récupère l'alias uniquement sur réseau mobile connecté
    private String fetchAlias() {

        String alias = null;

        // Checked before anything else, so with aliases disabled there is no permission or network
        // check and nothing is written to preferences.
        if (!OBGConfig.useAliases) return "NONE";
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) return alias;
        final NetworkInfo networkInfo =
                ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
        // Only a connected mobile network qualifies; Wi-Fi or no active network returns null.
        if (networkInfo == null || !networkInfo.isConnected() || networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) return alias;

        try {
            URL alise = new URL("http://alias.example/service/alias/index.php");
            URLConnection yc = alise.openConnection();
            // Connect and read each wait at most five seconds before throwing, which lands in the
            // catch below.
            yc.setConnectTimeout(5_000);
            yc.setReadTimeout(5_000);
            BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream()));
            String inputLine;
            StringBuilder sb = new StringBuilder();
            // Lines are joined without separators, so a multi-line body becomes one string.
            while ((inputLine = in.readLine()) != null)
                sb.append(inputLine);
            in.close();
            alias = sb.toString();
            // écriture shared prefs
            final SharedPreferences shp = this.context.getSharedPreferences("obg", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editAlias = shp.edit();
            // Written to the same preferences file and key that AliasHelper.getAlias reads.
            editAlias.putString("orange_alias", alias);
            editAlias.apply();
            editAlias.commit();
            Log.i("Alias", "Alias: " + alias);

        } catch (Exception ex) {
            // On failure the method still returns alias: null if the error came before the body
            // was read, otherwise the fetched value.
            Log.e("Alias", ex.getLocalizedMessage(), ex);
        }
        return alias;
    }

    // Requires From Callable interface
    @Override
    public final Object call() {
        // Fetch
        return this.fetchAlias();
    }
}
