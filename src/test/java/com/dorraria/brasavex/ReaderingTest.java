/*
 * Drives the clipboard translator end to end under Robolectric. Switching it on in its settings
 * card starts ReaderingService, and each copied text is translated by the stub server and posted
 * as a notification. Switching it off stops the service, so later copies post nothing.
 * Notifications are read back as title=text strings, and a second test checks that a failed
 * translation request posts nothing.
 */
package com.dorraria.brasavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.Switch;

import com.brasavex.Readering.ReaderingService;
import com.brasavex.Readering.ReaderingSetting;
import com.brasavex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ReaderingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Switch sw;

    /** Switches the translator on and runs the service it asks for, as the host does. */
    private ServiceController<ReaderingService> on() {
        ReaderingSetting screen = AppDriver.card(3);
        assertEquals("状态栏翻译", screen.getTitle().toString());
        sw = screen.findViewById(R.id.readering_switch);
        sw.setChecked(true);
        // Robolectric only records the intent the switch starts, so the service is built from that
        // intent and given create and startCommand by hand. The returned controller is what each
        // test later destroys.
        Intent intent = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(ReaderingService.class, intent).create().startCommand(0, 0);
    }

    private void copy(String text) {
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", text));
    }

    private Set<String> shown() {
        Set<String> all = new HashSet<>();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // Each notification becomes one title=text string, so a copy of hello world is matched
            // as hello world=你好 世界; equal pairs collapse in the set.
            all.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + "=" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return all;
    }

    @Test
    public void translatesEachCopyUntilSwitchedOff() throws Exception {
        ServiceController<ReaderingService> service = on();
        copy("hello world");
        AppDriver.until(() -> shown().contains("hello world=你好 世界"));
        copy("good morning");
        AppDriver.until(() -> shown().size() == 2);
        assertTrue(shown().contains("good morning=好 早上"));

        sw.setChecked(false);
        assertEquals(ReaderingService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        copy("copy text");
        Thread.sleep(1000);
        // The pause gives any background request time to finish, and idling runs whatever it
        // posted. A count still at 2 shows the third copy was ignored.
        ShadowLooper.idleMainLooper();
        assertEquals(2, shown().size());
    }

    @Test
    public void failedRequestPostsNothing() throws Exception {
        ServiceController<ReaderingService> service = on();
        File www = Files.createTempDirectory("www").toFile();
        // Starting and at once stopping a stub leaves http.proxyHost and http.proxyPort aimed at a
        // port with no listener, so the next copy's translation request fails.
        StubServer.start(www).stop();
        copy("hello world");
        Thread.sleep(1000);
        AppDriver.serve(www);
        ShadowLooper.idleMainLooper();
        assertEquals(0, shown().size());
        service.destroy();
    }
}
