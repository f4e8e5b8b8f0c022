package com.melvalia.inputmethod.settings.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Once setup is done, opens the target the wizard was started for (or, with none, the screen that
 * called it) and closes the wizard.
 */
final class SelectActivityHandler extends Handler {
    static final int MSG_GO_TARGET = 0;

    final SettingSelectActivity activity;

    SelectActivityHandler(SettingSelectActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_GO_TARGET) {
            if (activity.goWhere != null || activity.themeKey != null) {
                activity.goToTarget(activity.goWhere, activity.themeKey);
            } else {
                activity.startCallerActivity();
            }
            activity.finish();
        }
    }
}
