/*
 * Reads the language codes of the device's locale list once, when the singleton is first built.
 * Later changes to the device locales are not picked up, because the list is filled only in the
 * constructor.
 */
package com.melvalia.inputmethod;

import android.content.res.Resources;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.List;

/**
 * The languages of the device's locale list, as language codes.
 */
public class ImeLanguages {
    private static ImeLanguages instance;

    /**
     * The list is public and mutable, so any caller's change is seen by every other caller.
     */
    public final List<String> languages = new ArrayList<String>();

    private ImeLanguages() {
        // Uses the system resources' configuration rather than the app's own, so an app-level
        // locale override does not count here; LocaleList requires Android 7.0 (API 24) or later.
        LocaleList locales = Resources.getSystem().getConfiguration().getLocales();
        for (int i = 0; i < locales.size(); i++) {
            // Only the language part is kept, so en-US gives "en". Duplicates stay: en-US followed
            // by en-GB adds "en" twice, in the device's order.
            languages.add(locales.get(i).getLanguage());
        }
    }

    /**
     * Synchronized, so the constructor runs at most once.
     */
    public static synchronized ImeLanguages getInstance() {
        if (instance == null) {
            instance = new ImeLanguages();
        }
        return instance;
    }
}
