/*
 * Posts notifications: showNotification builds one with the app logo, the given title and text, a
 * tap intent and auto-cancel, and posts it under the given id; showUpdateNotification fills it
 * with the app name and the update text under the fixed id 3, so a newer update notice replaces
 * the one shown.
 */
package com.melvalia.inputmethod.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.hitap.inputmethod.indic.R;

public class LanguageDao {
    private static final String CHANNEL_ID = "funny";

    /**
     * 显示通知，点击后打开pendingIntent，同一id的通知被替换
     */
    public static void showNotification(Context context, int id, String title, String text, PendingIntent pendingIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // On API 26 and later a notification needs a channel; creating one with an existing id
            // updates it, so each call renames the channel to the title passed.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /**
     * A newer version of the app is on the server.
     */
    public static void showUpdateNotification(Context context, PendingIntent pendingIntent) {
        showNotification(context, 3, context.getString(R.string.app_name),
                context.getString(R.string.notification_update), pendingIntent);
    }
}
