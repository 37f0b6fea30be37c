/*
 * Posts a notification per alert, with title and action as its texts and the app's launch activity
 * as the tap target, styled by whichever OBGConfig values are set. Its id hashes zone + direction
 * + title, so a repeated alert replaces the one already shown.
 */
package net.ov.orangebeacon.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

// Callback par défaut : poste une notification avec le titre et le texte de l'alerte
//
public class DefaultAlertCallback implements OBGAlertCallback {

    @Override
    public void onAlert(Context context, String zone, String direction, String title, String action) {
        // An app without a launch activity gets a null intent here, and the notification is then
        // posted with no tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pi = launch == null ? null : PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(OBGConfig.notificationIcon != 0 ? OBGConfig.notificationIcon : android.R.drawable.stat_notify_more)
                .setContentTitle(title)
                .setContentText(action)
                .setContentIntent(pi)
                .setAutoCancel(true);
        if (OBGConfig.notificationColor != 0) builder.setColor(OBGConfig.notificationColor);
        if (OBGConfig.notificationSound != null) builder.setSound(OBGConfig.notificationSound);
        // A nonzero layout id replaces the standard look with a custom view; its title, text and
        // optional icon are filled through the config's view ids.
        if (OBGConfig.notificationLayout != 0) {
            RemoteViews views = new RemoteViews(context.getPackageName(), OBGConfig.notificationLayout);
            views.setTextViewText(OBGConfig.notificationLayoutTitle, title);
            views.setTextViewText(OBGConfig.notificationLayoutText, action);
            if (OBGConfig.notificationIcon != 0)
                views.setImageViewResource(OBGConfig.notificationLayoutIcon, OBGConfig.notificationIcon);
            builder.setContent(views);
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify((zone + direction + title).hashCode(), builder.build());
    }
}
