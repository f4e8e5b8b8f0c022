package com.melvalia.inputmethod.settings.util;

import android.text.TextUtils;

import com.melvalia.inputmethod.expression.emoji.EmojiManager;

/**
 * An emoji cell that types nothing: no code (the delete cell) or a code that is no character.
 */
public final class EmojiFilter {

    public static boolean isBlocked(String unified) {
        if (TextUtils.isEmpty(unified)) {
            return true;
        }
        try {
            EmojiManager.hexToEmoji(unified);
            return false;
        } catch (IllegalArgumentException e) {
            return true;
        }
    }
}
