package com.melvalia.inputmethod.keyboard.theme;

import com.melvalia.inputmethod.fileio.ThemeInitializer;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;

import java.util.Comparator;

/**
 * The local themes' order: the one in use first, then by type (wallpaper 2, default 3, the
 * downloaded and bundled ones).
 */
final class ThemeTypeComparator implements Comparator<ThemeBean> {
    final ThemeSelectorView owner;

    ThemeTypeComparator(ThemeSelectorView owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(ThemeBean a, ThemeBean b) {
        boolean currentA = ThemeInitializer.isThemeCurrent(a);
        if (currentA != ThemeInitializer.isThemeCurrent(b)) {
            return currentA ? -1 : 1;
        }
        return rank(a) - rank(b);
    }

    private static int rank(ThemeBean theme) {
        return theme.themeType == 2 ? 0 : theme.themeType == 3 ? 1 : 2;
    }
}
