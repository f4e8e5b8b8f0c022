/*
 * Handles the outcome of one emoji file download for EmojiDownloader. On success it copies the
 * downloaded file into the dictionary directory and records the new description through
 * LanguageDao. It then promotes the pending version and saves the entry through DbManager. Success
 * and failure both clear the owner's busy flag and the static current entry before calling
 * processNext, which is what lets the queue advance.
 */
package com.melvalia.inputmethod.imecontrol;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.db.DbManager;
import com.melvalia.inputmethod.settings.util.FileNameUtils;
import com.melvalia.inputmethod.util.DirUtils;
import com.melvalia.inputmethod.util.LanguageDao;
import com.melvalia.inputmethod.util.Logger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

final class EmojiDownloadCallback extends RequestCallBack<File> {

    final EmojiDownloader owner;

    EmojiDownloadCallback(EmojiDownloader momInstance) {
        super();

        this.owner = momInstance;
    }

    @Override
    public final void onLoading(long total, long current, boolean isUploading) {
        // Keeps the owner marked busy while bytes arrive, so enqueue and processNext do not start
        // a second download.
        this.owner.busy = true;
    }

    @Override
    public final void onStart() {
        this.owner.busy = true;
    }

    @Override
    public final void onFailure(HttpException error, String msg) {
        Logger.log("NewEmojiDownLoader", EmojiDownloader.current.abbreviation + "增量词库下载失败！");
        owner.busy = false;
        EmojiDownloader.current = null;
        owner.processNext();
    }

    @Override
    public final void onSuccess(ResponseInfo<File> responseInfo) {
        File ziped = responseInfo.result;

        String zipedPath = ziped.getAbsolutePath();
        String zipedName = FileNameUtils.getFileName(zipedPath);
        // The copy keeps the downloaded file name, so any older file at that path is removed
        // first.
        String zipedToPath = AppContext.dictionaryDir + "/" + zipedName;
        File FmFile = new File(zipedToPath);
        if (FmFile.exists()) {
            // 存在本地fm文件先删除
            FmFile.delete();
        }

        DirUtils.copyFile(zipedPath, zipedToPath);
        // The entry's id is converted with Integer.valueOf, so it must hold a decimal integer.
        LanguageDao.updateDescription(owner.context, Integer.valueOf(EmojiDownloader.current.id).intValue(),
                EmojiDownloader.current.newEmojiDescription);

        // 成功后下载链接和描述都置空
        EmojiDownloader.current.newEmojiUrl = null;
        EmojiDownloader.current.newEmojiDescription = null;
        // Copying emojiNewVersion into emojiVersion before saving records that the downloaded
        // version is now installed.
        EmojiDownloader.current.emojiVersion = EmojiDownloader.current.emojiNewVersion;
        DbManager.getInstance().saveLanguage(EmojiDownloader.current);
        owner.busy = false;
        // Both resets must come before processNext, which only starts work while busy is false.
        EmojiDownloader.current = null;
        owner.processNext();
    }

}
