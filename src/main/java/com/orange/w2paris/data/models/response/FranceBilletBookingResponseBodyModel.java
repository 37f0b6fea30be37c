/*
 * Booking form fields kept in insertion order and turned into a URL-encoded form body in that same
 * order.
 */
package com.orange.w2paris.data.models.response;

import com.lorvotor.common.utiles.PLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** The "body" France Billet answers with: the form fields the booking page expects, in their order. */
public class FranceBilletBookingResponseBodyModel extends LinkedHashMap<String, String> {

    private static final String TAG = "FranceBilletBookingResponseBodyModel";

    /**
     * Each key and value is UTF-8 URL-encoded, null values become empty, and pairs are joined by
     * '&': {"a b"="x&y", "c"=null} gives "a+b=x%26y&c=". An empty map gives ""; on an encoding
     * error the pairs built so far are returned.
     */
    public String toPostParametersString() {
        StringBuilder parameters = new StringBuilder();
        try {
            for (Map.Entry<String, String> parameter : entrySet()) {
                if (parameters.length() > 0) {
                    parameters.append('&');
                }
                parameters.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(parameter.getValue() == null ? "" : parameter.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            PLog.e(TAG, "toPostParametersString()", e);
        }
        return parameters.toString();
    }
}
