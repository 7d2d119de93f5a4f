/*
 * down shows a non-cancelable horizontal progress dialog and copies the body of url to path on a
 * new thread, in blocks of up to 8 KiB. It reports through a Handler made on the caller's thread:
 * progress after each block, then done or failed. The dialog and toasts are touched only from that
 * handler. read fetches a whole body into memory for the translator and the update check, and
 * install hands a finished APK to the system installer.
 */
package com.brasavex.Tool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a file on a worker thread with a progress dialog. type 0 only downloads;
 * type 1 then opens the file for installing.
 */
public class DownFile {
    /**
     * Must be called on a thread with a Looper, usually the main thread, because the Handler and
     * the dialog are created here.
     */
    public static void down(final Context context, final String url, final String path, final int type) {
        final ProgressDialog mdialog = new ProgressDialog(context);
        mdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mdialog.setMessage("正在下载");
        mdialog.setCancelable(false);
        mdialog.show();
        // what 0: progress (arg1 of arg2 bytes), 1: done, 2: failed.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // arg2 is the Content-Length and arg1 the bytes written so far. For
                        // example, after reads totalling 16384 bytes of a 20000-byte file, the bar
                        // shows 16384 of 20000.
                        mdialog.setMax(msg.arg2);
                        mdialog.setProgress(msg.arg1);
                        break;
                    case 1:
                        mdialog.dismiss();
                        Toast.makeText(context, "下载完成：" + path, Toast.LENGTH_SHORT).show();
                        // Only type 1 installs; any other value just downloads.
                        if (type == 1) {
                            install(context, new File(path));
                        }
                        break;
                    default:
                        mdialog.dismiss();
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = conn.getInputStream();
                    // Content-Length as an int, or -1 when the server doesn't send it.
                    int total = conn.getContentLength();
                    OutputStream out = new FileOutputStream(path);
                    byte[] by = new byte[8192];
                    int len;
                    int done = 0;
                    while ((len = in.read(by)) != -1) {
                        out.write(by, 0, len);
                        done += len;
                        // One message per read, so a large file sends many progress updates.
                        handler.sendMessage(handler.obtainMessage(0, done, total));
                    }
                    in.close();
                    out.close();
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * The whole body of a GET request to url.
     */
    public static byte[] read(String url) throws IOException {
        // Reads to the end of the stream in chunks of up to 1 KiB and returns everything
        // collected.
        InputStream in = new URL(url).openConnection().getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] by = new byte[1024];
        int len;
        while ((len = in.read(by)) != -1) {
            out.write(by, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    private static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From Android 7 a file: URI may not leave the app, so it goes through the FileProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider", which has to match a
            // provider the app declares with paths that cover file.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets this start from any Context, not only from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
