/*
 * Lists the panels the keyboard area can show: keyboard, expressions, symbols, skins, settings.
 */
package com.melvalia.inputmethod.keyboard;

public enum PanelType {
    KEYBOARD_VIEW_SHOWN, EXPRESSION_VIEW_SHOWN, SYMBOL_VIEW_SHOWN, SKINS_VIEW_SHOWN, SETTING_VIEW_SHOWN
}
