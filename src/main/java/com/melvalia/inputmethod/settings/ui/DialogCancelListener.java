/*
 * Runnable given as a dialog's cancel action; running it does nothing and leaves every state as it
 * was.
 */
package com.melvalia.inputmethod.settings.ui;

import android.app.Activity;

/**
 * The dialog's cancel: nothing changes.
 */
final class DialogCancelListener implements Runnable {
    final Activity owner;

    DialogCancelListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
