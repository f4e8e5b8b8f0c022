/*
 * Sorts languages by display name ignoring case, e.g. "hindi" before "Tamil"; names differing only
 * in case compare as equal.
 */
package com.melvalia.inputmethod.settings.ui;

import com.melvalia.inputmethod.settings.data.LanDataManager;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;

import java.util.Comparator;

/**
 * Orders languages by their names.
 */
final class LanNameComparator implements Comparator<LanBean> {
    final SettingLanActivity owner;

    LanNameComparator(SettingLanActivity owner) {
        this.owner = owner;
    }

    @Override
    public int compare(LanBean lhs, LanBean rhs) {
        return LanDataManager.getDisplayName(lhs).compareToIgnoreCase(LanDataManager.getDisplayName(rhs));
    }
}
