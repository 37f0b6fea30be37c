/*
 * Counts the app's started activities by adding one on each activity start and subtracting one on
 * each stop. After each stop it logs the new count and passes it to the registered listener, if
 * there is one.
 */
package com.orange.w2paris.common.utiles;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lorvotor.common.utiles.PLog;

@TargetApi(14)
public class PLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of starts minus number of stops, beginning at 0. A value of 0 after a stop means no
     * activity is still started.
     */
    private int counter = 0;

    private static final String TAG = "PLifecycleHandler";
    private OnActivityCounterChange onActivityCounterChange;

    public void setOnActivityCounterChange(OnActivityCounterChange onActivityCounterChange) {
        this.onActivityCounterChange = onActivityCounterChange;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        counter++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    public int getCounter() {
        return counter;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        counter--;
        PLog.d(TAG, "counter is " + counter);
        // Only stops are reported; starts change the count without notifying the listener, which
        // may be unset.
        if (onActivityCounterChange != null) {
            onActivityCounterChange.onCounterChange(counter);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
