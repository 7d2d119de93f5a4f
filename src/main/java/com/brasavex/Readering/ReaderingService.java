/*
 * Registers a clipboard listener for the life of the service and sets the static running flag that
 * ReaderingSetting reads to set its switch. Each change with text in its first item starts a new
 * thread that fetches a translation. That thread hands {text, translation} to mHandler, which
 * posts the notification on the thread that created the service. Requests are independent, so
 * several copies in a row may finish out of order.
 */
package com.brasavex.Readering;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.brasavex.Tool.DownFile;
import com.brasavex.Tool.SendNotificationManager;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * While it runs, each text copied to the clipboard is translated by the translation server on a
 * worker thread, and the translation is posted in the status bar. A failed request posts nothing.
 */
public class ReaderingService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy; it lives only in this process's memory.
     */
    public static boolean running = false;
    private ClipboardManager cm;
    private ClipboardManager.OnPrimaryClipChangedListener listener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clip = cm.getPrimaryClip();
            // Clips whose first item has no text, such as a URI-only item, are skipped.
            if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                fanyi(clip.getItemAt(0).getText().toString());
            }
        }
    };
    // obj holds {copied text, translation}.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String[] text = (String[]) msg.obj;
            SendNotificationManager.send(ReaderingService.this, text[0], text[1]);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.addPrimaryClipChangedListener(listener);
    }

    private void fanyi(final String text) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The copied text is URL-encoded as UTF-8 into the q parameter; the reply must
                    // be JSON with a string field named translation.
                    byte[] body = DownFile.read("http://fanyi.example/translate?q=" + URLEncoder.encode(text, "UTF-8"));
                    String translation = new JSONObject(new String(body, "UTF-8")).getString("translation");
                    // Posting is moved to mHandler's thread rather than done on this worker.
                    mHandler.sendMessage(mHandler.obtainMessage(0, new String[]{text, translation}));
                } catch (Exception e) {
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // Removing the listener stops new translations; threads already running still post their
        // result.
        cm.removePrimaryClipChangedListener(listener);
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
