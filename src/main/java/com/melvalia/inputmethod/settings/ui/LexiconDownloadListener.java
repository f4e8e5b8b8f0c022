/*
 * Runnable that starts a word list download for one language: it marks the language queued (3),
 * saves that to the database, enqueues the download with LexiconManager and refreshes the list.
 */
package com.melvalia.inputmethod.settings.ui;

import com.melvalia.inputmethod.db.DbManager;
import com.melvalia.inputmethod.settings.download.LexiconManager;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;

final class LexiconDownloadListener implements Runnable {
    final SettingPredictiveActivity owner;
    final LanBean bean;

    LexiconDownloadListener(SettingPredictiveActivity owner, LanBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void run() {
        bean.state = 3;
        DbManager.getInstance().saveLanguage(bean);
        LexiconManager.getInstance().enqueue(bean);
        owner.adapter.notifyDataSetChanged();
    }
}
