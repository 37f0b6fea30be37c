/*
 * Base GCM receiver service that gives the library its sender ids and logs the error, registration
 * and unregistration callbacks without acting on them. The library calls getSenderIds when
 * registering, then the on* callbacks as events arrive. onMessage is empty, so subclasses build
 * the reaction to pushes. Error codes are matched against the string constants below, and the data
 * keys name extras a subclass reads from an incoming message.
 */
package com.orange.w2paris;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.lorvotor.common.utiles.PLog;

public abstract class AbstractGCMIntentService extends com.google.android.gcm.GCMBaseIntentService
{

    /**
     * Error codes as delivered to onError; each is compared with equals, so the text must match
     * the library's code exactly.
     */
    protected static final String PHONE_REGISTRATION_ERROR = "PHONE_REGISTRATION_ERROR";
    protected static final String SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
    protected static final String ACCOUNT_MISSING = "ACCOUNT_MISSING";
    protected static final String AUTHENTICATION_FAILED = "AUTHENTICATION_FAILED";
    protected static final String INVALID_PARAMETERS = "INVALID_PARAMETERS";
    protected static final String INVALID_SENDER = "INVALID_SENDER";

    /**
     * DATA_KEY_ALERT names the extra holding the notification text that the subclass displays.
     */
    protected static final String DATA_KEY_ALERT = "message";
    protected static final String DATA_KEY_CAMPAIGN_NAME = "campaign_name";
    protected static final String DATA_KEY_CAMPAIGN = "campaign_id";
    /**
     * Value returned by getSenderIds; neither constructor writes it, so it keeps this array unless
     * a subclass reassigns it.
     */
    protected String[] mSenderIds = {"YOUR_GCM_SENDER_ID"};

    protected AbstractGCMIntentService()
    {
        super();
    }

    protected AbstractGCMIntentService(String... senderIds)
    {
        super(senderIds);
    }

    @Override
    protected String[] getSenderIds(Context context)
    {
        // Null is reachable only if a subclass clears mSenderIds; throwing here fails fast rather
        // than handing the library no ids.
        if (mSenderIds == null)
        {
            throw new IllegalStateException("sender id not set on constructor");
        }
        return mSenderIds;
    }

    @Override
    protected void onMessage(Context context, Intent intent)
    {
    }

    /**
     * Methode appelée si le serveur Google GCM rencontre une erreur irrécupérable (message non envoyé, device
     * ne possédant pas de compte Google ou périphérique non compatible GCM)
     * @param context contexte de l'application
     * @param errorId code d'erreur
     */
    @Override
    protected void onError(Context context, String errorId)
    {
        // Every error is logged here first; codes matching none of the branches below get only
        // this line.
        PLog.e("GCMBaseIntentService", "GCM Received error: " + errorId);

        if (SERVICE_NOT_AVAILABLE.equals(errorId))
        {
            // Message non envoyé
            // -> retenter plus tard (backoff)
            PLog.e("GCMBaseIntentService", "Error on reading response or server error, back-off started");
        }
        else if (ACCOUNT_MISSING.equals(errorId))
        {
            // Pas de compte Google sur le device
            PLog.e("GCMBaseIntentService", "No Google account on the device");
        }
        else if (AUTHENTICATION_FAILED.equals(errorId))
        {
            // Mauvais mdp de compte Google
            PLog.e("GCMBaseIntentService", "Bad Google account password");
        }
        else if (INVALID_SENDER.equals(errorId))
        {
            PLog.e("GCMBaseIntentService", "Sender account not recognized");
        }
        else if (PHONE_REGISTRATION_ERROR.equals(errorId))
        {
            PLog.e("GCMBaseIntentService", "Phone doesn't support GCM");
        }
        else if (INVALID_PARAMETERS.equals(errorId))
        {
            PLog.e("GCMBaseIntentService", "Error in request");
        }
    }

    /**
     * Methode appelée lors d'un enregistrement au service GCM
     */
    @Override
    protected void onRegistered(Context context, String regId)
    {
        PLog.d("GCMBaseIntentService", "GCM - Device registered on Google servers -> registering on 3rd-party server: token = " + regId);
    }

    @Override
    protected void onUnregistered(Context context, String regId)
    {
        PLog.d("GCMBaseIntentService", "GCM - Device unregistered from Google servers -> don't unregistering from 3rd-party server (not implemented)");

        // Only logs; the registered-on-server flag is read but never changed here, whatever its
        // value.
        if (!GCMRegistrar.isRegisteredOnServer(context))
        {
            PLog.d("GCMBaseIntentService", "GCM - Trying to unregister from 3rd-party server while not registered -> ignoring");
        }
    }
}
