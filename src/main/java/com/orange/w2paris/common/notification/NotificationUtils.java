/*
 * Posts notifications that open a given PendingIntent when tapped.
 */
package com.orange.w2paris.common.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class NotificationUtils {

    /**
     * A static counter shared by all calls within the process.
     */
    private static int notificationId = 0;

    /**
     * Shows a notification that opens pendingIntent when tapped
     */
    public static void sendNotificationWithOpeningOnClick(Context cxt, String title, String message, PendingIntent pendingIntent) {
        // The app's own icon is used. The big text style shows the whole message when expanded,
        // and auto-cancel removes the notification once tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(cxt)
                .setSmallIcon(cxt.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id increments on every call, so each notification is added beside the earlier ones
        // instead of replacing them.
        notificationManager.notify(notificationId++, builder.build());
    }
}
