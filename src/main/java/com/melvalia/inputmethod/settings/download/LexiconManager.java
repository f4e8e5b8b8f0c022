/*
 * Starts language package downloads and reports their progress. enqueue hands the layout file,
 * when there is a URL, to IniDownloader with its URL and version as JSON, and the word list to
 * LexIconDownloader; a language with no word list to fetch is set to 5 and reported at once. One
 * shared instance holds a single DownloadListener: setListener replaces the previous one, and
 * after release notifyStateChanged drops every change.
 */
package com.melvalia.inputmethod.settings.download;

import android.text.TextUtils;

import com.melvalia.inputmethod.engine.IMECoreInterface;
import com.melvalia.inputmethod.imecontrol.IniDownloader;
import com.melvalia.inputmethod.imecontrol.LanguageEntry;
import com.melvalia.inputmethod.imecontrol.LexIconDownloader;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 语言包下载：键盘布局（IniDownloader）与词库（LexIconDownloader），进度告知 DownloadListener
 */
public final class LexiconManager {
    private static LexiconManager instance;
    private DownloadListener listener;

    public static synchronized LexiconManager getInstance() {
        if (instance == null) {
            instance = new LexiconManager();
        }
        return instance;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }

    /**
     * 词库在引擎读取的位置
     */
    public boolean hasLexicon(LanBean bean) {
        return IMECoreInterface.hasLibrary(bean.abbreviation);
    }

    /**
     * 按文件是否已在本地更新状态：有词库为 5，没有的为 0；内置的（2）与下载中、排队中的不变
     */
    public void updateStates(List<LanBean> list) {
        for (LanBean bean : list) {
            if (bean.state != 2 && bean.state != 1 && bean.state != 3) {
                // States 2, 1 and 3 are kept so a built-in language or a running download is not
                // reset; e.g. a state 0 language with isLexicon false becomes 5, since it needs no
                // library.
                bean.state = !bean.isLexicon || hasLexicon(bean) ? 5 : 0;
            }
        }
    }

    public void enqueue(LanBean bean) {
        if (!TextUtils.isEmpty(bean.downloadUrl)) {
            JSONObject extra = new JSONObject();
            try {
                extra.put("fileUrl", bean.downloadUrl);
                extra.put("fileVersion", String.valueOf(bean.iniVersion));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            IniDownloader.getInstance().enqueue(new LanguageEntry(bean, extra));
        }
        // Without a word list to fetch, the state is set to 5 right after the layout is queued,
        // without waiting for that download.
        if (bean.isLexicon && !TextUtils.isEmpty(bean.newLexIconUrl)) {
            LexIconDownloader.getInstance().enqueue(bean);
        } else {
            bean.state = 5;
            notifyStateChanged(bean);
        }
    }

    public void notifyStateChanged(LanBean bean) {
        if (listener != null) {
            listener.onStateChanged(bean);
        }
    }
}
