/*
 * Wraps run in a Runnable posted to a Handler, and tracks whether a post is pending through the
 * stored handler.
 */
package com.evriza.capptain;

import android.os.Handler;

/** A task run once by a Scheduler after a delay, unless cancelled. */
abstract class SchedulerTask {
    private Handler handler;
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before run, so the task reports not scheduled while running and may schedule
            // itself again.
            handler = null;
            SchedulerTask.this.run();
        }
    };

    public abstract void run();

    final boolean isScheduled() {
        return handler != null;
    }

    final void cancel() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }
    }

    final void schedule(Handler handler, long delay) {
        // Removes any earlier post first, so at most one run is pending.
        cancel();
        this.handler = handler;
        handler.postDelayed(runnable, delay);
    }
}
