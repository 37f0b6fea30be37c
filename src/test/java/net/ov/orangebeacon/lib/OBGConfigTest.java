package net.ov.orangebeacon.lib;

import android.content.Context;

import com.orange.w2paris.AppTestCase;

import org.junit.Test;

import java.lang.ref.WeakReference;

import static org.junit.Assert.assertTrue;

/** The library's alert callback rule; the job test can start the library once in its run, so it is checked here. */
public class OBGConfigTest extends AppTestCase {

    @Test
    public void onceTheRegisteredCallbackIsCollectedAlertsGoToTheDefaultOne() {
        OBGAlertCallback shortLived = new OBGAlertCallback() {
            @Override
            public void onAlert(Context context, String zone, String direction, String title, String action) {
            }
        };
        OBGConfig.registerCallback(shortLived);
        // A weak reference shows when the callback has been collected; the local is nulled so that
        // nothing in the test holds it.
        WeakReference<OBGAlertCallback> collected = new WeakReference<>(shortLived);
        shortLived = null;
        // Up to 100 collections, stopping as soon as the callback is gone.
        for (int i = 0; i < 100 && collected.get() != null; i++) System.gc();
        assertTrue(OBGConfig.getCallback() instanceof DefaultAlertCallback);
    }
}
