package com.melvalia.inputmethod.util;

/**
 * One value of an ini section, as written after the first '='.
 */
public class IniValue {
    public final String text;

    public IniValue(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
