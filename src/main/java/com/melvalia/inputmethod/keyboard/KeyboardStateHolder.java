/*
 * Keeps one lazily created shared instance, built under the class lock, whose public currentPanel
 * field starts as KEYBOARD_VIEW_SHOWN.
 */
package com.melvalia.inputmethod.keyboard;

/**
 * 键盘区域当前显示的面板
 */
public final class KeyboardStateHolder {
    private static KeyboardStateHolder instance;

    public PanelType currentPanel = PanelType.KEYBOARD_VIEW_SHOWN;

    public static synchronized KeyboardStateHolder getInstance() {
        if (instance == null) {
            instance = new KeyboardStateHolder();
        }
        return instance;
    }
}
