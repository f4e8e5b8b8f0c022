package com.melvalia.inputmethod.keyboard.theme;

/**
 * A group of themes of the picker.
 */
final class ThemeCategory {
}
