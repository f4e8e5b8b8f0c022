/*
 * Shows short toasts from a string resource or from text, always made with the application context
 * rather than the context passed in.
 */
package com.melvalia.inputmethod.settings.ui.widget;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
