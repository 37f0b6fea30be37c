package com.evriza.capptain;

import android.content.Context;
import android.os.Handler;

/** Runs the tasks of one binder on the main thread; scheduling a task again moves it. */
final class Scheduler {
    private final Handler handler;

    Scheduler(Context context, String name) {
        handler = new Handler(context.getMainLooper());
    }

    void schedule(SchedulerTask task, long delay) {
        task.schedule(handler, delay);
    }
}
