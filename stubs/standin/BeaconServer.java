/* Stand-in for the Orange Beacon server (OBGConfig.baseAPIURL): behind Basic auth, serves the beacon definitions of the
   catalogue (GET ibeacons/) and records the statistics the library PUTs (stats?...). */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServers.str;

public final class BeaconServer extends StandInServers.Server {
    private static final String[] REQUIRED = {"ts", "uuid", "major", "minor", "direction", "type"};
    private final JsonArray beacons;
    private final String credentials;
    private final List<Map<String, String>> stats = new ArrayList<>();

    BeaconServer(JsonObject data) {
        super("/beacon/");
        beacons = data.getAsJsonArray("beacons");
        JsonObject account = data.getAsJsonObject("beacon_server");
        try {
            credentials = "Basic " + Base64.getEncoder().encodeToString((str(account, "user") + ":" + str(account, "password")).getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The recorded stats, one map of the query parameters each, plus "beacon_id" when the beacon is known. */
    public synchronized List<Map<String, String>> stats() {
        return new ArrayList<>(stats);
    }

    @Override
    void route(StandInServers.Call c) throws IOException {
        if (!credentials.equals(c.header("Authorization"))) {
            c.ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"beacons\"");
            c.error(401, 2, "Authentication required");
        } else if (c.is("GET", "ibeacons/?")) {
            c.json(200, beacons);
        } else if (c.is("PUT", "stats")) {
            Map<String, String> stat = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : c.params.entrySet()) stat.put(e.getKey(), e.getValue().get(0));
            for (String name : REQUIRED)
                if (stat.get(name) == null || stat.get(name).isEmpty()) {
                    c.error(400, 21, "Missing parameter " + name, name, "Required");
                    return;
                }
            for (JsonElement b : beacons) {
                JsonObject beacon = b.getAsJsonObject();
                if (str(beacon, "uuid").equalsIgnoreCase(stat.get("uuid")) && same(str(beacon, "major"), stat.get("major"))
                        && same(str(beacon, "minor"), stat.get("minor")))
                    stat.put("beacon_id", str(beacon, "id"));
            }
            // Stats are kept only in memory for stats() to read, so they are lost when the run
            // ends.
            stats.add(stat);
            c.json(201, new JsonObject());
        } else {
            c.error(404, 5, "No such resource: " + c.path);
        }
    }

    /** Major and minor are 4 hex digits in the definitions; the library may send them in hex or decimal. */
    private static boolean same(String hex, String sent) {
        int value = Integer.parseInt(hex, 16);
        return sent.equalsIgnoreCase(hex) || sent.equals(String.valueOf(value));
    }
}
