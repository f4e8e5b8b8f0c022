/*
 * Static checks made through the AppContext singleton: whether this input method is enabled or is
 * the default one, both via ScreenConfig, and whether the system restricts background data for
 * this app.
 */
package com.melvalia.inputmethod.settings.util;

import android.content.Context;
import android.net.ConnectivityManager;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.display.ScreenConfig;

public class DataSaverUtils {

    /**
     * 本输入法是否已在系统设置中启用
     */
    public static boolean isInputMethodEnabled() {
        return ScreenConfig.isInputMethodEnabled(AppContext.getInstance());
    }

    /**
     * 本输入法是否为当前默认输入法
     */
    public static boolean isInputMethodSelected() {
        return ScreenConfig.isDefaultInputMethod(AppContext.getInstance());
    }

    /**
     * 系统省流量模式是否开启（后台数据受限）
     */
    public static boolean isEnabled() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only RESTRICT_BACKGROUND_STATUS_ENABLED counts; the whitelisted and disabled statuses
        // both give false.
        return cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }
}
