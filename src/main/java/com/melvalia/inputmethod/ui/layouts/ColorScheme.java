package com.melvalia.inputmethod.ui.layouts;

/**
 * Text colours of a PC skin, as RRGGBB hex.
 */
class ColorScheme {
    String shadowColor;
    String pinyinColor;
    String zhongwenColor;
    String firstColor;
}
