/*
 * Fills a map from a language or layout key to an array of layout file names. Two loaders split
 * comma-separated language settings from AppSettings and map each entry to the same four ini
 * names. The third reads the Advance section of an IniConfig and maps each key to its tokenized
 * value. All three write into the map the caller passes, and put replaces earlier values, so the
 * order the caller runs them in decides which array a shared key keeps.
 */
package com.melvalia.inputmethod.ui.layouts;

import android.text.TextUtils;

import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.ui.ThemeUtils;
import com.melvalia.inputmethod.util.ConfigSection;
import com.melvalia.inputmethod.util.IniConfig;
import com.melvalia.inputmethod.util.StringTokenizer;

import java.util.HashMap;

public final class KeyboardLayouts {
    public HashMap<CharSequence, CharSequence[]> layoutMap = new HashMap<>();
    public boolean enabled;
    public int layoutVersion;
    public String defaultLocale;
    public String primaryLocales;
    public String secondaryLocales;
    public String tertiaryLocales;
    public String quaternaryLocales;

    public KeyboardLayouts() {
    }

    /**
     * Entries are used exactly as split, without trimming, so a setting of "en, fr" would create a
     * key with a leading space.
     */
    final static void loadLanguageLayouts(final HashMap<CharSequence, CharSequence[]> layoutMap) {
        String[] languages = AppSettings.getInstance().getActiveLanguages().split(",");

        for (String language : languages) {
            layoutMap.put(language, new CharSequence[]{"qwerty.ini", "digit_qwerty.ini", "symbol_qwerty.ini", "qwerty_U.ini"});
        }
    }

    /**
     * Same mapping as loadLanguageLayouts, but for the support-language setting; run after it, it
     * overwrites entries for languages that appear in both lists.
     */
    final static void loadSecondaryLayouts(final HashMap<CharSequence, CharSequence[]> layoutMap) {
        String[] languages = AppSettings.getInstance().getSupportLanguage().split(",");

        for (String language : languages) {
            layoutMap.put(language, new CharSequence[]{"qwerty.ini", "digit_qwerty.ini", "symbol_qwerty.ini", "qwerty_U.ini"});
        }
    }

    /**
     * Returns without touching the map when the config has no sections or no Advance section.
     */
    static void loadAdvancedLayouts(final IniConfig ini,
                                    final HashMap<CharSequence, CharSequence[]> layoutMap) {
        final String[] keys;
        if (ini.sections == null) {
            keys = null;
        } else {
            final ConfigSection section = (ConfigSection) ini.sections.get("Advance");
            keys = section != null ? section.getKeys() : null;
        }
        if (keys == null) return;
        for (final String layout : keys) {
            // A key with a missing or empty value is skipped.
            final String sections = ThemeUtils.getString(ini, "Advance", layout, null);
            if (TextUtils.isEmpty(sections)) {
                continue;
            }

            final StringTokenizer tokenizer = new StringTokenizer(sections);
            // The array is sized from countFields, so that count must equal the number of
            // nextToken calls the loop makes.
            final CharSequence[] element = new CharSequence[tokenizer.countFields()];
            int index = 0;
            boolean isLayoutEmpty = true;

            while (tokenizer.hasNext()) {
                String item = tokenizer.nextToken();
                element[index++] = item;
                if (item != null) {
                    isLayoutEmpty = false;
                }
            }

            // A value whose tokens are all null is not stored, which leaves any earlier mapping
            // for that key in place.
            if (isLayoutEmpty) {
                continue;
            }

            layoutMap.put(layout, element);
        }
    }

}
