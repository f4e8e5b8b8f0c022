/*
 * Runnable for a confirmed download prompt: it hands the chosen language and its screen to
 * SettingLanActivity.downloadLanguage.
 */
package com.melvalia.inputmethod.settings.ui;

import com.melvalia.inputmethod.settings.ui.bean.LanBean;

final class ConfirmDownloadClickListener implements Runnable {
    final SettingLanActivity owner;
    final LanBean bean;

    ConfirmDownloadClickListener(SettingLanActivity owner, LanBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void run() {
        SettingLanActivity.downloadLanguage(owner, bean);
    }
}
