/*
 * Turns a beacon alert into a notification that opens the item detail screen when tapped. The
 * alert's action string is parsed as JSON into a notification model. The item id from that model
 * is passed as the "item_id" extra.
 */
package com.orange.w2paris.beacon;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.orange.w2paris.activites.item.WtpItemDetailActivity;
import com.orange.w2paris.common.notification.NotificationUtils;
import com.orange.w2paris.data.models.beacon.WtpBeaconNotificationModel;
import com.lorvotor.common.data.AbstractBaseModel;

import net.ov.orangebeacon.lib.DefaultAlertCallback;

public class WtpDefaultBeaconAlertCallback extends DefaultAlertCallback {

    @Override
    public void onAlert(Context context, String zone, String direction, String title, String action) {

        WtpBeaconNotificationModel wtpBeaconNotificationModel = AbstractBaseModel.getInstanceFromJsonString(action, WtpBeaconNotificationModel.class);
        // The direction is copied onto the model, but only the item id is read afterwards.
        wtpBeaconNotificationModel.direction = direction;

        Intent notificationIntent = new Intent(context, WtpItemDetailActivity.class);
        notificationIntent.putExtra("item_id", wtpBeaconNotificationModel.itemId);

        // With request code 0 and FLAG_CANCEL_CURRENT, any earlier matching pending intent is
        // cancelled, so only the latest alert's item id is delivered.
        PendingIntent pi = PendingIntent.getActivity(context, 0,
                notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // The raw action JSON, not a parsed field, is passed as the notification text.
        NotificationUtils.sendNotificationWithOpeningOnClick(context, title, action, pi);
    }
}
