/*
 * Click handler for a SimpleDialog's button; it reads the action from the builder's buttonAction
 * field at click time.
 */
package com.melvalia.inputmethod.settings.ui.widget;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog, then runs the builder's button action.
 */
public class SimpleDialogButtonListener implements View.OnClickListener {
    final SimpleDialogBuilder builder;
    final Dialog dialog;

    public SimpleDialogButtonListener(SimpleDialogBuilder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it is already closed while the action runs.
        dialog.dismiss();
        builder.buttonAction.run();
    }
}
