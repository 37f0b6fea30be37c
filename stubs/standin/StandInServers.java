/* Stand-in for the outside servers of W2Paris (its backend, Google Directions, France Billet, the beacon server and the
   engagement platform): one JDK HttpServer on a free 127.0.0.1 port, data from catalogue.json, settings pointed at it. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StandInServers {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern IMAGE = Pattern.compile("img:([a-z0-9-]+)-(\\d+)x(\\d+)");
    private static HttpServer server;
    private static Backend backend;
    private static Directions directions;
    private static FranceBillet franceBillet;
    private static BeaconServer beaconServer;
    private static Engagement engagement;

    private StandInServers() {
    }

    public static synchronized void start() {
        String api = System.getProperty("w2paris.api.url");
        if (server != null || (api != null && api.startsWith("http://127.0.0.1:"))) return;
        final HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        int port = s.getAddress().getPort();
        String base = "http://127.0.0.1:" + port + "/";
        JsonObject data = load(base);
        backend = new Backend(base, data);
        directions = new Directions(data);
        franceBillet = new FranceBillet(data);
        beaconServer = new BeaconServer(data);
        engagement = new Engagement(port, data);
        s.createContext("/", backend);
        s.createContext("/maps/api/directions/", directions);
        s.createContext("/francebillet/", franceBillet);
        s.createContext("/beacon/", beaconServer);
        s.createContext("/capptain/", engagement);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        }));
        Thread starter = new Thread(s::start); // the dispatcher thread inherits daemon from its starter
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = s;
        System.setProperty("w2paris.api.url", base);
        System.setProperty("w2paris.directions.url", base);
        System.setProperty("w2paris.beacon.url", base + "beacon/");
        System.setProperty("w2paris.capptain.url", base + "capptain/");
    }

    public static Backend backend() {
        return backend;
    }

    public static Directions directions() {
        return directions;
    }

    public static FranceBillet franceBillet() {
        return franceBillet;
    }

    public static BeaconServer beaconServer() {
        return beaconServer;
    }

    public static Engagement engagement() {
        return engagement;
    }

    private static JsonObject load(String base) {
        try (InputStream in = StandInServers.class.getResourceAsStream("/standin/catalogue.json")) {
            String text = new String(readAll(in), "UTF-8").replace("{{standin}}", base);
            return images(new JsonParser().parse(text), base).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Expands "img:name-WxH" into the image object the app parses; the picture itself is served by the backend. */
    private static JsonElement images(JsonElement e, String base) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, images(a.get(i), base));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(images(m.getValue(), base));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = IMAGE.matcher(e.getAsString());
            if (m.matches()) {
                JsonObject img = new JsonObject();
                img.addProperty("image_id", m.group(1));
                img.addProperty("uri", base + "images/" + e.getAsString().substring(4) + ".png");
                img.addProperty("filename", m.group(1) + ".png");
                img.addProperty("width", Integer.parseInt(m.group(2)));
                img.addProperty("height", Integer.parseInt(m.group(3)));
                return img;
            }
        }
        return e;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String random() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Great-circle distance in metres between two {lat, lng}. */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A PNG of the given size in one solid colour that the image's name picks, dark enough for white text over it. */
    static byte[] png(String name, int w, int h) throws IOException {
        int hash = name.hashCode() * 0x9E3779B9;
        int rgb = java.awt.Color.HSBtoRGB((hash >>> 16) / 65536f, 0.55f, 0.4f + (hash & 0xFF) / 1275f);
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[3 * w + 1];
            for (int x = 0; x < w; x++) {
                row[3 * x + 1] = (byte) (rgb >> 16);
                row[3 * x + 2] = (byte) (rgb >> 8);
                row[3 * x + 3] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", pixels.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** One server under a path prefix: requests are answered one at a time. */
    abstract static class Server implements HttpHandler {
        private final String prefix;

        Server(String prefix) {
            this.prefix = prefix;
        }

        abstract void route(Call c) throws IOException;

        @Override
        public void handle(HttpExchange ex) throws IOException {
            Call c = new Call(ex, prefix);
            try {
                synchronized (this) {
                    route(c);
                }
            } catch (RuntimeException e) {
                c.error(500, 12, String.valueOf(e));
            } finally {
                ex.close();
            }
        }
    }

    /** A request: path below the server's prefix, query and form parameters, JSON body; and the ways to answer it. */
    static final class Call {
        final HttpExchange ex;
        final String method, path;
        final byte[] body;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        private JsonObject json;
        private Matcher matcher;

        Call(HttpExchange ex, String prefix) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath().substring(prefix.length());
            body = readAll(ex.getRequestBody());
            parse(ex.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(new String(body, "UTF-8"));
        }

        private void parse(String query) throws IOException {
            if (query == null) return;
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String name = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String value = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                List<String> values = params.get(name);
                if (values == null) params.put(name, values = new ArrayList<>());
                values.add(value);
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        boolean is(String verb, String regex) {
            Matcher m = Pattern.compile(regex).matcher(path);
            if (!verb.equals(method) || !m.matches()) return false;
            matcher = m;
            return true;
        }

        String group(int i) {
            return matcher.group(i);
        }

        JsonObject json() {
            if (json == null) {
                JsonElement e = null;
                try {
                    e = new JsonParser().parse(new String(body, "UTF-8"));
                } catch (RuntimeException | IOException ignored) {
                    // not JSON
                }
                json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            }
            return json;
        }

        /** A parameter from the query, the form body or the JSON body. */
        String param(String name) {
            List<String> values = params.get(name);
            return values != null ? values.get(0) : str(json(), name);
        }

        List<String> params(String name) {
            List<String> values = params.get(name);
            return values == null ? Collections.<String>emptyList() : values;
        }

        String lang() {
            String lang = param("lang");
            return lang == null || lang.length() < 2 ? "en" : lang.substring(0, 2).toLowerCase();
        }

        void send(int code, String type, byte[] bytes) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
        }

        void json(int code, JsonElement e) throws IOException {
            send(code, "application/json; charset=utf-8", e.toString().getBytes("UTF-8"));
        }

        void html(int code, String html) throws IOException {
            send(code, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>" + html + "</body></html>").getBytes("UTF-8"));
        }

        void redirect(String location) throws IOException {
            ex.getResponseHeaders().set("Location", location);
            ex.sendResponseHeaders(302, -1);
        }

        void error(int code, int reason, String message) throws IOException {
            error(code, reason, message, null, null);
        }

        /** The error body the app parses; a named field also goes into validation and fieldErrors. */
        void error(int code, int reason, String message, String field, String fieldMessage) throws IOException {
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("reason", reason);
            error.addProperty("message", message);
            JsonArray fieldErrors = new JsonArray();
            JsonObject validation = null;
            if (field != null) {
                validation = new JsonObject();
                validation.addProperty(field, fieldMessage);
                JsonObject fe = new JsonObject();
                fe.addProperty("errorType", reason);
                fe.addProperty("message", fieldMessage);
                fe.addProperty("name", field);
                fieldErrors.add(fe);
            }
            error.add("validation", validation == null ? JsonNull.INSTANCE : validation);
            error.add("fieldErrors", fieldErrors);
            JsonObject o = new JsonObject();
            o.add("error", error);
            json(code, o);
        }
    }
}
