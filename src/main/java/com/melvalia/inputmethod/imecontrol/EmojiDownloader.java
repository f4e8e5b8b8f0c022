/*
 * Queues language entries and downloads their emoji files one at a time, using one shared
 * HttpUtils and one callback. enqueue either starts a download at once or leaves the entry
 * waiting. When a download ends, the callback clears busy and current and calls processNext, which
 * pulls the next entry. The busy flag and the static current field are the shared state that keeps
 * a single request in flight.
 */
package com.melvalia.inputmethod.imecontrol;

import android.content.Context;
import android.os.Environment;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.settings.net.HttpUtilsProvider;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.LinkedList;

public class EmojiDownloader {
    /**
     * Pending entries in FIFO order; the entry being downloaded has already been removed and is
     * held in current.
     */
    private LinkedList<LanBean> queue;
    private static EmojiDownloader sInstance;
    private RequestCallBack<File> callback;
    private HttpUtils httpUtils;
    Context context;
    boolean busy;
    /**
     * Static so that the callback can read the entry whose download just finished.
     */
    static LanBean current;

    protected EmojiDownloader() {

        super();

        this.queue = new LinkedList<>();
        this.callback = new EmojiDownloadCallback(this);
        this.context = AppContext.getInstance().getContext();
        this.httpUtils = HttpUtilsProvider.getHttpUtils();
    }

    public static EmojiDownloader getInstance() {
        if (sInstance == null) {
            synchronized (EmojiDownloader.class) {
                if (sInstance == null) {
                    sInstance = new EmojiDownloader();
                }
            }
        }
        return sInstance;
    }

    /**
     * removeFirst throws on an empty queue, so callers either check for emptiness or have just
     * added an entry.
     */
    private synchronized LanBean takeNext() {
        return this.queue.removeFirst();
    }

    public final void enqueue(LanBean entry) {
        // An entry already queued, matched by equals, or already downloading, matched by identity,
        // is ignored.
        if (this.queue.contains(entry) || current == entry) {
            return;
        }

        if (!this.queue.contains(entry)) {
            this.queue.addLast(entry);
        }
        // When idle, the head of the queue starts immediately; this is not necessarily the entry
        // just added.
        if (!this.busy) {
            current = this.takeNext();
            this.busy = true;
            startDownload(current);
        }
    }

    private void startDownload(LanBean entry) {
        // Files go to the down folder under the language directory, or under the app cache
        // directory when external storage is not mounted.
        String downloadMakeDir = ScreenConfig.languageDir + "down/";
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            downloadMakeDir = AppContext.getInstance().getCacheDir().getAbsolutePath() + "/"
                    + "funny" + "/" + "language" + "/" + "down" + "/";
        }
        String dest;
        File downloadDir = new File(downloadMakeDir);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        // English is saved as en_US.fm; every other language uses its abbreviation, so "fr"
        // becomes fr.fm.
        if (entry.abbreviation.equals("en")) {
            dest = downloadMakeDir + "en_US.fm";
        } else {
            dest = downloadMakeDir + entry.abbreviation + ".fm";
        }
        httpUtils.download(entry.newEmojiUrl, dest, callback);
    }

    /**
     * Starts the next queued download whose state is not 2 if no download is running; queued
     * entries with state 2 are skipped.
     */
    final synchronized void processNext() {
        while (!this.busy && !this.queue.isEmpty()) {
            current = this.takeNext();
            if (current.state != 2) {
                startDownload(current);
                this.busy = true;
            }
        }
    }
}
