package com.evriza.capptain;

import android.content.Intent;

/** An intent compared as intent filters compare it (action, data, type, class, package, categories). */
final class IntentKey {
    private final Intent intent;

    IntentKey(Intent intent) {
        this.intent = intent;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntentKey && intent.filterEquals(((IntentKey) o).intent);
    }

    @Override
    public int hashCode() {
        return intent.filterHashCode();
    }
}
