package com.melvalia.inputmethod.settings.download;

import com.melvalia.inputmethod.settings.ui.bean.LanBean;

/**
 * A language's download moved on: its state (1 downloading, 3 queued, 5 downloaded, 0 failed)
 * changed.
 */
public interface DownloadListener {

    void onStateChanged(LanBean bean);
}
