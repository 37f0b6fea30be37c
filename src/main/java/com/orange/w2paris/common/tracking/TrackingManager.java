/*
 * Forwards activity lifecycle, events and screen views to Google Analytics through EasyTracker
 * and, when enabled, to CapptainAgent. getInstance builds one shared instance from the first
 * context it gets and returns that same instance afterwards. Event and screen sends each run on a
 * new thread.
 */
package com.orange.w2paris.common.tracking;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.evriza.capptain.android.sdk.CapptainAgent;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

public class TrackingManager {

    private EasyTracker easyTracker;
    /**
     * False by default; setEnableCapptain sets it and assigns capptainAgent in the same call, so
     * the agent exists whenever this flag is true.
     */
    private boolean enableCapptain;
    private CapptainAgent capptainAgent;
    private static final String SCREEN_NAME = "screen_name";
    private static TrackingManager trackingManager;

    public static TrackingManager getInstance(Context cxt) {
        if (trackingManager == null) {
            trackingManager = new TrackingManager(cxt);
        }
        return trackingManager;
    }

    public void activityStart(Activity activity) {
        if (enableCapptain) {
            String activityNameOnCapptain = CapptainAgentUtils.buildCapptainActivityName(activity.getClass());
            capptainAgent.startActivity(activity, activityNameOnCapptain, null);
        }
        easyTracker.activityStart(activity);
    }

    public void activityStop(Activity activity) {
        easyTracker.activityStop(activity);
        if (enableCapptain) {
            // Ends the Capptain activity through a fresh agent lookup on the activity, not through
            // the stored capptainAgent field.
            CapptainAgent.getInstance(activity).endActivity();
        }
    }

    public void sendEvent(final String category, final String action, final String label, final Long value) {
        // Each call spawns its own thread, so sends from separate calls may reach the trackers in
        // any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                easyTracker.send(MapBuilder.createEvent(category, action, label, value).build());
                if (enableCapptain) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Category", "Menu");
                    bundle.putString("action", "Menu-click");
                    bundle.putString("infos", label);
                    // Only the label is forwarded to Capptain; category, action and value go to
                    // Analytics alone.
                    capptainAgent.sendEvent("Menu", bundle);
                }
            }
        }).start();
    }

    public void setEnableCapptain(boolean enableCapptain, Context cxt) {
        this.enableCapptain = enableCapptain;
        this.capptainAgent = CapptainAgent.getInstance(cxt);
    }

    public void sendScreen(final String screenDescription) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The description is set as the &cd field of an app-view hit and reused as the
                // Capptain event name.
                easyTracker.send(MapBuilder.createAppView().set("&cd", screenDescription).build());
                if (enableCapptain) {
                    capptainAgent.sendEvent(screenDescription, null);
                }
            }
        }).start();
    }

    private TrackingManager(Context cxt) {
        easyTracker = EasyTracker.getInstance(cxt);
    }
}
