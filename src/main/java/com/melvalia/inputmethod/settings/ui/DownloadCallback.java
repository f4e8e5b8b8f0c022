/*
 * Receives the progress and result of the app update fetched through xUtils: progress goes to the
 * UI thread as a DownloadProgressTask, success closes the progress dialog and installs the
 * downloaded APK, and failure logs the message and closes the dialog.
 */
package com.melvalia.inputmethod.settings.ui;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvalia.inputmethod.util.AppUtils;
import com.melvalia.inputmethod.util.Logger;

import java.io.File;

/**
 * The update downloaded without the system download manager: progress, then install.
 */
final class DownloadCallback extends RequestCallBack<File> {
    final SettingOneActivity activity;

    DownloadCallback(SettingOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        // Both counts are narrowed to int for the dialog; values above 2,147,483,647 do not fit.
        activity.runOnUiThread(new DownloadProgressTask(activity, (int) total, (int) current));
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            // Clearing the shared field lets a later progress report open a fresh dialog instead
            // of using the closed one.
            activity.progressDialog = null;
        }
        AppUtils.installApk(activity.getApplicationContext(), responseInfo.result);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Logger.debug("SettingOneActivity", "update download failed: " + msg);
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }
}
