/* Stand-in for the W2Paris backend (Constantes.URL_BASE_API): OAuth, accounts, catalogue, bookmarks, coupons, comments,
   contact messages and push subscriptions, kept in memory; also serves the catalogue's placeholder images and pages. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.StandInServers.distance;
import static standin.StandInServers.str;

public final class Backend extends StandInServers.Server {
    /** Error reasons of the stand-in beside the app's own (Constantes.REASON_ERROR_*). */
    static final int EXPIRED = 1, INVALID_TOKEN = 2, INVALID_CLIENT = 3, INVALID_GRANT = 4, NOT_FOUND = 5, FORBIDDEN = 7,
            COUPON_LIMIT = 10, UNSUPPORTED = 11, FORMAT = 21, EXISTS = 22, BAD_LOGIN = 13;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String[] PAGES = {"legals", "faq", "terms"};

    private final String base;
    private final Map<String, JsonObject> clients = new HashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> facebook = new HashMap<>(), twitter = new HashMap<>();
    private final Map<Integer, JsonObject> itemTypes = new LinkedHashMap<>();
    private final Map<String, JsonObject> categories = new LinkedHashMap<>(), items = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> coupons = new HashMap<>();
    private final List<JsonObject> carousel = new ArrayList<>();
    private final JsonObject pages;
    private final Map<String, Token> tokens = new HashMap<>(), refreshTokens = new HashMap<>(), codes = new HashMap<>();
    private final Map<String, Set<String>> bookmarks = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>(), contactMessages = new ArrayList<>(), couponUses = new ArrayList<>();
    private final Map<String, JsonObject> pushSubscriptions = new LinkedHashMap<>();
    private final Map<String, byte[]> avatars = new LinkedHashMap<>();
    private final Map<String, Integer> failures = new LinkedHashMap<>(), failureStatus = new HashMap<>();
    private long tokenLifetime = 3600;
    private int nextUserId = 100;

    private static final class Token {
        final String value = StandInServers.random(), clientId, userId, scope, redirectUri;
        long expiresAt;
        String refresh;

        Token(String clientId, String userId, String scope, String redirectUri, long lifetime) {
            this.clientId = clientId;
            this.userId = userId;
            this.scope = scope;
            this.redirectUri = redirectUri;
            expiresAt = System.currentTimeMillis() + lifetime * 1000;
        }

        boolean expired() {
            return System.currentTimeMillis() >= expiresAt;
        }
    }

    Backend(String base, JsonObject data) {
        super("/");
        this.base = base;
        for (JsonElement e : data.getAsJsonArray("clients")) clients.put(str(e.getAsJsonObject(), "client_id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject account = e.getAsJsonObject(), user = account.getAsJsonObject("user");
            String id = str(user, "user_id");
            users.put(id, user);
            passwords.put(id, str(account, "password"));
            if (str(account, "facebook") != null) facebook.put(str(account, "facebook"), id);
            if (str(account, "twitter") != null) twitter.put(str(account, "twitter"), id);
        }
        for (JsonElement e : data.getAsJsonArray("itemtypes")) itemTypes.put(e.getAsJsonObject().get("itemtype_id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("categories")) categories.put(str(e.getAsJsonObject(), "category_id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            items.put(str(item, "item_id"), item);
            if (item.has("coupon")) coupons.put(item.getAsJsonObject("coupon").get("id").getAsInt(), item.getAsJsonObject("coupon"));
        }
        for (JsonElement e : data.getAsJsonArray("carousel")) carousel.add(e.getAsJsonObject());
        pages = data.getAsJsonObject("pages");
    }

    // ---- what tests read and set

    /** Makes every access token issued so far expired (refresh tokens stay valid). */
    public synchronized void expireTokens() {
        for (Token t : tokens.values()) t.expiresAt = 0;
    }

    public synchronized Map<String, JsonObject> users() {
        return new LinkedHashMap<>(users);
    }

    public synchronized Set<String> bookmarks(String userId) {
        Set<String> set = bookmarks.get(userId);
        return set == null ? Collections.<String>emptySet() : new LinkedHashSet<>(set);
    }

    public synchronized void addBookmark(String userId, String itemId) {
        bookmarksOf(userId).add(itemId);
    }

    public synchronized List<JsonObject> contactMessages() {
        return new ArrayList<>(contactMessages);
    }

    public synchronized Map<String, JsonObject> pushSubscriptions() {
        return new LinkedHashMap<>(pushSubscriptions);
    }

    public synchronized List<JsonObject> couponUses() {
        return new ArrayList<>(couponUses);
    }

    public synchronized Map<String, byte[]> avatars() {
        return new LinkedHashMap<>(avatars);
    }

    /** The next {@code times} requests matching "METHOD path" (path below the root) fail with that status and an error body, as a
     *  server in trouble answers; 0 times stops it. */
    public synchronized void failNext(String requestRegex, int status, int times) {
        failures.put(requestRegex, times);
        failureStatus.put(requestRegex, status);
    }

    public synchronized int failuresLeft(String requestRegex) {
        Integer left = failures.get(requestRegex);
        return left == null ? 0 : left;
    }

    // ---- routing

    @Override
    void route(StandInServers.Call c) throws IOException {
        for (Map.Entry<String, Integer> failure : failures.entrySet()) {
            if (failure.getValue() > 0 && (c.method + " " + c.path).matches(failure.getKey())) {
                failure.setValue(failure.getValue() - 1);
                c.error(failureStatus.get(failure.getKey()), 12, "The server met an error");
                return;
            }
        }
        if (c.is("GET", "images/avatars/([\\w.-]+)")) {
            byte[] file = avatars.get(c.group(1));
            if (file == null) c.error(404, NOT_FOUND, "No such image");
            else c.send(200, c.group(1).endsWith(".png") ? "image/png" : "image/jpeg", file);
        } else if (c.is("GET", "images/([a-z0-9-]+)-(\\d+)x(\\d+)\\.png")) {
            int w = Integer.parseInt(c.group(2)), h = Integer.parseInt(c.group(3));
            double f = Math.min(1, Math.min(bound(c.param("max_width"), w) / w, bound(c.param("max_height"), h) / h));
            c.send(200, "image/png", StandInServers.png(c.group(1), Math.max(1, (int) Math.round(w * f)), Math.max(1, (int) Math.round(h * f))));
        } else if (c.is("GET", "pages/([\\w-]+)\\.html")) {
            if (pages.has(c.group(1))) c.html(200, loc(pages.get(c.group(1)), c.lang()).getAsString());
            else c.html(404, "<p>Page not found.</p>");
        } else if (c.is("POST", "v1/oauth/grant\\.json")) {
            grant(c);
        } else if (c.is("POST", "v1/oauth/authenticate\\.json")) {
            authenticate(c);
        } else if (c.is("GET", "v1/oauth/authorize") || c.is("POST", "v1/oauth/authorize")) {
            authorize(c);
        } else if (c.is("GET", "v1/oauth/clients/configurations\\.json\\.json")) {
            JsonObject o = new JsonObject();
            for (String page : PAGES) {
                JsonObject uri = new JsonObject();
                uri.addProperty("uri", base + "pages/" + page + ".html?lang=" + c.lang());
                o.add(page, uri);
            }
            c.json(200, o);
        } else if (c.path.startsWith("v1/")) {
            Token t = token(c);
            if (t != null) api(c, t);
        } else {
            c.error(404, NOT_FOUND, "No such resource: " + c.path);
        }
    }

    private static double bound(String max, int size) {
        return max == null || !max.matches("\\d+") || Integer.parseInt(max) == 0 ? size : Integer.parseInt(max);
    }

    private void api(StandInServers.Call c, Token t) throws IOException {
        if (c.is("POST", "v1/users/account\\.json")) {
            createAccount(c);
        } else if (c.is("POST", "v1/users/account/(facebook|twitter)\\.json")) {
            createSocialAccount(c, "facebook".equals(c.group(1)));
        } else if (c.is("GET", "v1/users\\.json/([^/]+)")) {
            if (own(c, t, c.group(1))) c.json(200, users.get(c.group(1)));
        } else if (c.is("PUT", "v1/users\\.json/([^/]+)")) {
            if (own(c, t, c.group(1))) updateUser(c, c.group(1));
        } else if (c.is("POST", "v1/users\\.json/([^/]+)/images/avatar")) {
            if (own(c, t, c.group(1))) uploadAvatar(c, c.group(1));
        } else if (c.is("GET", "v1/users\\.json/([^/]+)/bookmarks")) {
            if (own(c, t, c.group(1))) {
                JsonArray list = new JsonArray();
                for (String id : bookmarksOf(c.group(1))) {
                    JsonObject b = new JsonObject();
                    b.addProperty("item_id", id);
                    if ("true".equals(c.param("with_items"))) b.add("item", item(items.get(id), c.lang(), null));
                    list.add(b);
                }
                c.json(200, collection(list, list.size()));
            }
        } else if (c.is("POST", "v1/users\\.json/([^/]+)/bookmarks")) {
            if (own(c, t, c.group(1))) {
                String id = c.param("item_id");
                if (id == null || !items.containsKey(id)) {
                    c.error(404, NOT_FOUND, "No such item: " + id);
                } else {
                    bookmarksOf(c.group(1)).add(id);
                    c.json(201, idObject("item_id", id));
                }
            }
        } else if (c.is("DELETE", "v1/users\\.json/([^/]+)/bookmarks/([^/]+)")) {
            if (own(c, t, c.group(1))) {
                if (bookmarksOf(c.group(1)).remove(c.group(2))) c.json(200, idObject("item_id", c.group(2)));
                else c.error(404, NOT_FOUND, "This item is not bookmarked");
            }
        } else if (c.is("POST", "v1/notifications/subscription\\.json/android")) {
            JsonObject s = c.json();
            String device = str(s, "device_id"), userId = str(s, "user_id");
            if (device == null || device.isEmpty()) c.error(400, FORMAT, "A device_id is required", "device_id", "Required");
            else if (userId != null && !userId.equals(t.userId)) c.error(403, FORBIDDEN, "user_id does not match the access token");
            else {
                pushSubscriptions.put(device, s);
                c.json(201, s);
            }
        } else if (c.is("DELETE", "v1/notifications/subscription\\.json/android")) {
            JsonObject s = pushSubscriptions.get(String.valueOf(c.param("device_id")));
            String userId = c.param("user_id");
            if (s == null) c.error(404, NOT_FOUND, "No subscription for this device");
            else if (userId != null && !userId.equals(t.userId)) c.error(403, FORBIDDEN, "user_id does not match the access token");
            else c.json(200, pushSubscriptions.remove(c.param("device_id")));
        } else if (c.is("GET", "v1/bestdeal_articles\\.json")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject raw : carousel) {
                if (!raw.get("enabled").getAsBoolean() || !visible(str(raw, "itemId"))) continue;
                JsonObject o = loc(raw, c.lang()).getAsJsonObject();
                o.add("item", item(items.get(str(raw, "itemId")), c.lang(), null));
                list.add(o);
            }
            c.json(200, collection(sortByWeight(list), list.size()));
        } else if (c.is("GET", "v1/itemtypes\\.json")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject raw : itemTypes.values()) {
                JsonObject o = loc(raw, c.lang()).getAsJsonObject();
                o.addProperty("count_items", select(c, raw.get("itemtype_id").getAsInt(), null).size());
                o.add("categories", categoriesOf(raw.get("itemtype_id").getAsInt(), c.lang()));
                list.add(o);
            }
            c.json(200, collection(sortByWeight(list), list.size()));
        } else if (c.is("GET", "v1/itemtypes\\.json/(\\d+)/(items|Items)")) {
            int type = Integer.parseInt(c.group(1));
            if (!itemTypes.containsKey(type)) c.error(404, NOT_FOUND, "No such item type: " + type);
            else items(c, select(c, type, null));
        } else if (c.is("GET", "v1/categories\\.json")) {
            String type = c.param("filter_itemtype_id");
            JsonArray list = new JsonArray();
            for (int id : itemTypes.keySet()) if (type == null || type.equals(String.valueOf(id))) list.addAll(categoriesOf(id, c.lang()));
            c.json(200, collection(list, list.size()));
        } else if (c.is("GET", "v1/Items\\.json")) {
            double[] from = point(c.param("geopos"));
            List<JsonObject> list = select(c, null, from);
            if (list != null && from != null) {
                String d = c.param("distance");
                double max = d != null && d.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(d) : Double.MAX_VALUE;
                for (Iterator<JsonObject> i = list.iterator(); i.hasNext(); ) if (nearest(i.next()) > max) i.remove();
                Collections.sort(list, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Double.compare(nearest(a), nearest(b));
                    }
                });
            }
            items(c, list);
        } else if (c.is("GET", "v1/items\\.json/([^/]+)")) {
            if (visible(c.group(1))) c.json(200, item(items.get(c.group(1)), c.lang(), null));
            else c.error(404, NOT_FOUND, "No such item: " + c.group(1));
        } else if (c.is("GET", "v1/items\\.json/([^/]+)/comments\\.json")) {
            if (!visible(c.group(1))) {
                c.error(404, NOT_FOUND, "No such item: " + c.group(1));
                return;
            }
            JsonArray list = new JsonArray();
            for (int i = comments.size() - 1; i >= 0; i--) {
                if (!c.group(1).equals(str(comments.get(i), "item_id"))) continue;
                JsonObject o = copy(comments.get(i));
                o.add("user", publicUser(str(o, "user_id")));
                list.add(o);
            }
            c.json(200, collection(list, list.size()));
        } else if (c.is("POST", "v1/items\\.json/([^/]+)/comments\\.json")) {
            String message = c.param("message");
            if (t.userId == null) c.error(403, FORBIDDEN, "Commenting needs a signed-in user");
            else if (!visible(c.group(1))) c.error(404, NOT_FOUND, "No such item: " + c.group(1));
            else if (message == null || message.trim().isEmpty()) c.error(400, FORMAT, "A message is required", "message", "Required");
            else {
                long now = System.currentTimeMillis() / 1000;
                JsonObject comment = new JsonObject();
                comment.addProperty("message", message);
                comment.addProperty("item_id", c.group(1));
                comment.addProperty("user_id", t.userId);
                comment.addProperty("created_at", now);
                comment.addProperty("modified_at", now);
                comments.add(comment);
                JsonObject o = copy(comment);
                o.add("item", item(items.get(c.group(1)), c.lang(), null));
                o.add("user", users.get(t.userId));
                c.json(201, o);
            }
        } else if (c.is("GET", "v1/coupons\\.json/uses\\.json")) {
            String userId = c.param("user_id");
            if (t.userId == null || userId != null && !userId.equals(t.userId)) {
                c.error(403, FORBIDDEN, "Coupon uses belong to the signed-in user");
                return;
            }
            JsonArray list = new JsonArray();
            for (JsonObject use : couponUses) if (t.userId.equals(str(use, "user_id"))) list.add(use);
            c.json(200, collection(list, list.size()));
        } else if (c.is("GET", "v1/coupons\\.json/(\\d+)")) {
            JsonObject coupon = coupons.get(Integer.parseInt(c.group(1)));
            if (coupon == null) c.error(404, NOT_FOUND, "No such coupon");
            else c.json(200, loc(coupon, c.lang()));
        } else if (c.is("POST", "v1/coupons\\.json/(\\d+)/uses\\.json")) {
            useCoupon(c, t, Integer.parseInt(c.group(1)));
        } else if (c.is("POST", "v1/contact_messages\\.json")) {
            JsonObject m = c.json();
            String comment = str(m, "comment"), email = str(m, "email");
            if (comment == null || comment.trim().isEmpty()) c.error(400, FORMAT, "A message is required", "comment", "Required");
            else if (email != null && !EMAIL.matcher(email).matches()) c.error(400, FORMAT, "Invalid email", "email", "Invalid email address");
            else {
                m.addProperty("id", contactMessages.size() + 1);
                m.addProperty("received_at", System.currentTimeMillis() / 1000);
                contactMessages.add(m);
                c.json(201, idObject("id", String.valueOf(contactMessages.size())));
            }
        } else {
            c.error(404, NOT_FOUND, "No such resource: " + c.method + " " + c.path);
        }
    }

    // ---- OAuth

    private Token token(StandInServers.Call c) throws IOException {
        String h = c.header("Authorization");
        Token t = h == null ? null : tokens.get(h.substring(h.lastIndexOf(' ') + 1));
        if (t == null) c.error(401, INVALID_TOKEN, "A valid access token is required");
        else if (t.expired()) c.error(401, EXPIRED, "The access token has expired");
        else return t;
        return null;
    }

    private JsonObject client(StandInServers.Call c, boolean withSecret) throws IOException {
        JsonObject client = clients.get(String.valueOf(c.param("client_id")));
        if (client != null && (!withSecret || str(client, "client_secret").equals(c.param("client_secret")))) return client;
        c.error(401, INVALID_CLIENT, "Unknown client or wrong client secret");
        return null;
    }

    private void grant(StandInServers.Call c) throws IOException {
        JsonObject client = client(c, true);
        if (client == null) return;
        String type = c.param("grant_type"), clientId = str(client, "client_id");
        String scope = c.param("scope") == null || c.param("scope").isEmpty() ? str(client, "scope") : c.param("scope");
        if ("client_credentials".equals(type)) {
            c.json(200, issue(clientId, null, scope));
        } else if ("authorization_code".equals(type)) {
            Token code = codes.remove(String.valueOf(c.param("code")));
            if (code == null || code.expired() || !code.clientId.equals(clientId) || !code.redirectUri.equals(c.param("redirect_uri")))
                c.error(400, INVALID_GRANT, "The authorization code is invalid or has expired");
            else c.json(200, issue(clientId, code.userId, code.scope));
        } else if ("refresh_token".equals(type)) {
            Token old = refreshTokens.get(String.valueOf(c.param("refresh_token")));
            if (old == null || !old.clientId.equals(clientId)) {
                c.error(400, INVALID_GRANT, "The refresh token is invalid");
            } else {
                refreshTokens.remove(old.refresh);
                tokens.remove(old.value);
                c.json(200, issue(clientId, old.userId, old.scope));
            }
        } else {
            c.error(400, UNSUPPORTED, "Unsupported grant_type: " + type);
        }
    }

    private JsonObject issue(String clientId, String userId, String scope) {
        Token t = new Token(clientId, userId, scope, null, tokenLifetime);
        tokens.put(t.value, t);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", t.value);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", tokenLifetime);
        o.addProperty("scope", scope);
        if (userId != null) {
            t.refresh = StandInServers.random();
            refreshTokens.put(t.refresh, t);
            o.addProperty("refresh_token", t.refresh);
            o.addProperty("user_id", userId);
            JsonObject user = users.get(userId);
            JsonArray required = new JsonArray(), recommended = new JsonArray();
            if (str(user, "email") == null) required.add(new JsonPrimitive("email"));
            for (String field : new String[]{"firstName", "lastName", "phone"})
                if (str(user, field) == null) recommended.add(new JsonPrimitive(field));
            JsonObject profile = new JsonObject();
            profile.add("user", user);
            profile.add("required", required);
            profile.add("recommended", recommended);
            o.add("user", profile);
            JsonObject url = new JsonObject();
            url.addProperty("method", "PUT");
            url.addProperty("uri", base + "v1/users.json/" + userId);
            url.add("headers", new JsonArray());
            url.add("body", new JsonArray());
            JsonObject fields = new JsonObject();
            fields.addProperty("profile_is_valid", required.size() == 0);
            fields.add("required", required);
            fields.add("recommended", recommended);
            fields.add("url", url);
            o.add("required_profile_fields", fields);
        }
        return o;
    }

    private Token code(JsonObject client, String userId) {
        Token code = new Token(str(client, "client_id"), userId, str(client, "scope"), str(client, "redirect_uri"), 600);
        codes.put(code.value, code);
        return code;
    }

    /** Checks response_type and redirect_uri of an authorization request against the client. */
    private boolean authorizable(StandInServers.Call c, JsonObject client) {
        return client != null && "code".equals(c.param("response_type")) && str(client, "redirect_uri").equals(c.param("redirect_uri"));
    }

    private void authenticate(StandInServers.Call c) throws IOException {
        JsonObject client = client(c, false);
        if (client == null) return;
        if (!authorizable(c, client)) {
            c.error(400, INVALID_GRANT, "response_type must be code and redirect_uri the client's");
            return;
        }
        String method = c.param("sign_in_method"), userId;
        if ("facebook".equals(method) || "twitter".equals(method)) {
            String identity = identity(c);
            userId = identity == null ? null : ("facebook".equals(method) ? facebook : twitter).get(identity);
            if (userId == null) {
                c.error(400, "facebook".equals(method) ? 28 : 31, "No account is linked to this " + method + " account");
                return;
            }
        } else if ((userId = login(c.param("login"), c.param("password"))) == null) {
            c.error(400, BAD_LOGIN, "Wrong login or password", "login", "Wrong login or password");
            return;
        }
        Token code = code(client, userId);
        JsonObject o = new JsonObject();
        o.addProperty("client_id", code.clientId);
        o.addProperty("code", code.value);
        o.addProperty("redirect_uri", code.redirectUri);
        o.addProperty("expires", code.expiresAt / 1000);
        o.addProperty("scope", code.scope);
        o.addProperty("user_id", userId);
        c.json(200, o);
    }

    private void authorize(StandInServers.Call c) throws IOException {
        JsonObject client = clients.get(String.valueOf(c.param("client_id")));
        if (!authorizable(c, client)) {
            c.html(400, "<p>Invalid authorization request.</p>");
            return;
        }
        String redirect = str(client, "redirect_uri"), message = "";
        if ("POST".equals(c.method)) {
            if (c.param("deny") != null) {
                c.redirect(redirect + "?error=access_denied&error_description=" + URLEncoder.encode("The user denied access", "UTF-8"));
                return;
            }
            String userId = login(c.param("login"), c.param("password"));
            if (userId != null) {
                c.redirect(redirect + "?code=" + code(client, userId).value);
                return;
            }
            message = "<p class=\"error\">Wrong login or password.</p>";
        }
        c.html(200, "<h1>W2Paris</h1><form method=\"post\" action=\"authorize\">"
                + "<input type=\"hidden\" name=\"client_id\" value=\"" + attr(str(client, "client_id")) + "\">"
                + "<input type=\"hidden\" name=\"response_type\" value=\"code\">"
                + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + attr(redirect) + "\">" + message
                + "<p><label>Login <input name=\"login\"></label></p>"
                + "<p><label>Password <input type=\"password\" name=\"password\"></label></p>"
                + "<p><button type=\"submit\">Sign in</button> <button type=\"submit\" name=\"deny\" value=\"1\">Cancel</button></p></form>");
    }

    private static String attr(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private String login(String login, String password) {
        String id = findUser(login);
        return id != null && passwords.get(id) != null && passwords.get(id).equals(password) ? id : null;
    }

    private String findUser(String loginOrEmail) {
        for (JsonObject u : users.values())
            if (loginOrEmail != null && (loginOrEmail.equals(str(u, "login")) || loginOrEmail.equalsIgnoreCase(str(u, "email"))))
                return str(u, "user_id");
        return null;
    }

    /** The social network account: the first value given in the credentials. */
    private static String identity(StandInServers.Call c) {
        JsonElement cred = c.json().get("credentials");
        JsonObject o = cred != null && cred.isJsonObject() ? cred.getAsJsonObject() : c.json();
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (!"sign_in_method".equals(e.getKey()) && e.getValue().isJsonPrimitive() && !e.getValue().getAsString().isEmpty())
                return e.getValue().getAsString();
        return null;
    }

    // ---- accounts

    private boolean own(StandInServers.Call c, Token t, String userId) throws IOException {
        if (!users.containsKey(userId)) c.error(404, NOT_FOUND, "No such user: " + userId);
        else if (!userId.equals(t.userId)) c.error(403, FORBIDDEN, "This resource belongs to another user");
        else return true;
        return false;
    }

    private JsonObject newUser(String login, String email, String type, StandInServers.Call c) {
        JsonObject u = new JsonObject();
        String id = String.valueOf(nextUserId++);
        u.addProperty("user_id", id);
        u.addProperty("login", login == null ? type + "_" + id : login);
        u.addProperty("email", email);
        u.addProperty("default_lang", c.param("lang") == null ? "en_GB" : c.param("lang"));
        u.addProperty("usertype_alias", type);
        u.add("avatar", JsonNull.INSTANCE);
        users.put(id, u);
        return u;
    }

    private void createAccount(StandInServers.Call c) throws IOException {
        String email = c.param("email"), login = c.param("login"), password = c.param("password");
        if (login == null || login.isEmpty()) login = email;
        if (email == null || !EMAIL.matcher(email).matches()) c.error(400, FORMAT, "Invalid email", "email", "A valid email address is required");
        else if (password == null || password.length() < 6) c.error(400, FORMAT, "Password too short", "password", "At least 6 characters");
        else if (findUser(email) != null) c.error(400, EXISTS, "Email already used", "email", "This email is already used");
        else if (findUser(login) != null) c.error(400, EXISTS, "Login already used", "login", "This login is already used");
        else {
            JsonObject user = newUser(login, email, "native", c);
            passwords.put(str(user, "user_id"), password);
            c.json(201, user);
        }
    }

    private void createSocialAccount(StandInServers.Call c, boolean isFacebook) throws IOException {
        String identity = identity(c);
        Map<String, String> links = isFacebook ? facebook : twitter;
        if (identity == null) c.error(400, FORMAT, "Credentials are required", "credentials", "Required");
        else if (links.containsKey(identity)) c.error(400, isFacebook ? 9 : 17, "This account is already linked to a user");
        else {
            JsonObject user = newUser(null, null, isFacebook ? "facebook" : "twitter", c);
            links.put(identity, str(user, "user_id"));
            c.json(201, user);
        }
    }

    private void updateUser(StandInServers.Call c, String id) throws IOException {
        JsonObject user = users.get(id), in = c.json();
        String email = str(in, "email"), phone = str(in, "phone"), login = str(in, "login"), password = str(in, "password");
        String other = email == null ? null : findUser(email), otherLogin = login == null ? null : findUser(login);
        if (email != null && !email.isEmpty() && !EMAIL.matcher(email).matches()) c.error(400, FORMAT, "Invalid email", "email", "Invalid email address");
        else if (phone != null && !phone.isEmpty() && !phone.matches("\\+[1-9]\\d{6,14}")) c.error(400, FORMAT, "Invalid phone number", "phone", "Invalid phone number");
        else if (other != null && !other.equals(id)) c.error(400, EXISTS, "Email already used", "email", "This email is already used");
        else if (otherLogin != null && !otherLogin.equals(id)) c.error(400, EXISTS, "Login already used", "login", "This login is already used");
        else {
            for (Map.Entry<String, JsonElement> e : in.entrySet())
                if (!Arrays.asList("user_id", "password", "usertype_alias", "avatar", "isToSynchronize").contains(e.getKey())) user.add(e.getKey(), e.getValue());
            if (password != null && !password.isEmpty()) passwords.put(id, password);
            c.json(200, user);
        }
    }

    private void uploadAvatar(StandInServers.Call c, String userId) throws IOException {
        String type = c.header("Content-Type"), filename = null;
        byte[] file = null;
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b >= 0) {
            byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes("ISO-8859-1");
            for (int i = indexOf(c.body, boundary, 0), next; i >= 0; i = next) {
                next = indexOf(c.body, boundary, i + boundary.length);
                int head = indexOf(c.body, "\r\n\r\n".getBytes("ISO-8859-1"), i);
                if (next < 0 || head < 0 || head > next) break;
                String headers = new String(c.body, i, head - i, "ISO-8859-1");
                if (!headers.contains("name=\"image_file\"")) continue;
                Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                filename = m.find() ? m.group(1) : "avatar";
                file = Arrays.copyOfRange(c.body, head + 4, next - 2);
            }
        }
        int[] size = file == null ? null : imageSize(file);
        if (size == null) {
            c.error(400, FORMAT, "A PNG or JPEG image_file is required", "image_file", "A PNG or JPEG image is required");
            return;
        }
        String id = "avatar-" + userId + "-" + (avatars.size() + 1), name = id + (file[0] == (byte) 0x89 ? ".png" : ".jpg");
        avatars.put(name, file);
        JsonObject avatar = new JsonObject();
        avatar.addProperty("image_id", id);
        avatar.addProperty("width", size[0]);
        avatar.addProperty("height", size[1]);
        avatar.addProperty("filename", filename);
        avatar.addProperty("uri", base + "images/avatars/" + name);
        users.get(userId).add("avatar", avatar);
        c.json(201, avatar);
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Width and height of a PNG or JPEG, or null. */
    private static int[] imageSize(byte[] f) {
        if (f.length > 24 && f[0] == (byte) 0x89 && f[1] == 'P' && f[2] == 'N' && f[3] == 'G')
            return new int[]{u16(f, 18) | u16(f, 16) << 16, u16(f, 22) | u16(f, 20) << 16};
        for (int i = 2; f.length > 1 && f[0] == (byte) 0xFF && f[1] == (byte) 0xD8 && i + 9 < f.length; i += 2 + u16(f, i + 2)) {
            int marker = f[i + 1] & 0xFF;
            if (f[i] != (byte) 0xFF) return null;
            if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC)
                return new int[]{u16(f, i + 7), u16(f, i + 5)};
        }
        return null;
    }

    private static int u16(byte[] f, int i) {
        return (f[i] & 0xFF) << 8 | (f[i + 1] & 0xFF);
    }

    private Set<String> bookmarksOf(String userId) {
        Set<String> set = bookmarks.get(userId);
        if (set == null) bookmarks.put(userId, set = new LinkedHashSet<>());
        return set;
    }

    private JsonObject publicUser(String userId) {
        JsonObject u = users.get(userId), o = new JsonObject();
        o.addProperty("user_id", userId);
        o.addProperty("nickname", str(u, "login"));
        o.addProperty("firstname", str(u, "firstName"));
        o.addProperty("lastname", str(u, "lastName"));
        o.add("avatar", u == null || !u.has("avatar") ? JsonNull.INSTANCE : u.get("avatar"));
        return o;
    }

    // ---- coupons: a use is refused past total_max_uses, or when the uses_per_time_slot-th last use is younger than time_slot_duration

    private void useCoupon(StandInServers.Call c, Token t, int couponId) throws IOException {
        JsonObject coupon = coupons.get(couponId), in = c.json();
        String userId = str(in, "user_id"), usedOn = str(in, "used_on");
        if (coupon == null) {
            c.error(404, NOT_FOUND, "No such coupon");
            return;
        }
        if (t.userId == null || userId != null && !userId.equals(t.userId)) {
            c.error(403, FORBIDDEN, "Coupons are used by the signed-in user");
            return;
        }
        long when = usedOn != null && usedOn.matches("\\d+") ? Long.parseLong(usedOn) : System.currentTimeMillis() / 1000;
        List<Long> times = new ArrayList<>();
        for (JsonObject use : couponUses)
            if (String.valueOf(couponId).equals(str(use, "coupon_id")) && t.userId.equals(str(use, "user_id"))) times.add(use.get("used_on").getAsLong());
        Collections.sort(times);
        int n = times.size(), perSlot = num(coupon, "uses_per_time_slot"), slot = num(coupon, "time_slot_duration");
        if (coupon.has("total_max_uses") && !coupon.get("total_max_uses").isJsonNull() && n >= num(coupon, "total_max_uses")
                || perSlot > 0 && n >= perSlot && Math.abs(when - times.get(n - perSlot)) < slot) {
            c.error(403, COUPON_LIMIT, "This coupon cannot be used again yet");
            return;
        }
        JsonObject use = new JsonObject();
        use.addProperty("coupon_id", String.valueOf(couponId));
        use.addProperty("user_id", t.userId);
        use.addProperty("used_on", when);
        couponUses.add(use);
        c.json(201, use);
    }

    private static int num(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    // ---- catalogue

    /** A copy with every language map ({"en":…,"fr":…}) replaced by the text for lang (English by default). */
    private static JsonElement loc(JsonElement e, String lang) {
        if (e == null || e.isJsonNull()) return JsonNull.INSTANCE;
        if (e.isJsonPrimitive()) return e;
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(loc(x, lang));
            return a;
        }
        JsonObject o = e.getAsJsonObject(), copy = new JsonObject();
        boolean texts = o.has("en");
        for (Map.Entry<String, JsonElement> m : o.entrySet()) texts &= m.getKey().matches("[a-z]{2}");
        if (texts) return o.has(lang) ? o.get(lang) : o.get("en");
        for (Map.Entry<String, JsonElement> m : o.entrySet()) copy.add(m.getKey(), loc(m.getValue(), lang));
        return copy;
    }

    private static JsonObject copy(JsonObject o) {
        return loc(o, "en").getAsJsonObject();
    }

    private boolean visible(String itemId) {
        JsonObject raw = itemId == null ? null : items.get(itemId);
        return raw != null && raw.get("enabled").getAsBoolean();
    }

    /** An item as the app parses it: localised, its categories in full, its type's class alias, distances from a point. */
    private JsonObject item(JsonObject raw, String lang, double[] from) {
        JsonObject o = loc(raw, lang).getAsJsonObject();
        JsonArray cats = new JsonArray();
        for (JsonElement id : raw.getAsJsonArray("categories")) cats.add(category(categories.get(id.getAsString()), lang));
        o.add("categories", cats);
        o.addProperty("itemtype_class_alias", str(itemTypes.get(raw.get("itemtype_id").getAsInt()), "class_alias"));
        if (from != null)
            for (JsonElement e : o.getAsJsonArray("locations")) {
                JsonObject l = e.getAsJsonObject();
                l.addProperty("distance", (float) distance(from, new double[]{l.get("lat").getAsDouble(), l.get("lon").getAsDouble()}));
            }
        return o;
    }

    private static JsonObject category(JsonObject raw, String lang) {
        JsonObject o = loc(raw, lang).getAsJsonObject();
        o.remove("itemtype_id");
        return o;
    }

    private JsonArray categoriesOf(int itemTypeId, String lang) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject cat : categories.values()) if (cat.get("itemtype_id").getAsInt() == itemTypeId) list.add(category(cat, lang));
        return sortByWeight(list);
    }

    private static double nearest(JsonObject item) {
        double d = Double.MAX_VALUE;
        for (JsonElement l : item.getAsJsonArray("locations")) d = Math.min(d, l.getAsJsonObject().get("distance").getAsDouble());
        return d;
    }

    private static double[] point(String geopos) {
        if (geopos == null || !geopos.matches("\\s*-?\\d+(\\.\\d+)?\\s*,\\s*-?\\d+(\\.\\d+)?\\s*")) return null;
        String[] p = geopos.split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    /** The published items of a type (or all), passing every filter_criterias given; null after answering a malformed filter. */
    private List<JsonObject> select(StandInServers.Call c, Integer itemTypeId, double[] from) throws IOException {
        List<JsonArray> filters = new ArrayList<>();
        for (String param : c.params("filter_criterias")) {
            JsonElement f;
            try {
                f = new JsonParser().parse(param);
            } catch (RuntimeException e) {
                f = null;
            }
            if (f == null || !f.isJsonArray()) {
                c.error(400, FORMAT, "Malformed filter_criterias", "filter_criterias", "A JSON array of filters is expected");
                return null;
            }
            filters.add(f.getAsJsonArray());
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject raw : items.values()) {
            if (!raw.get("enabled").getAsBoolean() || itemTypeId != null && raw.get("itemtype_id").getAsInt() != itemTypeId) continue;
            JsonObject item = item(raw, c.lang(), from);
            if (matches(item, filters)) list.add(item);
        }
        sortByWeight(list);
        return list;
    }

    /** A filter {alias, values, boolOperator} matches when the item's field alias (or that field of its list members) has any (OR) or all (AND) values. */
    private static boolean matches(JsonObject item, List<JsonArray> filters) {
        for (JsonArray filter : filters) {
            for (JsonElement e : filter) {
                if (!e.isJsonObject() || !e.getAsJsonObject().has("values")) continue;
                JsonObject f = e.getAsJsonObject();
                String alias = str(f, "alias");
                List<String> have = new ArrayList<>();
                JsonElement field = item.get(alias);
                if (field != null && field.isJsonPrimitive()) have.add(field.getAsString());
                for (Map.Entry<String, JsonElement> m : item.entrySet())
                    if (m.getValue().isJsonArray())
                        for (JsonElement member : m.getValue().getAsJsonArray())
                            if (member.isJsonObject() && str(member.getAsJsonObject(), alias) != null) have.add(str(member.getAsJsonObject(), alias));
                boolean all = "AND".equalsIgnoreCase(str(f, "boolOperator")), ok = all;
                for (JsonElement v : f.getAsJsonArray("values")) ok = all ? ok && have.contains(v.getAsString()) : ok || have.contains(v.getAsString());
                if (!ok) return false;
            }
        }
        return true;
    }

    private void items(StandInServers.Call c, List<JsonObject> list) throws IOException {
        if (list == null) return;
        int limit = 0, offset = 0;
        try {
            JsonObject criteria = new JsonParser().parse(String.valueOf(c.param("limit_criteria"))).getAsJsonObject();
            limit = num(criteria, "limit");
            offset = num(criteria, "offset");
        } catch (RuntimeException ignored) {
            // no paging
        }
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, offset); i < list.size() && (limit <= 0 || i < offset + limit); i++) page.add(list.get(i));
        c.json(200, collection(page, list.size()));
    }

    private static JsonArray sortByWeight(List<JsonObject> list) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(a.has("weight") ? num(a, "weight") : Integer.MAX_VALUE, b.has("weight") ? num(b, "weight") : Integer.MAX_VALUE);
            }
        });
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    private static JsonObject collection(JsonArray elements, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        o.add("elements", elements);
        return o;
    }

    private static JsonObject idObject(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(name, value);
        return o;
    }
}
