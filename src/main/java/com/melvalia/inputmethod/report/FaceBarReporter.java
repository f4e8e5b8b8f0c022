package com.melvalia.inputmethod.report;

import android.content.Context;

import com.melvalia.inputmethod.settings.AppSettings;

/**
 * A use of the expression bar's packs and themes, reported while the typing options' usage
 * statistics switch is on.
 */
public final class FaceBarReporter {
    private static FaceBarReporter instance;
    private final Context context;

    private FaceBarReporter(Context context) {
        this.context = context;
    }

    public static FaceBarReporter getInstance(Context context) {
        if (instance == null) {
            instance = new FaceBarReporter(context);
        }
        return instance;
    }

    public void reportIfEnabled() {
        if (AppSettings.isUpload()) {
            FaceBarStatistics.getInstance(context).upload();
        }
    }
}
