/*
 * Wraps AlertDialog.Builder with chained setters that take string resource ids and Runnables. Each
 * Runnable is wrapped in a DialogActionListener, so callers need no DialogInterface listener of
 * their own.
 */
package com.melvalia.inputmethod.settings.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds an alert dialog whose buttons run a Runnable.
 */
public class DialogBuilder {
    private final AlertDialog.Builder builder;

    public DialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public DialogBuilder setTitle(int resId) {
        builder.setTitle(resId);
        return this;
    }

    public DialogBuilder setMessage(int resId) {
        builder.setMessage(resId);
        return this;
    }

    public DialogBuilder setPositiveButton(int resId, Runnable action) {
        builder.setPositiveButton(resId, new DialogActionListener(action));
        return this;
    }

    public DialogBuilder setNegativeButton(int resId, Runnable action) {
        builder.setNegativeButton(resId, new DialogActionListener(action));
        return this;
    }

    /**
     * Builds and shows the dialog in one step and returns it, so the caller can dismiss it later.
     */
    public AlertDialog show() {
        return builder.show();
    }
}
