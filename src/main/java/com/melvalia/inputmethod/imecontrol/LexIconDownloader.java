/*
 * Queues language entries and downloads a lexicon .iw file for each, one at a time. It uses the
 * same busy flag and static current field as EmojiDownloader, together with a single
 * NewLexiconDownloadCallback bound to this instance. enqueue starts a download immediately when
 * idle. processNext starts the next entry whose state is not 2 once busy is false.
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

public class LexIconDownloader {
    /**
     * Pending entries in FIFO order; the entry being downloaded has already been removed and is
     * held in current.
     */
    private LinkedList<LanBean> queue;
    private static LexIconDownloader sInstance;
    private RequestCallBack<File> callback;
    private HttpUtils httpUtils;
    Context context;
    boolean busy;
    /**
     * Static so that code outside the instance can reach the entry whose download is in progress.
     */
    static LanBean current;

    protected LexIconDownloader() {

        super();

        this.queue = new LinkedList<>();
        this.callback = new NewLexiconDownloadCallback(this);
        this.context = AppContext.getInstance().getContext();
        this.httpUtils = HttpUtilsProvider.getHttpUtils();
    }

    public static LexIconDownloader getInstance() {
        if (sInstance == null) {
            synchronized (LexIconDownloader.class) {
                if (sInstance == null) {
                    sInstance = new LexIconDownloader();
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
        // English is saved as en_US.iw; every other language uses its abbreviation, so "fr"
        // becomes fr.iw.
        if (entry.abbreviation.equals("en")) {
            dest = downloadMakeDir + "en_US.iw";
        } else {
            dest = downloadMakeDir + entry.abbreviation + ".iw";
        }
        httpUtils.download(entry.newLexIconUrl, dest, callback);
    }

    /**
     * Starts the first queued download whose state is not 2 if no download is running, dropping
     * entries with state 2.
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
