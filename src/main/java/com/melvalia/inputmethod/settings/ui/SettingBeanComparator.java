/*
 * Sorts setting rows by ascending position: for positions 3 and 7, compare returns -4, so the row
 * at 3 comes first.
 */
package com.melvalia.inputmethod.settings.ui;

import com.melvalia.inputmethod.settings.ui.bean.SettingOneBean;

import java.util.Comparator;

/**
 * Orders the rows by their position.
 */
final class SettingBeanComparator implements Comparator<SettingOneBean> {
    final SettingOneActivity activity;

    SettingBeanComparator(SettingOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(SettingOneBean a, SettingOneBean b) {
        return a.position - b.position;
    }
}
