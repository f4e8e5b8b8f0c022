package com.melvalia.inputmethod.settings.ui;

/**
 * The word list is not downloaded; the language stays on without it.
 */
final class CancelDownloadClickListener implements Runnable {
    final SettingLanActivity owner;

    CancelDownloadClickListener(SettingLanActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingLanActivity.updateAdapters(owner, false);
    }
}
