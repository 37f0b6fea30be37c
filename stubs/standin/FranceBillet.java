/* Stand-in for the France Billet booking service (an item's booking values): opens a booking for an event of the
   catalogue, serves the booking page and ends at the app's callback with status=success or status=error. */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static standin.StandInServers.str;

public final class FranceBillet extends StandInServers.Server {
    private final Map<String, JsonObject> events = new LinkedHashMap<>();
    private final Map<String, Integer> seats = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();

    FranceBillet(JsonObject data) {
        super("/francebillet/");
        for (JsonElement e : data.getAsJsonArray("francebillet")) {
            JsonObject event = e.getAsJsonObject();
            events.put(str(event, "codman"), event);
            seats.put(str(event, "codman"), event.get("seats").getAsInt());
        }
    }

    /** France Billet refuses a booking with status 422 and the error code 400 in its body, which the booking screen reads. */
    private static void refuse(StandInServers.Call c, int reason, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", 400);
        error.addProperty("reason", reason);
        error.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", error);
        c.json(422, o);
    }

    @Override
    void route(StandInServers.Call c) throws IOException {
        if (c.is("POST", "api/booking\\.json")) {
            String codman = c.param("codman"), callback = c.param("fb_callback_url"), baseUrl = c.param("base_url");
            if (!events.containsKey(codman)) refuse(c, 5, "Unknown event: " + codman);
            else if (seats.get(codman) <= 0) refuse(c, 10, "Sold out: " + codman);
            else if (callback == null || callback.isEmpty() || baseUrl == null || baseUrl.isEmpty()) refuse(c, 21, "base_url and fb_callback_url are required");
            else {
                JsonObject body = new JsonObject();
                body.addProperty("codman", codman);
                body.addProperty("token", StandInServers.random());
                body.addProperty("fb_callback_url", callback);
                sessions.put(str(body, "token"), body);
                JsonObject o = new JsonObject();
                o.addProperty("url", baseUrl + "book");
                o.add("body", body);
                c.json(200, o);
            }
        } else if (c.is("POST", "book")) {
            JsonObject session = sessions.get(String.valueOf(c.param("token")));
            if (session == null) {
                c.html(400, "<p>This booking session is unknown or over.</p>");
                return;
            }
            JsonObject event = events.get(str(session, "codman"));
            c.html(200, "<h1>France Billet</h1><h2>" + str(event, "title") + "</h2><p>" + str(event, "date") + "</p><p>"
                    + str(event, "price") + " &middot; " + seats.get(str(session, "codman")) + " seats left</p>"
                    + "<form method=\"post\" action=\"confirm\"><input type=\"hidden\" name=\"token\" value=\"" + str(session, "token") + "\">"
                    + "<button type=\"submit\">Book</button> <button type=\"submit\" name=\"cancel\" value=\"1\">Cancel</button></form>");
        } else if (c.is("POST", "confirm")) {
            JsonObject session = sessions.remove(String.valueOf(c.param("token")));
            if (session == null) {
                c.html(400, "<p>This booking session is unknown or over.</p>");
                return;
            }
            String codman = str(session, "codman");
            boolean ok = c.param("cancel") == null && seats.get(codman) > 0;
            // Seats are counted only in this process and start again from the catalogue on each
            // start; a cancel or a sold-out event ends in status=error.
            if (ok) seats.put(codman, seats.get(codman) - 1);
            c.redirect(str(session, "fb_callback_url") + "?status=" + (ok ? "success" : "error"));
        } else {
            c.error(404, 5, "No such resource: " + c.path);
        }
    }
}
