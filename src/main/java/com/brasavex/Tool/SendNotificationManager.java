/*
 * Builds and posts a notification with the given title and text, shown in full through
 * BigTextStyle and removed when tapped. On Android 8 and later the channel is created on every
 * call; creating a channel that already exists leaves it as it is.
 */
package com.brasavex.Tool;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dorraria.brasavex.R;

/**
 * Posts a status bar notification; each call gets its own notification id.
 */
public class SendNotificationManager {
    private static final String CHANNEL = "brasavex";
    /**
     * Increases by one with each call, so notifications don't replace each other; it starts again
     * at 0 in a new process.
     */
    private static int id = 0;

    public static void send(Context context, String title, String message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_about)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);
        nm.notify(id++, builder.build());
    }
}
