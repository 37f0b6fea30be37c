/* Stand-in for the Google Directions web service (ItineraryTask): computes routes between the given coordinates on a
   street grid (walking, driving) or with the catalogue's Metro lines (transit), in Google's JSON. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static standin.StandInServers.distance;
import static standin.StandInServers.str;

public final class Directions extends StandInServers.Server {
    private static final double WALK = 1.35, METRO = 10, HEADWAY = 180, DWELL = 30;
    private final List<Object[]> places = new ArrayList<>();
    private final JsonArray lines;
    private int routes;

    Directions(JsonObject data) {
        super("/maps/api/directions/");
        for (JsonElement item : data.getAsJsonArray("items"))
            for (JsonElement l : item.getAsJsonObject().getAsJsonArray("locations")) {
                JsonObject o = l.getAsJsonObject();
                String number = str(o, "number") == null ? "" : str(o, "number") + " ";
                places.add(new Object[]{number + str(o, "street") + ", " + str(o, "zip") + " " + str(o, "city"),
                        new double[]{o.get("lat").getAsDouble(), o.get("lon").getAsDouble()}});
            }
        lines = data.getAsJsonArray("metro");
    }

    /** How many routes were computed. */
    public synchronized int routes() {
        return routes;
    }

    @Override
    void route(StandInServers.Call c) throws IOException {
        // The "key" parameter is never read, so requests without one still succeed, unlike
        // Google's service, which answers REQUEST_DENIED.
        if (!c.is("GET", "json")) {
            c.error(404, 5, "No such resource: " + c.path);
            return;
        }
        JsonObject out = new JsonObject();
        // geocoded_waypoints and waypoint_order are always left empty, while Google fills them in
        // for each waypoint.
        out.add("geocoded_waypoints", new JsonArray());
        out.add("routes", new JsonArray());
        // Only driving, walking and transit are accepted; bicycling, which Google supports, gives
        // INVALID_REQUEST here.
        String mode = c.param("mode") == null ? "driving" : c.param("mode");
        List<double[]> stops = new ArrayList<>();
        // Origin, destination and waypoints must be "lat,lng" text; a street address, which Google
        // would geocode, gives NOT_FOUND here.
        stops.add(place(c.param("origin")));
        if (c.param("waypoints") != null && !c.param("waypoints").isEmpty())
            for (String w : c.param("waypoints").split("\\|")) if (!w.isEmpty()) stops.add(place(w));
        stops.add(place(c.param("destination")));
        if (c.param("origin") == null || c.param("destination") == null || !mode.matches("driving|walking|transit")) {
            out.addProperty("status", "INVALID_REQUEST");
        } else if (stops.contains(null)) {
            out.addProperty("status", "NOT_FOUND");
        } else {
            boolean fr = "fr".equals(c.param("language"));
            String time = c.param("departure_time");
            long clock = time != null && time.matches("\\d+") ? Long.parseLong(time) : System.currentTimeMillis() / 1000;
            JsonArray legs = new JsonArray();
            List<double[]> all = new ArrayList<>();
            for (int i = 0; i + 1 < stops.size(); i++) {
                JsonObject leg = leg(stops.get(i), stops.get(i + 1), mode, fr, clock, all);
                clock += leg.getAsJsonObject("duration").get("value").getAsLong();
                legs.add(leg);
            }
            double[] ne = {-90, -180}, sw = {90, 180};
            for (double[] p : all) {
                ne = new double[]{Math.max(ne[0], p[0]), Math.max(ne[1], p[1])};
                sw = new double[]{Math.min(sw[0], p[0]), Math.min(sw[1], p[1])};
            }
            JsonObject bounds = new JsonObject(), overview = new JsonObject(), route = new JsonObject();
            bounds.add("northeast", latLng(ne));
            bounds.add("southwest", latLng(sw));
            overview.addProperty("points", encode(all));
            route.add("bounds", bounds);
            // Each successful call returns exactly one route, even when alternatives are
            // requested, unlike Google, which may return several.
            route.addProperty("copyrights", "W2Paris stand-in");
            route.add("legs", legs);
            route.add("overview_polyline", overview);
            route.addProperty("summary", legs.get(0).getAsJsonObject().get("end_address").getAsString());
            route.add("warnings", new JsonArray());
            route.add("waypoint_order", new JsonArray());
            out.getAsJsonArray("routes").add(route);
            out.addProperty("status", "OK");
            routes++;
        }
        c.json(200, out);
    }

    /** "lat,lng". */
    private static double[] place(String text) {
        if (text == null || !text.matches("\\s*-?\\d+(\\.\\d+)?\\s*,\\s*-?\\d+(\\.\\d+)?\\s*")) return null;
        String[] p = text.split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    private String address(double[] p) {
        for (Object[] place : places) if (distance(p, (double[]) place[1]) < 60) return (String) place[0];
        return String.format(Locale.ROOT, "%.5f,%.5f", p[0], p[1]);
    }

    private JsonObject leg(double[] a, double[] b, String mode, boolean fr, long clock, List<double[]> all) {
        JsonArray steps = new JsonArray();
        if (all.isEmpty()) all.add(a);
        double walkOnly = grid(a, b) / WALK, best = Double.MAX_VALUE;
        JsonObject line = null;
        int from = 0, to = 0;
        // Transit here rides at most one Metro line with no transfers, and takes it only if it
        // beats walking the whole leg; Google can combine several lines and vehicle types.
        for (int l = 0; "transit".equals(mode) && l < lines.size(); l++) {
            JsonArray stations = lines.get(l).getAsJsonObject().getAsJsonArray("stations");
            for (int i = 0; i < stations.size(); i++)
                for (int j = 0; j < stations.size(); j++) {
                    double t = i == j ? Double.MAX_VALUE : (grid(a, at(stations, i)) + grid(at(stations, j), b)) / WALK + ride(stations, i, j);
                    if (t < best) {
                        best = t;
                        line = lines.get(l).getAsJsonObject();
                        from = i;
                        to = j;
                    }
                }
        }
        if (line != null && best < walkOnly) {
            JsonArray stations = line.getAsJsonArray("stations");
            street(steps, a, at(stations, from), "WALKING", WALK, fr, all);
            steps.add(transit(line, from, to, fr, clock + sum(steps, "duration"), all));
            street(steps, at(stations, to), b, "WALKING", WALK, fr, all);
        } else {
            double speed = "driving".equals(mode) ? 8 : WALK;
            street(steps, a, b, "transit".equals(mode) ? "WALKING" : mode.toUpperCase(Locale.ROOT), speed, fr, all);
        }
        int meters = sum(steps, "distance"), seconds = sum(steps, "duration");
        JsonObject leg = new JsonObject();
        leg.add("distance", item(meters, distanceText(meters, fr)));
        leg.add("duration", item(seconds, durationText(seconds, fr)));
        if ("transit".equals(mode)) {
            leg.add("departure_time", time(clock));
            leg.add("arrival_time", time(clock + seconds));
        }
        leg.addProperty("start_address", address(a));
        leg.add("start_location", latLng(a));
        leg.addProperty("end_address", address(b));
        leg.add("end_location", latLng(b));
        leg.add("steps", steps);
        leg.add("via_waypoint", new JsonArray());
        return leg;
    }

    private static int sum(JsonArray steps, String field) {
        int total = 0;
        for (JsonElement s : steps) total += s.getAsJsonObject().getAsJsonObject(field).get("value").getAsInt();
        return total;
    }

    private static double[] at(JsonArray stations, int i) {
        JsonArray s = stations.get(i).getAsJsonArray();
        return new double[]{s.get(1).getAsDouble(), s.get(2).getAsDouble()};
    }

    private static double ride(JsonArray stations, int i, int j) {
        // Every ride adds half of a fixed 180 s headway, 30 s per stop, and 10 m/s between
        // stations, instead of real timetables.
        double t = HEADWAY / 2;
        for (int k = Math.min(i, j); k < Math.max(i, j); k++) t += distance(at(stations, k), at(stations, k + 1)) / METRO + DWELL;
        return t;
    }

    /** Length of the way along the grid: first north or south, then east or west. */
    private static double grid(double[] a, double[] b) {
        double[] corner = {b[0], a[1]};
        return distance(a, corner) + distance(corner, b);
    }

    private static void street(JsonArray steps, double[] a, double[] b, String travelMode, double speed, boolean fr, List<double[]> all) {
        double[] corner = {b[0], a[1]};
        boolean north = b[0] > a[0], east = b[1] > a[1], first = true;
        if (distance(a, corner) >= 1) {
            steps.add(step(a, corner, travelMode, speed, null, (fr ? "Prendre la direction <b>" : "Head <b>")
                    + (north ? fr ? "nord" : "north" : fr ? "sud" : "south") + "</b>", fr, all));
            first = false;
        }
        if (distance(corner, b) >= 1) {
            String side = north == east ? fr ? "droite" : "right" : fr ? "gauche" : "left";
            String heading = east ? fr ? "est" : "east" : fr ? "ouest" : "west";
            steps.add(step(corner, b, travelMode, speed, first ? null : "turn-" + (north == east ? "right" : "left"), first
                    ? (fr ? "Prendre la direction <b>" : "Head <b>") + heading + "</b>"
                    : (fr ? "Tourner à <b>" : "Turn <b>") + side + "</b>", fr, all));
        }
    }

    private static JsonObject step(double[] a, double[] b, String travelMode, double speed, String maneuver, String html, boolean fr, List<double[]> all) {
        List<double[]> points = new ArrayList<>();
        points.add(a);
        points.add(b);
        int meters = (int) Math.round(distance(a, b));
        return step(points, meters, (int) Math.round(meters / speed), travelMode, maneuver, html, fr, all);
    }

    private static JsonObject step(List<double[]> points, int meters, int seconds, String travelMode, String maneuver, String html, boolean fr, List<double[]> all) {
        JsonObject s = new JsonObject(), polyline = new JsonObject();
        s.add("distance", item(meters, distanceText(meters, fr)));
        s.add("duration", item(seconds, durationText(seconds, fr)));
        s.add("start_location", latLng(points.get(0)));
        s.add("end_location", latLng(points.get(points.size() - 1)));
        s.addProperty("html_instructions", html);
        if (maneuver != null) s.addProperty("maneuver", maneuver);
        polyline.addProperty("points", encode(points));
        s.add("polyline", polyline);
        s.addProperty("travel_mode", travelMode);
        if (all.isEmpty() || !same(all.get(all.size() - 1), points.get(0))) all.add(points.get(0));
        all.addAll(points.subList(1, points.size()));
        return s;
    }

    private JsonObject transit(JsonObject line, int from, int to, boolean fr, long departure, List<double[]> all) {
        JsonArray stations = line.getAsJsonArray("stations");
        List<double[]> points = new ArrayList<>();
        double meters = 0;
        for (int k = from; k != to; k += from < to ? 1 : -1) {
            points.add(at(stations, k));
            meters += distance(at(stations, k), at(stations, k + (from < to ? 1 : -1)));
        }
        points.add(at(stations, to));
        int seconds = (int) Math.round(ride(stations, from, to));
        String headsign = stations.get(from < to ? stations.size() - 1 : 0).getAsJsonArray().get(0).getAsString();
        JsonObject s = step(points, (int) Math.round(meters), seconds, "TRANSIT", null, (fr ? "Métro direction " : "Metro towards ") + headsign, fr, all);
        JsonObject details = new JsonObject(), vehicle = new JsonObject(), l = new JsonObject();
        details.add("departure_stop", stop(stations, from));
        details.add("arrival_stop", stop(stations, to));
        details.add("departure_time", time(departure + (long) (HEADWAY / 2)));
        details.add("arrival_time", time(departure + seconds));
        details.addProperty("headsign", headsign);
        details.addProperty("headway", (int) HEADWAY);
        details.addProperty("num_stops", Math.abs(to - from));
        vehicle.addProperty("name", "Metro");
        vehicle.addProperty("type", "SUBWAY");
        l.addProperty("short_name", str(line, "line"));
        l.addProperty("name", str(line, "name"));
        l.addProperty("color", "#" + str(line, "color"));
        l.add("vehicle", vehicle);
        details.add("line", l);
        s.add("transit_details", details);
        return s;
    }

    private static JsonObject stop(JsonArray stations, int i) {
        JsonObject o = new JsonObject();
        o.addProperty("name", stations.get(i).getAsJsonArray().get(0).getAsString());
        o.add("location", latLng(at(stations, i)));
        return o;
    }

    /**
     * Times are always shown in the Europe/Paris zone, while Google uses the time zone of each
     * stop.
     */
    private static JsonObject time(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
        JsonObject o = new JsonObject();
        o.addProperty("text", f.format(new Date(seconds * 1000)));
        o.addProperty("time_zone", "Europe/Paris");
        o.addProperty("value", seconds);
        return o;
    }

    private static JsonObject item(int value, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }

    private static String distanceText(int meters, boolean fr) {
        String km = String.format(Locale.ROOT, "%.1f km", meters / 1000.0);
        return meters < 1000 ? meters + " m" : fr ? km.replace('.', ',') : km;
    }

    private static String durationText(int seconds, boolean fr) {
        int minutes = Math.max(1, Math.round(seconds / 60f)), hours = minutes / 60;
        String m = (minutes % 60) + (fr ? " minute" : " min") + (minutes % 60 > 1 ? "s" : "");
        if (hours == 0) return m;
        String h = hours + (fr ? " heure" : " hour") + (hours > 1 ? "s" : "");
        return minutes % 60 == 0 ? h : h + " " + m;
    }

    private static JsonObject latLng(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    private static boolean same(double[] a, double[] b) {
        return a[0] == b[0] && a[1] == b[1];
    }

    /** Google's encoded polyline format. */
    static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lat = 0, lng = 0;
        for (double[] p : points) {
            long la = Math.round(p[0] * 1e5), ln = Math.round(p[1] * 1e5);
            encode(la - lat, sb);
            encode(ln - lng, sb);
            lat = la;
            lng = ln;
        }
        return sb.toString();
    }

    private static void encode(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}
