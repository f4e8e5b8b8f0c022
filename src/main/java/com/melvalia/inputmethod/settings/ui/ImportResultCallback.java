/*
 * Import callback for the contacts import screen: when the import finishes it shows a toast with
 * the imported count, formatted into the mail_list_imported string.
 */
package com.melvalia.inputmethod.settings.ui;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.service.ImportCallbackStub;
import com.melvalia.inputmethod.settings.ui.widget.ToastUtils;

/**
 * The import is done: how many contacts the keyboard now knows.
 */
final class ImportResultCallback extends ImportCallbackStub {
    final SettingMailListImportActivity activity;

    ImportResultCallback(SettingMailListImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImported(int count) {
        ToastUtils.show(activity, activity.getString(R.string.mail_list_imported, count));
    }
}
