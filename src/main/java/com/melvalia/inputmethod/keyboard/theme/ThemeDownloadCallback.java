/*
 * Keeps the download dialog's progress bar and theme record in step with a download. Start sets
 * state 1 and saves it. Progress copies the byte counts into the record and the bar. Success
 * stores the file path with state 5, saves it and signals the dialog's handler. Failure marks the
 * given bean with state 4, shows a toast and closes the dialog. The start, progress and success
 * steps do nothing when the dialog holds no theme.
 */
package com.melvalia.inputmethod.keyboard.theme;

import com.melvalia.inputmethod.db.DbManager;
import com.melvalia.inputmethod.settings.download.DownloadCallback;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;
import com.melvalia.inputmethod.settings.ui.widget.ToastUtils;
import com.melvalia.inputmethod.util.Logger;
import com.hitap.inputmethod.indic.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

final class ThemeDownloadCallback implements DownloadCallback {
    final ThemeDownloadDialog owner;

    ThemeDownloadCallback(ThemeDownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onDownloadSuccess(ResponseInfo<File> responseInfo) {
        if (owner.theme != null) {
            owner.theme.setState(5);
            // The record keeps the absolute path of the downloaded file. It is saved to the
            // database on the next line together with state 5.
            owner.theme.themePath = responseInfo.result.getAbsolutePath();
            String message = "==========THEMEdownlaoddailog========mThemeBean.themePath======>" + owner.theme.themePath;
            DbManager.getInstance().saveTheme(owner.theme);
            // 8 is View.GONE. The bar is hidden once the file is in place and the message switches
            // to the install text.
            owner.progressBar.setVisibility(8);
            owner.messageText.setText(R.string.theme_dialog_start_install_text);
            // Message 1 goes to the dialog's own handler, and only after the record has been
            // saved.
            owner.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public final void onDownloadStart() {
        if (owner.theme != null) {
            owner.theme.state = 1;
            DbManager.getInstance().saveTheme(owner.theme);
            owner.progressBar.setVisibility(0);
        }
    }

    @Override
    public final void onDownloadProgress(long total, long current) {
        if (owner.theme != null) {
            // Byte counts are cast to int for the ProgressBar. Values above Integer.MAX_VALUE wrap
            // around.
            owner.theme.max = (int) total;
            owner.theme.progress = (int) current;
            // Progress updates set state 1 only in memory; unlike onDownloadStart, nothing here is
            // saved to the database.
            if (owner.theme.getState() != 1) {
                owner.theme.state = 1;
            }
            owner.progressBar.setVisibility(0);
            owner.progressBar.setMax(owner.theme.max);
            owner.progressBar.setProgress(owner.theme.progress);
        }
    }

    @Override
    public final void onDownloadFailed(ThemeBean themeBean, HttpException exception) {
        Logger.log("ttt", "onFail---error--->" + exception.toString());
        exception.printStackTrace();
        // State 4 is set on the bean passed in, not on owner.theme, and is not saved. The dialog
        // is then dismissed.
        themeBean.setState(4);
        ToastUtils.show(owner.context, R.string.text_download_failed);
        owner.dismiss();
    }
}
