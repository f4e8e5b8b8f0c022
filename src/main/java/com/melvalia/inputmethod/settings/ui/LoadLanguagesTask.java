package com.melvalia.inputmethod.settings.ui;

/**
 * Loads the languages off the main thread; the download progress goes to the screen.
 */
final class LoadLanguagesTask implements Runnable {
    final SettingLanActivity owner;

    LoadLanguagesTask(SettingLanActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.lexiconManager.setListener(owner.downloadStateListener);
        SettingLanActivity.loadLanguages(owner);
    }
}
