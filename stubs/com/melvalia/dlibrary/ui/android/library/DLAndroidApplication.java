package com.melvalia.dlibrary.ui.android.library;

import android.app.Application;

/**
 * Stand-in for the maker's dlibrary (not to be had): the Application base that hands out the
 * library's settings.
 */
public class DLAndroidApplication extends Application {
    private AppSettings settings;

    public synchronized AppSettings getSettings() {
        if (settings == null) {
            settings = new AppSettings(this);
        }
        return settings;
    }
}
