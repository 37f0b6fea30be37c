/* Stand-in for the Capptain engagement platform (w2paris.capptain.url): XMPP discovery for the catalogue's apps,
   ip-to-country from the caller's address, and the log elements the channel delivers (POST log), kept in memory. */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static standin.StandInServers.str;

public final class Engagement extends StandInServers.Server {
    private final int port;
    private final JsonObject platform;
    private final List<String> logs = new ArrayList<>();

    Engagement(int port, JsonObject data) {
        super("/capptain/");
        this.port = port;
        platform = data.getAsJsonObject("engagement");
    }

    /** The bodies of the delivered log elements, in order. */
    public synchronized List<String> logs() {
        return new ArrayList<>(logs);
    }

    @Override
    void route(StandInServers.Call c) throws IOException {
        if (c.is("GET", "xmpp-disco")) {
            String appId = c.param("appid"), pkg = c.param("packageName");
            JsonObject app = null;
            for (JsonElement e : platform.getAsJsonArray("apps")) {
                JsonObject a = e.getAsJsonObject();
                if (appId != null ? appId.equals(str(a, "appid")) : pkg != null && pkg.equals(str(a, "packageName"))) app = a;
            }
            if (c.param("deviceid") == null || c.param("deviceid").isEmpty()) {
                c.error(400, 21, "deviceid is required", "deviceid", "Required");
            } else if (app == null) {
                c.error(403, 7, "Unknown application");
            } else {
                JsonObject o = new JsonObject();
                o.addProperty("domain", str(platform, "domain"));
                o.addProperty("hostname", "127.0.0.1");
                o.addProperty("port", port);
                o.addProperty("serviceDomain", str(platform, "serviceDomain"));
                o.addProperty("appid", str(app, "appid"));
                c.json(200, o);
            }
        } else if (c.is("GET", "ip-to-country")) {
            // The country comes from the catalogue's address prefixes, with the last match
            // winning, rather than from a geo-IP lookup; no match gives a null countryCode.
            String ip = c.ex.getRemoteAddress().getAddress().getHostAddress(), country = null;
            for (JsonElement e : platform.getAsJsonArray("countries"))
                if (ip.startsWith(str(e.getAsJsonObject(), "prefix"))) country = str(e.getAsJsonObject(), "country");
            JsonObject o = new JsonObject();
            o.addProperty("countryCode", country);
            c.json(200, o);
        } else if (c.is("POST", "log")) {
            if (c.body.length == 0) {
                c.error(400, 21, "An empty log element");
            } else {
                logs.add(new String(c.body, "UTF-8"));
                c.json(200, new JsonObject());
            }
        } else {
            c.error(404, 5, "No such resource: " + c.path);
        }
    }
}
