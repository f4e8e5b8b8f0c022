/*
 * Switches the selector to the local tab. It reloads the installed theme list, moves the selected
 * state and text colors to the local button, and rebuilds the list view. A click while the local
 * tab is already showing does nothing.
 */
package com.melvalia.inputmethod.keyboard.theme;

import android.view.View;

import com.melvalia.inputmethod.settings.data.ThemeRepository;

final class LocalTabClickListener implements View.OnClickListener {
    final ThemeSelectorView owner;

    LocalTabClickListener(ThemeSelectorView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (!owner.localMode) {
            owner.themeList = ThemeRepository.getThemeList();
            owner.localMode = true;
            owner.competitiveButton.setSelected(false);
            owner.localButton.setSelected(true);
            // Text colors change only when neither color is Integer.MIN_VALUE, which this code
            // treats as unset; otherwise only the selected state moves.
            if (!(owner.pressColor == Integer.MIN_VALUE || owner.normalColor == Integer.MIN_VALUE)) {
                owner.localButton.setTextColor(owner.pressColor);
                owner.competitiveButton.setTextColor(owner.normalColor);
            }
            owner.refreshThemeList();
        }
    }
}
