package com.orange.w2paris.data;

import android.content.Context;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.data.beacon.WtpBeaconConfigModel;
import com.orange.w2paris.data.notification.PushNotificationInfoModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Models kept in preferences: what their writers save, their readers find again after a restart. */
public class SavedModelsTest extends AppTestCase {

    @Test
    public void pushRegistrationAndIgnoredBeaconItemsAreReadBackByTheirReaders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // WtpAbstractAppActivity.registerGCM, then the reader of configureGCM / WTPPushRequest
        PushNotificationInfoModel registration = new PushNotificationInfoModel("device-1", "42", "1.5.1");
        registration.isEnabled = true;
        registration.save(app, PushNotificationInfoModel.class.getSimpleName());
        PushNotificationInfoModel read = PushNotificationInfoModel.getInstance(app, PushNotificationInfoModel.class.getSimpleName());
        assertEquals("device-1", read.registrationId);
        assertTrue(read.isEnabled);
        read.clear(app);
        assertNull(PushNotificationInfoModel.getInstance(app, PushNotificationInfoModel.class.getSimpleName()));

        // WtpBeaconDialogFragment's "don't show again", then RoaminApplication.onAlert's check after a restart
        WtpBeaconConfigModel.getInstance().addIgnoredItem("c1");
        Field instance = WtpBeaconConfigModel.class.getDeclaredField("beaconConfigModel");
        instance.setAccessible(true);
        instance.set(null, null);
        assertTrue(WtpBeaconConfigModel.getInstance().shouldItemIgnored("c1"));
        assertFalse(WtpBeaconConfigModel.getInstance().shouldItemIgnored("n1"));
    }
}
