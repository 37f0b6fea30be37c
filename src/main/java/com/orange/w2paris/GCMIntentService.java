/*
 * Turns each incoming push into a system notification. onMessage logs all extras, then picks a
 * target screen: the item detail screen when item_id is present, otherwise the home screen. It
 * wraps that screen in a PendingIntent and posts it with the app name as title and the message
 * extra as text. Deleted-message counts and recoverable errors are only logged before the
 * library's default handling runs.
 */
package com.orange.w2paris;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.orange.w2paris.activites.HomeActivity;
import com.orange.w2paris.activites.item.WtpItemDetailActivity;
import com.orange.w2paris.common.notification.NotificationUtils;
import com.lorvotor.common.utiles.PLog;

public class GCMIntentService extends AbstractGCMIntentService
{
    protected static final String TAG = "GCMIntentService";
    private static final String ITEM_ID = "item_id";

    public GCMIntentService(String senderID)
    {
        super(senderID);
    }

    public GCMIntentService()
    {
        super();
        if ("YOUR_GCM_SENDER_ID" == null)
        {
            throw new IllegalStateException("GCM_SENDER_ID not set");
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent)
    {
        super.onMessage(context, intent);
        PLog.d(TAG, "GCM Received message");

        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            PLog.d(TAG, "GCM - Extras");
            for (String key : extras.keySet())
            {
                // getString returns null for values that are not strings, so such extras appear as
                // null in this log.
                PLog.d(TAG, "--> " + key + ": " + extras.getString(key));
            }

            String message = extras.getString(DATA_KEY_ALERT);
            String itemId = extras.getString(ITEM_ID);

            Intent notificationIntent;
            // isEmpty treats both null and "" as absent, so an item_id of "" opens the home
            // screen.
            if (!TextUtils.isEmpty(itemId))
            {
                notificationIntent = new Intent(context, WtpItemDetailActivity.class);
                notificationIntent.putExtra(ITEM_ID, itemId);
            }
            else
            {
                notificationIntent = new Intent(context, HomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a running home activity and drops those above
                // it instead of stacking a new copy.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
            }

            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier matching pending
            // intent, so extras such as item_id come from this message.
            PendingIntent pi = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationUtils.sendNotificationWithOpeningOnClick(getApplicationContext(), getString(R.string.app_name), message, pi);
        }
        else
        {
            PLog.e(TAG, "GCM - There was no Intent extras in received message: " + intent.toString());
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total)
    {
        PLog.d(TAG, "GCM - Received onDeletedMessages: " + total);
        super.onDeletedMessages(context, total);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId)
    {
        PLog.e(TAG, "GCM - Received recoverable error: " + errorId);
        // The library's return value is passed through unchanged, so its default retry choice
        // stands.
        return super.onRecoverableError(context, errorId);
    }
}
