package com.melvalia.inputmethod.settings.ui;

import com.melvalia.inputmethod.settings.ui.adapter.LanAdapterListener;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;

/**
 * A tap on an installed language turns it on or off.
 */
final class LanAdapterActionListener implements LanAdapterListener {
    final SettingLanActivity owner;

    LanAdapterActionListener(SettingLanActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onLanguageClick(LanBean bean) {
        SettingLanActivity.toggleWithPrompt(owner, bean);
    }
}
