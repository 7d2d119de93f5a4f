/*
 * Checks the app's server-driven jobs against folders served per host. The update test covers an
 * update offered at launch and again from the drawer, which downloads the APK and opens the
 * installer. The push test covers a message that notifies once and is not repeated on the next
 * launch, and a third test opens feedback from the drawer. Each test picks its folder before
 * MainActivity starts, and after every test an empty temporary folder is handed to
 * AppDriver.serve.
 */
package com.dorraria.brasavex;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.*;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    @After
    public void serveNothing() throws Exception {
        AppDriver.serve(Files.createTempDirectory("w").toFile());
    }

    @Test
    public void newerVersionAtStartAndFromDrawerDownloadsAndAsksToInstall() throws Exception {
        AppDriver.serve(new File("stubs/www"));
        MainActivity main = AppDriver.main();
        AppDriver.until(() -> AppDriver.dialog() != null);
        Dialog first = AppDriver.dialog();
        first.dismiss();
        AppDriver.click(main.findViewById(R.id.main_left_drawer), 1);
        assertEquals("正在检查更新", AppDriver.toast());
        // The drawer check opens a second dialog, so the wait compares against the dismissed
        // launch dialog rather than testing for null.
        AppDriver.until(() -> AppDriver.dialog() != first);
        assertEquals("1.1 版：修复已知问题", AppDriver.message());
        ((AlertDialog) AppDriver.dialog()).getButton(BUTTON_POSITIVE).performClick();
        AppDriver.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.dorraria.brasavex.fileprovider/external/brasavex/brasavex_1.1.apk", install.getDataString());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/www/updata.example/brasavex_1.1.apk")),
                Files.readAllBytes(Paths.get(Environment.getExternalStorageDirectory() + "/brasavex/brasavex_1.1.apk")));
    }

    @Test
    public void pushNotifiesOnceAndSameVersionShowsNothing() throws Exception {
        Path w = Files.createTempDirectory("w");
        // sendID takes the current nanosecond time, so each run sends a message ID not used
        // before.
        put(w, "messages.example/sendMessage.json", "{title:'新消息',message:'你好',sendID:'" + System.nanoTime() + "'}");
        // The update file offers versionCode 1, and this test expects neither launch nor the
        // drawer check to show a dialog for it.
        put(w, "updata.example/updata.json", "{versionCode:1,versionName:'1.0',url:'http://updata.example/a.apk'}");
        AppDriver.serve(w.toFile());
        MainActivity main = AppDriver.main();
        ShadowNotificationManager nm = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        AppDriver.until(() -> nm.size() == 1);
        Bundle e = nm.getAllNotifications().get(0).extras;
        assertEquals("新消息 你好", e.getCharSequence(Notification.EXTRA_TITLE) + " " + e.getCharSequence(Notification.EXTRA_TEXT));
        AppDriver.click(main.findViewById(R.id.main_left_drawer), 1);
        // The push check deletes this file once it has handled the message.
        File cache = new File(main.getExternalCacheDir(), "sendManager.txt");
        Files.write(cache.toPath(), new byte[1]);
        // A second launch runs the push check again. Waiting for the file to vanish makes sure
        // that check finished, so a count still at 1 shows the message was not posted twice.
        AppDriver.main();
        AppDriver.until(() -> !cache.exists());
        assertEquals(1, nm.size());
        assertNull(AppDriver.dialog());
    }

    @Test
    public void feedbackShowsStandInDialog() throws Exception {
        // Called directly because the @After method runs only after a test, and here the activity
        // must start with nothing served.
        serveNothing();
        ListView drawer = AppDriver.main().findViewById(R.id.main_left_drawer);
        AppDriver.click(drawer, 3);
        // The FeedbackAPI dialog names the app key it was given, so this shows which key the app
        // passed at init.
        assertTrue(AppDriver.message().contains("YOUR_APP_KEY"));
    }

    private static void put(Path root, String path, String body) throws Exception {
        Path p = root.resolve(path);
        Files.createDirectories(p.getParent());
        // Bodies are written as GBK bytes, so the Chinese title and message reach the app in that
        // encoding.
        Files.write(p, body.getBytes("GBK"));
    }
}
