/*
 * Orders strings so that any starting with "English" comes before the rest; two English-prefixed
 * strings compare equal, and two others compare by their first character only. Example: "English
 * (UK)" sorts before "Bengali", which sorts before "Hindi", while "Hindi" and "Hungarian" compare
 * equal. The raw Comparator casts each argument to String.
 */
package com.melvalia.inputmethod.settings;

import java.util.Comparator;

public final class EnglishFirstComparator implements Comparator {
    final AppSettings settings;

    public EnglishFirstComparator(final AppSettings appSettings) {
        settings = appSettings;
    }

    @Override
    public final int compare(Object object, Object object1) {
        String s = (String) object;
        String s1 = (String) object1;
        int i;
        if (!s.startsWith("English")) {
            if (s1.startsWith("English")) {
                i = 1;
            } else {
                i = 0;
                if (s != null) {
                    i = 0;
                    if (s1 != null) {
                        char c1 = s.charAt(0);
                        char c2 = s1.charAt(0);
                        // Only the first characters are compared, so any strings sharing an
                        // initial count as equal.
                        if (c1 > c2) {
                            i = 1;
                        } else if (c1 == c2) {
                            i = 0;
                        } else {
                            i = -1;
                        }
                    }
                }
            }
        } else if (s1.startsWith("English")) {
            i = 0;
        } else {
            i = -1;
        }
        return i;
    }
}
