/*
 * Downloads per-language .lc archives one at a time into an ini_down folder, using the fileUrl
 * held in each entry's extra JSON. startDownload moves the queue head into the static current
 * field and sets busy. IniDownloadCallback then calls installIni, which unzips the archive into a
 * per-language subfolder and copies the result into the theme layout folders. After that the
 * callback calls processNext. busy and current are shared with the callback.
 */
package com.melvalia.inputmethod.imecontrol;

import android.os.Environment;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.settings.net.HttpUtilsProvider;
import com.melvalia.inputmethod.util.DirUtils;
import com.melvalia.inputmethod.util.FileUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import org.json.JSONException;

/**
 * Ini 配置文件下载队列<br>
 * 同一时间只下载一个文件，其余请求排队，前一个完成或失败后再开始下一个
 */
public class IniDownloader {

    private LinkedList<LanguageEntry> queue;
    private static IniDownloader sInstance;
    private RequestCallBack<File> callback;
    private HttpUtils httpUtils;
    private String iniDir;
    boolean busy;
    static LanguageEntry current;

    protected IniDownloader() {

        super();

        this.queue = new LinkedList<>();
        this.callback = new IniDownloadCallback(this);
        this.httpUtils = HttpUtilsProvider.getHttpUtils();
        // ini_down lives under filesDirRoot, or under the app cache directory when external
        // storage is not mounted; the folder is created once here rather than for each download.
        iniDir = ScreenConfig.filesDirRoot + "/funny/ini_down";
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            iniDir = AppContext.getInstance().getCacheDir().getAbsolutePath() + "/funny/ini_down";
        }
        File dir = new File(iniDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static IniDownloader getInstance() {
        if (sInstance == null) {
            synchronized (IniDownloader.class) {
                if (sInstance == null) {
                    sInstance = new IniDownloader();
                }
            }
        }
        return sInstance;
    }

    public final void enqueue(LanguageEntry entry) {
        // An entry already queued, matched by equals, or already downloading, matched by identity,
        // is ignored.
        if (this.queue.contains(entry) || current == entry) {
            return;
        }

        if (!this.queue.contains(entry)) {
            this.queue.addLast(entry);
        }
        // When idle, the queue head starts now; this is not necessarily the entry just added.
        if (!this.busy) {
            startDownload();
        }
    }

    private void startDownload() {
        // busy is set before the request is issued, so enqueue calls made meanwhile only add to
        // the queue.
        busy = true;
        current = queue.removeFirst();
        // For example, abbreviation "de" downloads to iniDir/de.lc.
        String dest = iniDir + "/" + current.language.abbreviation + ".lc";
        try {
            String fileUrl = current.extra.getString("fileUrl");
            httpUtils.download(fileUrl, dest, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            busy = false;
            current = null;
            processNext();
        }
    }

    /**
     * Returns true only when the unzip succeeds and every layout copy succeeds; the downloaded
     * archive is deleted in every case.
     */
    boolean installIni(File ziped) {

        LanguageEntry current;

        // Reads the static current entry, which the callback leaves set until installIni returns.
        current = IniDownloader.current;
        File dir = new File(this.iniDir + "/" + current.language.abbreviation);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // 解压缩
        boolean unZiped = FileUtils.unzipFile(ziped.getAbsolutePath(),
                dir.getAbsolutePath() + "/");
        ziped.delete();
        if (unZiped) {
            try {
                boolean baseLayoutInstalled =
                        DirUtils.copyDirectory(dir.getAbsolutePath(), ScreenConfig.themeQDir + "/layout/");
                // The custom theme folder receives a copy only if it already exists; otherwise
                // that step counts as successful.
                File mobiThemePropPath = new File(ScreenConfig.themeQCustomDir);
                boolean customLayoutInstalled = true;
                if (mobiThemePropPath.exists()) {
                    customLayoutInstalled =
                            DirUtils.copyDirectory(dir.getAbsolutePath(), ScreenConfig.themeQCustomDir + "/layout/");
                }
                // Runs before the result check, so the extracted folder is removed even when a
                // copy reports failure; an IOException from copyDirectory skips it.
                FileUtils.deleteRecursively(dir);
                if (baseLayoutInstalled && customLayoutInstalled) {
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Starts the next queued download if no download is running.
     */
    final void processNext() {
        // Starts at most one download, because startDownload removes the head itself and sets
        // busy.
        if (!this.busy && !this.queue.isEmpty()) {
            startDownload();
        }
    }

}
