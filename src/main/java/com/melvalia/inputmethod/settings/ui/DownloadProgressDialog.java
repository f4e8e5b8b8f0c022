/*
 * Horizontal progress dialog titled with the soft update string and cancelable by the user;
 * DownloadProgressTask creates it and feeds it.
 */
package com.melvalia.inputmethod.settings.ui;

import android.app.ProgressDialog;
import android.content.Context;

import com.hitap.inputmethod.indic.R;

/**
 * Shows how far the update download has come.
 */
final class DownloadProgressDialog extends ProgressDialog {

    DownloadProgressDialog(Context context) {
        super(context);
        setTitle(R.string.soft_update);
        setProgressStyle(STYLE_HORIZONTAL);
        setCancelable(true);
    }
}
