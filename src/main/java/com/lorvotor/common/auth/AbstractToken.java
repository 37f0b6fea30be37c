/*
 * Scribe OAuth token that stores itself as JSON through Tools. save turns the whole token into one
 * Gson string and hands it, in a one-entry map under the given key, to Tools.saveToPreferences for
 * the file prefName.
 */
package com.lorvotor.common.auth;

import android.content.Context;

import com.google.gson.Gson;
import com.utiles.Tools;

import org.scribe.model.Token;

import java.util.HashMap;

/**
 * OAuth token that can be kept as JSON in SharedPreferences (file prefName, entry key).
 */
public abstract class AbstractToken extends Token {

    public AbstractToken(String token, String secret) {
        super(token, secret);
    }

    public AbstractToken(String token, String secret, String rawResponse) {
        super(token, secret, rawResponse);
    }

    public static void save(AbstractToken token, Context cxt, String key, String prefName) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(key, new Gson().toJson(token));
        Tools.saveToPreferences(map, cxt, prefName, true);
    }
}
