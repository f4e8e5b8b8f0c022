/*
 * Item click listener for the lexicons list: it offers the download prompt only for a language
 * that uses a word list, lacks it in the engine, and isn't downloading (1) or queued (3); other
 * taps do nothing.
 */
package com.melvalia.inputmethod.settings.ui;

import android.view.View;
import android.widget.AdapterView;

import com.melvalia.inputmethod.settings.download.LexiconManager;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;

/**
 * A language without its word list offers to download it.
 */
final class LexiconItemClickListener implements AdapterView.OnItemClickListener {
    final SettingPredictiveActivity owner;

    LexiconItemClickListener(SettingPredictiveActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LanBean bean = (LanBean) parent.getItemAtPosition(position);
        if (bean.isLexicon && !LexiconManager.getInstance().hasLexicon(bean) && bean.state != 1 && bean.state != 3) {
            owner.showDownloadLexiconDialog(bean);
        }
    }
}
