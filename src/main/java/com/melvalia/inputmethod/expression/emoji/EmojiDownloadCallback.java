/*
 * Handles the emoji archive download started by EmojiManager.download. The static
 * EmojiManager.downloading flag is set while data arrives and cleared on either outcome. On
 * success the temporary zip is extracted into targetDir and deleted. The manager's callback is
 * told of success only if extraction worked.
 */
package com.melvalia.inputmethod.expression.emoji;

import com.melvalia.inputmethod.util.FileUtils;
import com.melvalia.inputmethod.util.Logger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

final class EmojiDownloadCallback extends RequestCallBack<File> {
	final EmojiManager manager;
	final String tempPath;
	final String targetDir;

	EmojiDownloadCallback(EmojiManager manager, String tempPath,
			String targetDir) {
		this.manager = manager;
		this.tempPath = tempPath;
		this.targetDir = targetDir;
	}

	@Override
	public final void onLoading(long total, long current,
			boolean isUploading) {
		// The flag is static, so it is shared by every EmojiManager instance rather than held by
		// this manager.
		EmojiManager.downloading = true;
	}

	@Override
	public final void onFailure(HttpException error,
			String msg) {
		EmojiManager.downloading = false;
		if (manager.callback != null) {
			manager.callback.onFailure(error, msg);
			Logger.debug("EmojiManager", "download() -> download emoji failure");
		}
	}

	@Override
	public final void onSuccess(ResponseInfo<File> responseInfo) {
		Logger.debug("EmojiManager", "download() -> download success.");

		EmojiManager.downloading = false;

		boolean result = FileUtils.unzipFile(tempPath, targetDir);

		new File(tempPath).delete();

		if (manager.callback != null) {
			if (result) {
				manager.callback.onSuccess(responseInfo);
			} else {
				// An extraction failure carries no exception or message.
				manager.callback.onFailure(null, null);
				Logger.debug("EmojiManager", "download() -> extract emoji failure");
			}
		}
	}
}
