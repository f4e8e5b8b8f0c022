/*
 * Redraws both language lists after their data changed, and can move focus to the download list.
 * Each adapter is checked for null because RefreshLanListRunnable creates them on its first run,
 * so a call before then skips them.
 */
package com.melvalia.inputmethod.settings.ui;

final class NotifyLanAdapterRunnable implements Runnable {
    final SettingLanActivity owner;
    final boolean requestFocus;

    NotifyLanAdapterRunnable(SettingLanActivity owner, boolean requestFocus) {
        this.owner = owner;
        this.requestFocus = requestFocus;
    }

    @Override
    public void run() {
        if (owner.selectAdapter != null) {
            owner.selectAdapter.notifyDataSetChanged();
        }
        if (owner.downloadAdapter != null) {
            owner.downloadAdapter.notifyDataSetChanged();
        }
        if (requestFocus) {
            owner.downloadLanguagesList.requestFocus();
        }
    }
}
