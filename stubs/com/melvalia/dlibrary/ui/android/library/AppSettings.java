package com.melvalia.dlibrary.ui.android.library;

import android.content.Context;

import com.melvalia.dlibrary.data.cache.ResourceCache;
import com.melvalia.dlibrary.data.prefs.BooleanPref;

/**
 * Stand-in for the maker's dlibrary (not to be had): the library's settings, each one kept in
 * preferences.
 */
public class AppSettings {
    public final BooleanPref quickInputSwitch;
    public final ResourceCache fastInputTip;
    public final EmojiSettings emojiSettings;

    AppSettings(Context context) {
        quickInputSwitch = new BooleanPref(context, "dl_quick_input_switch", false);
        fastInputTip = new ResourceCache(context, "dl_fast_input_tip");
        emojiSettings = new EmojiSettings(context);
    }

    /** Whether the emoji data has been loaded once. */
    public static class EmojiSettings extends BooleanPref {
        EmojiSettings(Context context) {
            super(context, "dl_emoji_loaded", false);
        }

        public boolean isLoaded() {
            return get();
        }

        public void setLoaded(boolean loaded) {
            set(loaded);
        }
    }
}
