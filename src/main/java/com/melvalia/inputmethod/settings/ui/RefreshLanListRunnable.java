/*
 * Puts the language data held on SettingLanActivity into its two lists. The first run, with no
 * select adapter yet, creates both adapters and attaches the network-tips footer and the item
 * click listener; later runs only refresh them. Once a server result exists, the spinner and the
 * network tips are hidden.
 */
package com.melvalia.inputmethod.settings.ui;

import android.view.View;

import com.melvalia.inputmethod.settings.ui.adapter.DownloadLanAdapter;
import com.melvalia.inputmethod.settings.ui.adapter.SelectLanAdapter;

/**
 * Shows the installed languages and the server's others; the first time it sets the lists up.
 */
final class RefreshLanListRunnable implements Runnable {
    final SettingLanActivity owner;

    RefreshLanListRunnable(SettingLanActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.selectAdapter == null) {
            owner.selectAdapter = new SelectLanAdapter(owner, owner.languageList, owner.adapterListener);
            owner.selectLanguagesView.setAdapter(owner.selectAdapter);
            // The footer goes on before setAdapter, which older ListView versions require, and is
            // not selectable (false).
            owner.downloadLanguagesList.addFooterView(owner.networkTipsLayout, null, false);
            owner.downloadAdapter = new DownloadLanAdapter(owner, owner.mergedLanList);
            owner.downloadLanguagesList.setAdapter(owner.downloadAdapter);
            owner.downloadLanguagesList.setOnItemClickListener(owner.itemClickListener);
        } else {
            owner.selectAdapter.notifyDataSetChanged();
            owner.downloadAdapter.setData(owner.mergedLanList);
        }
        if (owner.lanResult != null) {
            owner.progressBar.setVisibility(View.GONE);
            owner.networkTipsView.setVisibility(View.GONE);
        }
    }
}
