package com.melvalia.inputmethod.settings.ui;

/**
 * Redraws the rows when the screen comes back.
 */
final class SettingOneResumeTask implements Runnable {
    final SettingOneActivity activity;

    SettingOneResumeTask(SettingOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
    }
}
