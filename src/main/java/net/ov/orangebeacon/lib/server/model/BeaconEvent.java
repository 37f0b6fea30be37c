/*
 * Holds one beacon event and turns it into a URL query string. The constructor records the
 * creation time, reformats a 32-character UUID into dashed form and stores the enum type as text.
 * withParam then adds extra name/value pairs. toUrlString writes the fixed fields first and the
 * extras after them, URL-encoding text in UTF-8.
 */
package net.ov.orangebeacon.lib.server.model;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Beacon Event
public class BeaconEvent {

    /**
     * Extra parameter names that toUrlString drops, so an extra cannot add a second copy of one of
     * these fixed fields.
     */
    private static final List RESERVED = Arrays.asList("uuid", "major", "minor", "direction", "type", "title", "action", "proximity");

    /**
     * Milliseconds since the epoch, taken once at construction; it is the first query parameter
     * written.
     */
    final long ts;
    // beacon unique id
    String uuid;
    String major;
    String minor;
    String proximity;

    String direction; // direction code
    String type; // "move|notification"
    String title; // title
    String action; // action
    double lat = 0.0,
           lon = 0.0; // GPS
    /**
     * Extras added through withParam, kept in insertion order with duplicates allowed; stays null
     * until the first non-null key is added. Being transient, it is left out of Java
     * serialization.
     */
    transient List<Pair<String, String>> externals; // Pair(name, value), url-encoded dans toUrlString()

    public BeaconEvent(final String uuid,
                       final String major,
                       final String minor,
                       final String proximity,
                       final String direction,
                       final EventType type,
                       final String title,
                       final String action) {
        // Timestamp first, then the UUID: a 32-character value is split at offsets 8, 12, 16 and
        // 20, so 32 hex digits become 8-4-4-4-12 groups of 36 characters in all; any other length,
        // or null, is kept as given.
        this.ts = System.currentTimeMillis();

        // UUID sans tirets (32 caractères) -> format 8-4-4-4-12
        if (uuid!=null && uuid.length()==32)
            this.uuid = (new StringBuilder())
                         .append(uuid.substring(0, 8)).append('-').append(uuid.substring(8, 12)).append('-')
                         .append(uuid.substring(12, 16)).append('-').append(uuid.substring(16, 20)).append('-')
                         .append(uuid.substring(20))
                         .toString();
        else
            this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.proximity = proximity;

        this.direction = direction;
        // type must not be null; its toString text is what is sent as the type parameter.
        this.type = type.toString();
        this.title = title;
        this.action = action;
    }

    public String toUrlString() throws UnsupportedEncodingException {
        final StringBuilder s = new StringBuilder();
        // Fixed fields are written in a set order. major and minor are appended as they are,
        // without encoding; the other text fields go through UTF-8 URL encoding.
        s.append("ts=").append(this.ts).append('&')
                .append("uuid=").append(URLEncoder.encode(this.uuid, "UTF-8")).append('&')
                .append("major=").append(this.major).append('&')
                .append("minor=").append(this.minor).append('&')
                .append("direction=").append(URLEncoder.encode(this.direction, "UTF-8")).append('&')
                .append("type=").append(URLEncoder.encode(this.type, "UTF-8")).append('&')
                .append("title=").append(URLEncoder.encode(this.title, "UTF-8")).append('&')
                .append("action=").append(URLEncoder.encode(this.action, "UTF-8"))
                .append("&proximity=").append(URLEncoder.encode(this.proximity, "UTF-8"));
        if (this.externals != null) {
            for (final Pair<String, String> kvPair : this.externals) {
                // Names in RESERVED are skipped. Other names and values are encoded, so a pair ("a
                // b", "x&y") becomes a+b=x%26y.
                if (!RESERVED.contains(kvPair.first))
                    s.append('&')
                            .append(URLEncoder.encode(kvPair.first, "UTF-8"))
                            .append('=')
                            .append(URLEncoder.encode(kvPair.second, "UTF-8"));
            }
        }
        return s.toString();
    }

    /**
     * Null keys are ignored but null values are stored. Returning this lets calls chain, e.g.
     * event.withParam("k", "v").toUrlString().
     */
    public BeaconEvent withParam(final String k, final String v) {
        if (k != null) {
            if (this.externals == null)
                this.externals = new ArrayList<>();
            this.externals.add(new Pair<>(k, v));
        }
        return this;
    }
}
