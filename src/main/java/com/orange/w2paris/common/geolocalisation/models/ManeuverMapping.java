/*
 * Static lookup from a directions maneuver name to an HTML character reference drawn before the
 * step's instruction.
 */
package com.orange.w2paris.common.geolocalisation.models;

import java.util.HashMap;
import java.util.Map;

/**
 * Google Directions maneuver of a step -> html arrow shown before its instruction
 */
public class ManeuverMapping {

    /**
     * Filled once when the class loads. Keys are the maneuver strings, and a missing maneuver gets
     * null from get.
     */
    public static final Map<String, String> mapping = new HashMap<String, String>();

    static {
        // Several maneuvers share one entity: straight, merge, ferry and ferry-train all map to
        // the same reference.
        mapping.put("straight", "&#8593;");
        mapping.put("merge", "&#8593;");
        mapping.put("ferry", "&#8593;");
        mapping.put("ferry-train", "&#8593;");
        mapping.put("turn-left", "&#8592;");
        mapping.put("turn-right", "&#8594;");
        mapping.put("turn-slight-left", "&#8598;");
        mapping.put("turn-slight-right", "&#8599;");
        mapping.put("turn-sharp-left", "&#8601;");
        mapping.put("turn-sharp-right", "&#8600;");
        mapping.put("uturn-left", "&#8630;");
        mapping.put("uturn-right", "&#8631;");
        // The keep, fork and ramp variants reuse the slight-turn entities of the same side.
        mapping.put("keep-left", "&#8598;");
        mapping.put("keep-right", "&#8599;");
        mapping.put("fork-left", "&#8598;");
        mapping.put("fork-right", "&#8599;");
        mapping.put("ramp-left", "&#8598;");
        mapping.put("ramp-right", "&#8599;");
        mapping.put("roundabout-left", "&#8634;");
        mapping.put("roundabout-right", "&#8635;");
    }
}
