/*
 * checkupdata fetches the version JSON on a new thread and compares its versionCode with the
 * installed app's. Only when the server's is higher does it pass the object to a Handler on the
 * caller's thread. That handler shows a dialog with versionName and message. Accepting downloads
 * url to brasavex/brasavex_<versionName>.apk on external storage with DownFile type 1, which opens
 * the installer when done.
 */
package com.brasavex.Tool;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;

import org.json.JSONObject;

import java.io.File;

/**
 * Asks the update server for its version file; when its versionCode is above the app's own, offers
 * the new version and downloads it with DownFile. Any failure shows nothing.
 */
public class Updata {
    public static void checkupdata(final Activity activity) {
        // Created on the calling thread, which must have a Looper; the dialog is built there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                final JSONObject obj = (JSONObject) msg.obj;
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle("发现新版本 " + obj.optString("versionName"));
                dialog.setMessage(obj.optString("message"));
                dialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        File dir = new File(Environment.getExternalStorageDirectory(), "brasavex");
                        // Makes the folder before DownFile opens the output file inside it.
                        dir.mkdirs();
                        DownFile.down(activity, obj.optString("url"), dir + "/brasavex_" + obj.optString("versionName") + ".apk", 1);
                    }
                });
                dialog.setNegativeButton("以后再说", null);
                dialog.show();
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // GBK, like the tool list and the push message.
                    JSONObject obj = new JSONObject(new String(DownFile.read("http://updata.example/updata.json"), "GBK"));
                    int mine = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    // The comparison is strictly greater: server 12 against installed 11 offers
                    // the update, but 11 against 11 doesn't. getInt throws into the catch when the
                    // field is missing or not a number.
                    if (obj.getInt("versionCode") > mine) {
                        handler.sendMessage(handler.obtainMessage(0, obj));
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }
}
