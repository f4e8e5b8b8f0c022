package com.melvalia.inputmethod.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.update.UpdateManager;

import java.util.Timer;

/**
 * The app's background work: once a day its timer runs NotificationTask (language and app
 * updates, the reminders, the device info) and StatsTask (the usage statistics); the first run
 * comes a day after the one before, at once on the first start.
 */
public class MyNotificationService extends Service {
    static final long DAY = 24L * 60 * 60 * 1000;
    private final Timer timer = new Timer("MyNotificationService", true);
    private final NotificationReceiver receiver = new NotificationReceiver(this);

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter("com.melvalia.inputmethod.service.NotificationService");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        long now = System.currentTimeMillis();
        long delay = Math.max(0, AppSettings.getLastStartTaskTime() + DAY - now);
        timer.schedule(new NotificationTask(this), delay, DAY);
        timer.schedule(new StatsTask(this), delay, DAY);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Asks the content server for a newer version of the app (HiTapCheckCallback tells).
     */
    void checkHiTap() {
        UpdateManager.getInstance().checkUpdate(this, new HiTapCheckCallback(this));
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
