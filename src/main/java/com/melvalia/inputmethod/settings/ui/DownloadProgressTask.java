/*
 * Runs on the UI thread for each progress report: nothing happens once the activity is destroyed,
 * the first report opens the shared dialog, and each sets max and progress, e.g. total 2000 and
 * current 500 fill a quarter of the bar.
 */
package com.melvalia.inputmethod.settings.ui;

/**
 * Shows the download progress dialog, opening it on the first report.
 */
final class DownloadProgressTask implements Runnable {
    final SettingOneActivity activity;
    final int total;
    final int current;

    DownloadProgressTask(SettingOneActivity activity, int total, int current) {
        this.activity = activity;
        this.total = total;
        this.current = current;
    }

    @Override
    public void run() {
        if (activity.destroyed) {
            return;
        }
        if (activity.progressDialog == null) {
            activity.progressDialog = new DownloadProgressDialog(activity);
            activity.progressDialog.show();
        }
        activity.progressDialog.setMax(total);
        activity.progressDialog.setProgress(current);
    }
}
