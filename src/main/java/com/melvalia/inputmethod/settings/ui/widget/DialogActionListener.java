/*
 * Adapts a Runnable to the dialog click callback that DialogBuilder installs; the button index is
 * ignored and the action runs on every click.
 */
package com.melvalia.inputmethod.settings.ui.widget;

import android.content.DialogInterface;

/**
 * A dialog button that runs its action.
 */
final class DialogActionListener implements DialogInterface.OnClickListener {
    final Runnable action;

    DialogActionListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        action.run();
    }
}
