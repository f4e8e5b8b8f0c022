/*
 * Routes a tap on a settings row by the row's name resource: the update row starts an update
 * check, the share row starts sharing, and every other row goes to openSettingItem with its
 * position.
 */
package com.melvalia.inputmethod.settings.ui;

import android.view.View;
import android.widget.AdapterView;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.settings.ui.bean.SettingOneBean;

/**
 * Rows with an action open their screen; the update and share rows have none and run here.
 */
final class SettingOneItemClickListener implements AdapterView.OnItemClickListener {
    final SettingOneActivity activity;

    SettingOneItemClickListener(SettingOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tap position indexes settingBeans directly, so that list has to be in the same order
        // as the rows the adapter shows.
        SettingOneBean bean = activity.settingBeans.get(position);
        if (bean.nameResId == R.string.setting_name_update) {
            activity.checkForUpdate();
        } else if (bean.nameResId == R.string.setting_name_share) {
            activity.shareToFacebook();
        } else {
            activity.openSettingItem(position);
        }
    }
}
