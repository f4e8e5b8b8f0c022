/*
 * Receives the outcome of one ini download for IniDownloader. On success it asks the owner to
 * install the archive. Only when the install succeeds does it store the fileVersion from the
 * entry's extra JSON as the language's iniVersion and save the language. Success and failure alike
 * reset busy and current and call processNext, so the next queued entry starts.
 */
package com.melvalia.inputmethod.imecontrol;

import com.melvalia.inputmethod.db.DbManager;
import com.melvalia.inputmethod.util.Logger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import org.json.JSONException;

final class IniDownloadCallback extends RequestCallBack<File> {

    final IniDownloader owner;

    IniDownloadCallback(IniDownloader momInstance) {
        super();

        this.owner = momInstance;
    }

    @Override
    public final void onLoading(long total, long current, boolean isUploading) {
        this.owner.busy = true;
    }

    @Override
    public final void onStart() {
        this.owner.busy = true;
    }

    @Override
    public final void onSuccess(ResponseInfo<File> responseInfo) {
        File ziped = responseInfo.result;
        if(owner.installIni(ziped)) {
            try {
                // fileVersion is read as a string and parsed; a missing key is caught as a
                // JSONException, while Integer.parseInt raises NumberFormatException for
                // non-numeric text.
                String newVer = IniDownloader.current.extra.getString("fileVersion");
                IniDownloader.current.language.iniVersion = Integer.parseInt(newVer);
                DbManager.getInstance().saveLanguage(IniDownloader.current.language);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs whatever the install result, so a failed install does not hold up the queue.
        owner.busy = false;
        IniDownloader.current = null;
        owner.processNext();
    }

    @Override
    public final void onFailure(HttpException error, String msg) {
        Logger.log("INIFileDownLoader", IniDownloader.current.language.abbreviation + " ini文件下载失败！");
        owner.busy = false;
        IniDownloader.current = null;
        owner.processNext();
    }

}
