package com.evriza.capptain;

import android.content.Context;
import android.content.SharedPreferences;

/** Remembers the last id sent of each kind, so that the same information is not sent twice in a row. */
final class UniqueIdStore {
    private final SharedPreferences prefs;

    UniqueIdStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    boolean addIfNew(String kind, String id) {
        if (id.equals(prefs.getString(kind, null)))
            return false;
        prefs.edit().putString(kind, id).commit();
        return true;
    }
}
