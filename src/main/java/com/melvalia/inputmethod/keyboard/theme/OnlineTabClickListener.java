/*
 * Switches the selector to the online tab. It flips the selected state and colors, then rebuilds
 * the list from whatever recommended themes are already held. It shows a centered spinner and asks
 * ThemeRepository for the online list. ThemeListCallback later removes the spinner and queues
 * another refresh.
 */
package com.melvalia.inputmethod.keyboard.theme;

import android.view.View;
import android.widget.RelativeLayout;

import com.melvalia.inputmethod.settings.data.ThemeRepository;

final class OnlineTabClickListener implements View.OnClickListener {
    final ThemeSelectorView owner;

    OnlineTabClickListener(ThemeSelectorView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.localMode) {
            owner.localMode = false;
            owner.competitiveButton.setSelected(true);
            owner.localButton.setSelected(false);
            if (!(owner.pressColor == Integer.MIN_VALUE || owner.normalColor == Integer.MIN_VALUE)) {
                owner.localButton.setTextColor(owner.normalColor);
                owner.competitiveButton.setTextColor(owner.pressColor);
            }
            owner.refreshThemeList();
            // The spinner is added only after refreshThemeList, because that refresh empties the
            // container. -2 is WRAP_CONTENT.
            RelativeLayout.LayoutParams mProgressParams = new RelativeLayout.LayoutParams(-2, -2);
            mProgressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            owner.themeContainer.addView(owner.progressView, mProgressParams);
            ThemeRepository.fetchThemes(new ThemeListCallback(this));
        }
    }
}
