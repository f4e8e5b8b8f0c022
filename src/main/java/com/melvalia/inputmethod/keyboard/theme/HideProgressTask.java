/*
 * Runnable that the selector's handler runs after a failed online fetch; it takes the loading
 * spinner out of the theme container, unless release() has already nulled that container.
 */
package com.melvalia.inputmethod.keyboard.theme;

final class HideProgressTask implements Runnable {
    final ThemeListCallback owner;

    HideProgressTask(ThemeListCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.owner.owner.themeContainer != null) {
            owner.owner.owner.themeContainer.removeView(owner.owner.owner.progressView);
        }
    }
}
