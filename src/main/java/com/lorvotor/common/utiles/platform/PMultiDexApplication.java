package com.lorvotor.common.utiles.platform;

import android.content.Context;
import android.support.multidex.MultiDex;

/**
 * {@link PApplication} whose code may span several dex files.
 */
public abstract class PMultiDexApplication extends PApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
