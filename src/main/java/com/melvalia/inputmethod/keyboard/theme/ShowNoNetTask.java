/*
 * Runnable posted after a failed fetch when the online tab has no themes. It shows the no-network
 * panel, image and message (0 is View.VISIBLE).
 */
package com.melvalia.inputmethod.keyboard.theme;

final class ShowNoNetTask implements Runnable {
    final ThemeListCallback owner;

    ShowNoNetTask(ThemeListCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.owner.owner.noNetView.setVisibility(0);
        owner.owner.owner.noNetImage.setVisibility(0);
        owner.owner.owner.noNetMessage.setVisibility(0);
    }
}
