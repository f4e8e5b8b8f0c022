/*
 * Forwards the HTTP download library's callbacks for one theme package to a DownloadCallback, so
 * the dialog sees start, byte progress, then one of success or failure. The ThemeBean is kept only
 * so the failure report can say which theme broke.
 */
package com.melvalia.inputmethod.keyboard.theme;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvalia.inputmethod.settings.download.DownloadCallback;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;

import java.io.File;

/**
 * Hands a theme package download's progress and result to the dialog's callback.
 */
final class ThemeDownloadRequest extends RequestCallBack<File> {
    /**
     * Only onFailure reads this; on success the callback gets the library's ResponseInfo, which
     * holds the downloaded file instead.
     */
    final ThemeBean theme;
    final DownloadCallback callback;

    ThemeDownloadRequest(ThemeBean theme, DownloadCallback callback) {
        this.theme = theme;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        callback.onDownloadStart();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        // Argument order flips from the library's (total, current) to the callback's, and
        // isUploading is not passed on.
        callback.onDownloadProgress(total, current);
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        callback.onDownloadSuccess(responseInfo);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // The library's message string is dropped; only the theme and the HttpException reach the
        // callback.
        callback.onDownloadFailed(theme, error);
    }
}
