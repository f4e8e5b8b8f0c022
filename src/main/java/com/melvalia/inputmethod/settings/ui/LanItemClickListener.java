package com.melvalia.inputmethod.settings.ui;

import android.view.View;
import android.widget.AdapterView;

import com.melvalia.inputmethod.settings.ui.bean.LanBean;

/**
 * A tap on a language of the server's list turns it on (downloading what it lacks).
 */
final class LanItemClickListener implements AdapterView.OnItemClickListener {
    final SettingLanActivity owner;

    LanItemClickListener(SettingLanActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof LanBean) {
            SettingLanActivity.toggleWithPrompt(owner, (LanBean) item);
        }
    }
}
