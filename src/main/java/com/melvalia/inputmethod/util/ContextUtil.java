package com.melvalia.inputmethod.util;

import android.content.Context;
import android.content.res.Resources;

public final class ContextUtil {

    /**
     * The device draws the system's navigation bar on the screen.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }
}
