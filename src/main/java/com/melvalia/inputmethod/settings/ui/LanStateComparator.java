/*
 * Sorts languages by ascending state number, then by display name ignoring case, e.g. a failed
 * language (0) before a downloading one (1), which comes before a downloaded one (5).
 */
package com.melvalia.inputmethod.settings.ui;

import com.melvalia.inputmethod.settings.data.LanDataManager;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;

import java.util.Comparator;

/**
 * Orders languages by download state, then by name.
 */
final class LanStateComparator implements Comparator<LanBean> {
    final SettingLanActivity owner;

    LanStateComparator(SettingLanActivity owner) {
        this.owner = owner;
    }

    @Override
    public int compare(LanBean lhs, LanBean rhs) {
        if (lhs.state != rhs.state) {
            return lhs.state - rhs.state;
        }
        return LanDataManager.getDisplayName(lhs).compareToIgnoreCase(LanDataManager.getDisplayName(rhs));
    }
}
