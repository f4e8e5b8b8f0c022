package com.melvalia.dlibrary.ui.android.library;

import android.content.Context;

import com.melvalia.dlibrary.data.prefs.BooleanPref;

/**
 * Stand-in for the maker's dlibrary (not to be had): whether more than one language is in use,
 * kept in preferences.
 */
public class LibrarySettings {
    public final BooleanPref multiLanguage;

    public LibrarySettings(Context context) {
        multiLanguage = new BooleanPref(context, "dl_multi_language", false);
    }
}
