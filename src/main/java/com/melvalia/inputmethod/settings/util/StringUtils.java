/*
 * Treats null, empty and whitespace-only text alike as empty.
 */
package com.melvalia.inputmethod.settings.util;

public final class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
