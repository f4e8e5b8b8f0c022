/*
 * Handles one lexicon download for LexIconDownloader through the shared static current language.
 * onStart sets its state to 1 and announces it. On success, the file is copied to the engine's
 * library path for the language's abbreviation and the download is deleted. Success and failure
 * both end in finish, which stores and announces the final state (5 or 0), clears the busy flag
 * and current, and then asks the owner for the next language.
 */
package com.melvalia.inputmethod.imecontrol;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvalia.inputmethod.engine.IMECoreInterface;
import com.melvalia.inputmethod.db.DbManager;
import com.melvalia.inputmethod.settings.download.LexiconManager;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;
import com.melvalia.inputmethod.util.DirUtils;
import com.melvalia.inputmethod.util.Logger;

import java.io.File;

/**
 * 词库下载完成后放到引擎读取的位置（languageDir/libldb_&lt;语言&gt;.so），再下载下一个
 */
final class NewLexiconDownloadCallback extends RequestCallBack<File> {

    final LexIconDownloader owner;

    NewLexiconDownloadCallback(LexIconDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void onStart() {
        LexIconDownloader.current.state = 1;
        LexiconManager.getInstance().notifyStateChanged(LexIconDownloader.current);
    }

    @Override
    public final void onSuccess(ResponseInfo<File> responseInfo) {
        LanBean bean = LexIconDownloader.current;
        File file = responseInfo.result;
        DirUtils.copyFile(file.getAbsolutePath(), IMECoreInterface.getLibraryPath(bean.abbreviation));
        file.delete();
        finish(bean, 5);
    }

    @Override
    public final void onFailure(HttpException error, String msg) {
        Logger.log("LexIconDownloader", LexIconDownloader.current.abbreviation + " 词库下载失败：" + msg);
        finish(LexIconDownloader.current, 0);
    }

    private void finish(LanBean bean, int state) {
        bean.state = state;
        DbManager.getInstance().saveLanguage(bean);
        LexiconManager.getInstance().notifyStateChanged(bean);
        // busy and current are cleared before processNext, so the next queued language finds the
        // downloader free and can become current.
        owner.busy = false;
        LexIconDownloader.current = null;
        owner.processNext();
    }
}
