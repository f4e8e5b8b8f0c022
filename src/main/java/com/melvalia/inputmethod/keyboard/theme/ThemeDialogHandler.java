/*
 * Calls owner.install on this handler's thread when a message whose what is 1 arrives, and ignores
 * every other message.
 */
package com.melvalia.inputmethod.keyboard.theme;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1: the package is downloaded, the theme installs.
 */
final class ThemeDialogHandler extends Handler {
    final ThemeDownloadDialog owner;

    ThemeDialogHandler(ThemeDownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            owner.install();
        }
    }
}
