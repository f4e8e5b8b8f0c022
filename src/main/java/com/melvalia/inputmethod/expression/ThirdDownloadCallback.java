/*
 * Tracks a ThirdManager download and finishes it. The manager's downloading flag is set while
 * bytes arrive and cleared on either outcome. On success the downloaded zip is extracted into
 * extractDir and then deleted. The manager's callback, if set, is told success or failure
 * according to whether extraction worked.
 */
package com.melvalia.inputmethod.expression;

import com.melvalia.inputmethod.util.FileUtils;
import com.melvalia.inputmethod.util.Logger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

final class ThirdDownloadCallback extends RequestCallBack<File> {

	final ThirdManager manager;
	final String zipPath;
	final String extractDir;

	ThirdDownloadCallback(ThirdManager manager, String zipPath, String extractDir) {
		this.manager = manager;
		this.zipPath = zipPath;
		this.extractDir = extractDir;
	}

	@Override
	public final void onLoading(long total, long current,
			boolean isUploading) {
		this.manager.downloading = true;
	}

	@Override
	public final void onFailure(HttpException error,
			String msg) {
		this.manager.downloading = false;
		if (this.manager.callback != null) {
			this.manager.callback.onFailure(error, msg);
			Logger.debug("ThirdManager", "download() -> download emoji failure");
		}
	}

	@Override
	public final void onSuccess(ResponseInfo<File> responseInfo) {
		Logger.debug("ThirdManager", "download() -> download success.");

		this.manager.downloading = false;

		boolean result = FileUtils.unzipFile(this.zipPath, this.extractDir);

		// The zip is removed whether or not extraction worked, so a failed extract leaves no
		// archive behind to retry from.
		new File(this.zipPath).delete();

		if (this.manager.callback != null) {
			if (result) {
				this.manager.callback.onSuccess(responseInfo);
			} else {
				// An extraction failure has no HttpException or message, so both arguments are
				// null.
				this.manager.callback.onFailure(null, null);
				Logger.debug("ThirdManager", "download() -> extract emoji failure");
			}
		}
	}
}
