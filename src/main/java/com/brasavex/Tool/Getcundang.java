/*
 * On a worker thread, finds the installed app whose sourceDir equals apkPath and copies its data
 * folder tree to brasavex/cundang/<package> on external storage. It then shows a toast with the
 * target path or a failure message, through a Handler made on the calling thread. Any exception
 * ends in the failure toast, including the case where no installed app matches the path.
 */
package com.brasavex.Tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 提取存档: copies the data folder of the app installed from an APK to
 * storage/brasavex/cundang/<package>/.
 */
public class Getcundang {
    public static void tiqu(final Context context, final String apkPath) {
        // Created on the caller's thread, which must have a Looper; the toast is shown there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                try {
                    ApplicationInfo app = null;
                    for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
                        // The loop keeps going after a match, so the last match wins. With no
                        // match, app stays null and the lines below throw into the catch.
                        if (apkPath.equals(info.sourceDir)) {
                            app = info;
                        }
                    }
                    File out = new File(Environment.getExternalStorageDirectory(), "brasavex/cundang/" + app.packageName);
                    copy(new File(app.dataDir), out);
                    message.obj = "存档已提取到" + out.getPath();
                } catch (Exception e) {
                    message.obj = "提取存档失败";
                }
                handler.sendMessage(message);
            }
        }).start();
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            File[] files = from.listFiles();
            // A folder that can't be listed, or whose target neither exists nor can be made, stops
            // the whole copy with an IOException.
            if (files == null || !(to.isDirectory() || to.mkdirs())) {
                throw new IOException("无法读取 " + from);
            }
            for (File f : files) {
                // Recurses with the same names, so the tree under from is mirrored under to.
                copy(f, new File(to, f.getName()));
            }
            return;
        }
        // An existing file at the target is overwritten.
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        byte[] by = new byte[8192];
        int len;
        while ((len = in.read(by)) != -1) {
            out.write(by, 0, len);
        }
        in.close();
        out.close();
    }
}
