/*
 * Handles a long press in the local list. It refuses the theme in use and type 3 themes with a
 * toast and ignores type 4 items. Otherwise it marks the theme in the adapter and stores it in
 * pendingDeleteBean and pendingDelete. ThemeItemClickListener then deletes it when that item is
 * tapped next.
 */
package com.melvalia.inputmethod.keyboard.theme;

import android.view.View;
import android.widget.AdapterView;

import com.melvalia.inputmethod.fileio.ThemeInitializer;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;
import com.melvalia.inputmethod.settings.ui.widget.ToastUtils;
import com.hitap.inputmethod.indic.R;

/**
 * Marks a local theme for deletion; the current, default and store-entry themes cannot be deleted.
 */
final class ThemeLongClickListener implements AdapterView.OnItemLongClickListener {
    final ThemeSelectorView owner;

    ThemeLongClickListener(ThemeSelectorView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        ThemeBean theme = owner.adapter.getTheme(position);
        if (ThemeInitializer.isThemeCurrent(theme)) {
            ToastUtils.show(owner.context, R.string.enabled_theme_no_delete);
        } else if (theme.themeType != 4) {
            if (theme.themeType == 3) {
                ToastUtils.show(owner.context, R.string.default_theme_no_delete);
            } else {
                // The adapter is marked first so the item can show its delete state. The selector
                // fields are what the click listener checks.
                owner.adapter.markForDelete(theme);
                owner.pendingDeleteBean = theme;
                owner.pendingDelete = true;
            }
        }
        // Returns true in every branch, so the long press counts as consumed even when it is
        // refused. refreshThemeList attaches this listener only in the local tab.
        return true;
    }
}
