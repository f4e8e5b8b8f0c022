package com.melvalia.inputmethod.util;

/**
 * Emoji as the engine and the symbol tables write them: code points in hex, separated by spaces
 * or '_' ("1F600", "1F1FA_1F1F8").
 */
public class UnicodeTextUtil {

    /**
     * The emoji a hex code text stands for; any other text is returned as it is.
     */
    public static String toEmojiText(String text) {
        if (text == null || !text.matches("[0-9A-Fa-f]{4,6}([ _][0-9A-Fa-f]{4,6})*")) {
            return text;
        }
        StringBuilder emoji = new StringBuilder();
        for (String code : text.split("[ _]")) {
            int codePoint = Integer.parseInt(code, 16);
            if (codePoint < 0x2000 || !Character.isValidCodePoint(codePoint)) {
                return text;
            }
            emoji.appendCodePoint(codePoint);
        }
        return emoji.toString();
    }
}
