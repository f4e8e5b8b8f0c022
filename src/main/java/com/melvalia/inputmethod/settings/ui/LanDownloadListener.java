/*
 * On each download state change, a language that reached 5 moves from the server list into the
 * installed list, if it was still in the server list and not installed yet; every change then
 * refreshes the adapters.
 */
package com.melvalia.inputmethod.settings.ui;

import com.melvalia.inputmethod.settings.download.DownloadListener;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;

/**
 * A downloaded language moves from the server's list to the installed ones.
 */
final class LanDownloadListener implements DownloadListener {
    final SettingLanActivity owner;

    LanDownloadListener(SettingLanActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(LanBean bean) {
        if (bean.state == 5 && owner.mergedLanList != null && owner.mergedLanList.remove(bean)
                && !owner.languageList.contains(bean)) {
            owner.languageList.add(bean);
        }
        SettingLanActivity.updateAdapters(owner, false);
    }
}
