package com.melvalia.inputmethod.settings.ui;

import android.view.View;

/**
 * Setup mode: the languages are chosen, the wizard goes on.
 */
final class LanNextClickListener implements View.OnClickListener {
    final SettingLanActivity owner;

    LanNextClickListener(SettingLanActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
