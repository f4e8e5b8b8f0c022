/*
 * Runnable that the selector's handler runs on a successful online response; it removes the
 * loading spinner, unless release() has already nulled the container.
 */
package com.melvalia.inputmethod.keyboard.theme;

final class RemoveProgressTask implements Runnable {
    final ThemeListCallback owner;

    RemoveProgressTask(ThemeListCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.owner.owner.themeContainer != null) {
            owner.owner.owner.themeContainer.removeView(owner.owner.owner.progressView);
        }
    }
}
