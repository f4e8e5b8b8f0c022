package com.melvalia.inputmethod.settings.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melvalia.inputmethod.util.AppUtils;

/**
 * 0: no Facebook app to share with, so the page opens in the browser.
 * 2: shortly after start, an update asked for by the launching intent is carried out, otherwise
 * the server is asked for one.
 */
final class SettingOneHandler extends Handler {
    final SettingOneActivity activity;

    SettingOneHandler(SettingOneActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.startActivity(AppUtils.getFacebookIntent());
        } else if (msg.what == 2 && !activity.destroyed) {
            if (!activity.handleUpdateIntent(activity.getIntent())) {
                activity.checkForUpdate();
            }
        }
    }
}
