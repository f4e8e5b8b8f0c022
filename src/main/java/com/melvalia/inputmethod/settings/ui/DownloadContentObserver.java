package com.melvalia.inputmethod.settings.ui;

import android.database.ContentObserver;

/**
 * Follows the system downloads so the update's progress and end are seen.
 */
final class DownloadContentObserver extends ContentObserver {
    final SettingOneActivity activity;

    DownloadContentObserver(SettingOneActivity activity) {
        super(activity.handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.checkDownloadStatus();
    }
}
