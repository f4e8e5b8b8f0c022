/*
 * Callbacks a theme package download reports to its dialog: a start, progress as total and current
 * counts, and either the downloaded file's response or the failed theme with its HTTP error.
 */
package com.melvalia.inputmethod.settings.download;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;

import java.io.File;

/**
 * What a theme package download tells its dialog.
 */
public interface DownloadCallback {

    void onDownloadStart();

    void onDownloadProgress(long total, long current);

    void onDownloadSuccess(ResponseInfo<File> responseInfo);

    void onDownloadFailed(ThemeBean theme, HttpException exception);
}
