package com.melvalia.inputmethod.keyboard;

/**
 * What the keyboard view reports of the keys the user touches.
 */
public interface OnKeyboardActionListener {

    /**
     * A key was pressed; extra is the key's press extra.
     */
    void onPress(int primaryCode, int extra);

    /**
     * A key was typed: its code, with the text it stands for when it has one.
     */
    void onKey(int primaryCode, CharSequence text);

    /**
     * A key's text is to be committed as it is.
     */
    void onText(CharSequence text);

    /**
     * A key that names a command (its KEYBOARD value) was typed.
     */
    void onCommand(CharSequence command);

    /**
     * A long press reached the key's slide key, with this code.
     */
    void onSlideCode(int primaryCode);

    /**
     * A combining key started a pending word.
     */
    void onCombinationStarted();
}
