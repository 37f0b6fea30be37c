/*
 * Keeps pushing back a single elapsed-realtime alarm that would start the service, so the alarm
 * fires only if this handler stops running. Each message sets the alarm two minutes ahead, then
 * queues the next message one minute later. The loop starts once a first message arrives.
 */
package net.ov.orangebeacon.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

final class AlarmRestartHandler extends Handler {

    final OBGService service;
    final Intent intent;
    final AlarmManager alarmManager;

    AlarmRestartHandler(OBGService service, Intent intent, AlarmManager alarmManager) {
        this.service = service;
        this.intent = intent;
        this.alarmManager = alarmManager;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The same context, request code 0, intent and flags give the same PendingIntent each
        // time. AlarmManager.set therefore replaces the earlier alarm instead of adding another
        // one.
        final PendingIntent pendingIntent = PendingIntent.getService(
                service.getApplicationContext(),
                0,
                intent,
                0);
        // The alarm goes 120000 ms past now, twice the 60000 ms re-post delay, so a running
        // handler always moves it forward before it fires.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 2 * 60 * 1000,
                pendingIntent);

        this.sendEmptyMessageDelayed(0, 1000 * 60);
    }
}
