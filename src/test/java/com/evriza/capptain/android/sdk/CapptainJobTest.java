/*
 * Tests the Capptain engagement path under Robolectric. installCapptainService makes the package
 * manager and binder resolve and bind to a real CapptainService, and enableCapptain configures the
 * agent with an app id. A Home session with one click is then checked against the lines that
 * StandInServers.engagement() records, and log, count and attribute scan those lines as plain
 * strings. Two more tests call the service binder's getInfo from a uid mapped to no package, and
 * pass a message with no package to IntentDispatcher. AppTestCase closes the launched screens and
 * clears its listed singletons after each test.
 */
package com.evriza.capptain.android.sdk;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.evriza.capptain.CapptainConfiguration;
import com.evriza.capptain.ICapptainService;
import com.evriza.capptain.XmppMessage;
import com.evriza.capptain.android.service.CapptainService;
import com.evriza.capptain.android.service.IntentDispatcher;
import com.evriza.capptain.android.service.ServiceContext;
import com.evriza.capptain.utils.CapptainUtils;
import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.activites.HomeActivity;
import com.orange.w2paris.common.tracking.TrackingJobTest;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.utils.Constantes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBinder;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import standin.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CapptainJobTest extends AppTestCase {

    /** The system's part: the app's package is signed and owns its uid; binding the resolved intent reaches CapptainService. */
    static void installCapptainService(Application app) {
        // Gives the app's own package info a signature, and then maps this process's uid to the
        // package, so a binder call from this uid leads back to a signed, known package.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a1b2c3d")};
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        Intent intent = CapptainUtils.resolveCapptainService(app);
        CapptainService service = Robolectric.buildService(CapptainService.class, intent).create().get();
        // Registers the created service's onBind binder for the resolved intent, so a bindService
        // with that intent is handed this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }

    /** What RoaminApplication.onCreate does when BuildConfig.CAPPTAIN_APPID is set. */
    static void enableCapptain(Application app, String appId) {
        TrackingManager.getInstance(app).setEnableCapptain(true, app);
        // Checks that the agent setup below runs in the app's own process and not in the dedicated
        // Capptain process.
        assertFalse(CapptainAgentUtils.isInDedicatedCapptainProcess(app));
        CapptainConfiguration conf = new CapptainConfiguration();
        conf.setAppId(appId);
        CapptainAgent.getInstance(app).configure(conf);
        CapptainAgent.getInstance(app).setEnabled(true);
    }

    @Test
    public void configuredWithAnAppIdASessionAndAClickReachTheEngagementPlatform() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installCapptainService(app);
        enableCapptain(app, "w2paris-eu01");

        ActivityController<HomeActivity> home = openHome();
        // idleFor moves the main looper's clock 15 seconds ahead and runs whatever is due in that
        // time, so Home stays shown for a while before the click.
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS); // the user reads Home
        TrackingJobTest.clickTheFirstItemType(home.get());
        // The logged element carries its JSON escaped inside an attribute, so the expected infos,
        // Restaurant- followed by Constantes.LANGSYS, is written with &quot; entities.
        String click = "&quot;infos&quot;:&quot;Restaurant-" + Constantes.LANGSYS + "&quot;";
        waitFor("the click at the platform", () -> log("<event ", click) != null);
        // Pausing and stopping Home, then letting 10 seconds pass, lets the agent close the
        // session; waitFor then polls for up to 15 seconds of real time.
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        waitFor("the end of the session at the platform", () -> log("<endSession ") != null);
        List<String> logs = StandInServers.engagement().logs();
        // The session ids must match across four lines: startSession, the activity lines of
        // WTPStartActivity_ and of Home, and endSession; with only one startSession, both screens
        // fall in one session.
        String sid = attribute(log("<startSession "), "sid");
        assertEquals(sid, attribute(log("<activity ", "name=\"WTPStartActivity_\""), "sid"));
        assertEquals(sid, attribute(log("<activity ", "name=\"Home\""), "sid"));
        assertEquals(sid, attribute(log("<endSession "), "sid"));
        assertEquals(1, count("<startSession "));
        // The click as a menu click, with analytics' label as its infos
        assertTrue(log("<event ", click).contains("name=\"Menu\""));
        assertTrue(log("<event ", click).contains("&quot;action&quot;:&quot;Menu-click&quot;"));
        // The session lasts while Home is shown: it ends after the click
        assertTrue(logs.indexOf(log("<event ", click)) < logs.indexOf(log("<endSession ")));
    }

    /**
     * Returns the first line that starts with element and, when content is given, also contains
     * content[0]; any further content arguments are ignored; returns null if no line matches.
     */
    static String log(String element, String... content) {
        for (String log : StandInServers.engagement().logs()) {
            if (log.startsWith(element) && (content.length == 0 || log.contains(content[0]))) return log;
        }
        return null;
    }

    /**
     * Matches on the prefix only, so every element of that name is counted, whatever its
     * attributes.
     */
    static int count(String element) {
        int n = 0;
        for (String log : StandInServers.engagement().logs()) if (log.startsWith(element)) n++;
        return n;
    }

    static String attribute(String log, String name) {
        // Skips the text space, name, = and the opening quote: for sid the match is ' sid="',
        // which gives start = index + 3 + 3. The value runs up to the next quote.
        int start = log.indexOf(' ' + name + "=\"") + name.length() + 3;
        return log.substring(start, log.indexOf('"', start));
    }

    @Test
    public void getInfoFromACallerOfNoKnownPackageReturnsNoInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a1b2c3d")};
        Intent intent = CapptainUtils.resolveCapptainService(app);
        // This binder comes from onBind without the uid mapping of installCapptainService; the
        // package only gets a signature.
        ICapptainService binder = ICapptainService.Stub.asInterface(Robolectric.buildService(CapptainService.class, intent).create().get().onBind(intent));
        ShadowBinder.setCallingUid(Process.myUid() + 1); // a uid of no package
        // getInfo runs on a thread of its own; waitFor idles the main looper between checks of
        // isDone, so any work the call posts to the main thread still runs.
        FutureTask<Bundle> call = new FutureTask<>(binder::getInfo);
        new Thread(call, "binder").start();
        waitFor("getInfo", call::isDone);
        // No known caller gives an empty Bundle, not a null one.
        assertTrue(call.get().isEmpty());
    }

    @Test
    public void aPlatformMessageForNoPackageIsBroadcastToTheAppAlone() {
        // The dispatcher reads its context from ServiceContext, so init must come before
        // onMessage.
        ServiceContext.init(RuntimeEnvironment.getApplication());
        XmppMessage message = new XmppMessage("device@device.push-service.example");
        message.setBody("Bonjour");
        new IntentDispatcher().onMessage(message);
        List<Intent> sent = shadowOf((Application) ServiceContext.getContext()).getBroadcastIntents();
        // The last broadcast carries the body as an extra and is limited to the app's own package.
        assertEquals("Bonjour", sent.get(sent.size() - 1).getStringExtra("body"));
        assertEquals(ServiceContext.getContext().getPackageName(), sent.get(sent.size() - 1).getPackage());
    }
}
