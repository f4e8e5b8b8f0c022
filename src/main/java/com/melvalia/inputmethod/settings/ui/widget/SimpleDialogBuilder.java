package com.melvalia.inputmethod.settings.ui.widget;

import android.content.Context;

/**
 * What a one-button SimpleDialog shows; width defaults to 85% of the screen width.
 */
public class SimpleDialogBuilder {
    public final Context context;
    public String message;
    public boolean cancelable;
    public String buttonText;
    public Runnable buttonAction;
    public int width;

    public SimpleDialogBuilder(Context context) {
        this.context = context;
        width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
    }
}
